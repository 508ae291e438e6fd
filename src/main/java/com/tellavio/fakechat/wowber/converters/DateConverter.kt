/*
 * Room type converter that stores a Date as epoch milliseconds in a Long and turns it back,
 * passing null through both ways.
 */
package com.tellavio.fakechat.wowber.converters

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {
    @TypeConverter
    fun dateToLong(date: Date?): Long? {
        return if (date != null) date.time else null
    }

    @TypeConverter
    fun longToDate(timestamp: Long?): Date? {
        return if (timestamp != null) Date(timestamp) else null
    }
}

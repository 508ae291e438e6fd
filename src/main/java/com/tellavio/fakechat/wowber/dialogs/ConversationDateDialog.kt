/*
 * Date picker that writes the chosen day into a ConversationEntity, rebuilds its uppercase
 * formatted title, and hands the entity to a DateChangeListener; it opens on the day of the given
 * calendar, and nothing happens without both an entity and a listener.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.utils.AppUtils
import java.util.Calendar

class ConversationDateDialog(
    context: Context,
    calendar: Calendar,
    entity: ConversationEntity?,
    private val listener: DateChangeListener?
) : SafeDatePickerDialog(
    context,
    { picker, year, monthOfYear, dayOfMonth ->
        if (picker.isShown && entity != null) {
            if (listener != null) {
                // Starts from now, so the new date keeps the current time of day; only year, month
                // and day come from the picker.
                val calendar = Calendar.getInstance().apply {
                    set(year, monthOfYear, dayOfMonth)
                }
                entity.date = calendar.time
                // A formatting failure keeps the old title but still reports the new date.
                try {
                    entity.title = AppUtils.formatDate(context, calendar.time, true).uppercase()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                listener.onDateChanged(entity)
            }
        }
    },
    calendar.get(Calendar.YEAR),
    calendar.get(Calendar.MONTH),
    calendar.get(Calendar.DAY_OF_MONTH)
) {

    interface DateChangeListener {
        fun onDateChanged(entity: ConversationEntity)
    }
}

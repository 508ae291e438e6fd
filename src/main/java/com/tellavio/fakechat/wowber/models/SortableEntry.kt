/*
 * Orders labelled entries by a timestamp parsed from text.
 */
package com.tellavio.fakechat.wowber.models

class SortableEntry(val label: String?, string: String?) : Comparable<SortableEntry> {
    private var timestamp: Long? = string?.toLongOrNull()

    override fun compareTo(galleryImage: SortableEntry): Int {
        return try {
            // Unparsable text on this side compares equal to anything; on the other side it counts
            // as 0.
            timestamp?.compareTo(galleryImage.timestamp ?: 0L) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }
}

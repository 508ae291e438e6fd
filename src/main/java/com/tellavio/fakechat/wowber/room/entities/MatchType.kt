/*
 * Three match modes, with lookup by ordinal position.
 */
package com.tellavio.fakechat.wowber.room.entities

enum class MatchType {
    SINGLE_WORD,
    PHRASE_EXACT_MATCH,
    PHRASE_ANY_MATCH;

    companion object {

        /**
         * Any ordinal outside 0..2, such as 5, falls back to PHRASE_EXACT_MATCH.
         */
        fun fromOrdinal(value: Int): MatchType =
                values().firstOrNull {
                    it.ordinal == value
                } ?: PHRASE_EXACT_MATCH
    }
}

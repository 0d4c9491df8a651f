/*
 * Defines memory tags keyed by integer codes, with titles from ContextProvider.context. The codes
 * are not contiguous: All uses -1 and BeginDay uses 10000.
 */
package com.soldadex.memories.memory.enums

import com.soldadex.memories.R
import com.soldadex.memories.global.ContextProvider

enum class MemoryTag(val value: Int) {
    All(-1),
    Memory(0),
    Countdown(1),
    Birthday(2),
    BigDay(3),
    BeginDay(10000);

    fun title(): String {
        return when (this) {
            All -> ContextProvider.context.getString(R.string.tag_all)
            Memory -> ContextProvider.context.getString(R.string.tag_memory)
            Countdown -> ContextProvider.context.getString(R.string.tag_countdown)
            Birthday -> ContextProvider.context.getString(R.string.tag_birthday)
            BigDay -> ContextProvider.context.getString(R.string.tag_big_day)
            BeginDay -> ContextProvider.context.getString(R.string.tag_begin_day)
        }
    }

    companion object {
        /**
         * Unlike the other enums here, an unknown code returns null instead of a default. For
         * example, 4 gives null, so callers must handle a missing tag.
         */
        fun fromInt(value: Int): MemoryTag? {
            return MemoryTag.entries.firstOrNull { it.value == value }
        }
    }
}

/*
 * Maps stored integer codes to date display granularities; any unknown code falls back to Day, so
 * decoding never fails.
 */
package com.soldadex.memories.memory.enums

enum class MemoryDateDisplayFormat(val value: Int) {
    Day(0),
    Week(1),
    Month(2),
    Year(3);

    companion object {
        fun fromInt(value: Int): MemoryDateDisplayFormat {
            return MemoryDateDisplayFormat.entries.firstOrNull { it.value == value }
                ?: MemoryDateDisplayFormat.Day
        }
    }
}

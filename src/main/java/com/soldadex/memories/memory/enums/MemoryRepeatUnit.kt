/*
 * Defines repeat units keyed by stable integer codes and builds three kinds of localized label:
 * the unit alone, a repeat every single unit, and a repeat every n units. All text comes from
 * ContextProvider.context, so that context must be set before any label is built.
 */
package com.soldadex.memories.memory.enums

import com.soldadex.memories.R
import com.soldadex.memories.global.ContextProvider

enum class MemoryRepeatUnit(val value: Int) {
    Day(0),
    Week(1),
    Month(2),
    Year(3);

    fun title(): String {
        return when (this) {
            Day -> ContextProvider.context.getString(R.string.unit_day)
            Week -> ContextProvider.context.getString(R.string.unit_week)
            Month -> ContextProvider.context.getString(R.string.unit_month)
            Year -> ContextProvider.context.getString(R.string.unit_year)
        }
    }

    /**
     * Gives the text for repeating every one unit, with no count in it.
     */
    fun everyText(): String {
        return when (this) {
            Day -> ContextProvider.context.getString(R.string.repeat_every_day)
            Week -> ContextProvider.context.getString(R.string.repeat_every_week)
            Month -> ContextProvider.context.getString(R.string.repeat_every_month)
            Year -> ContextProvider.context.getString(R.string.repeat_every_year)
        }
    }

    /**
     * The cycle is passed as the format argument, so Week with cycle 3 formats
     * repeat_every_n_weeks with 3.
     */
    fun cycleText(cycle: Int): String {
        return when (this) {
            Day -> ContextProvider.context.getString(R.string.repeat_every_n_days, cycle)
            Week -> ContextProvider.context.getString(R.string.repeat_every_n_weeks, cycle)
            Month -> ContextProvider.context.getString(R.string.repeat_every_n_months, cycle)
            Year -> ContextProvider.context.getString(R.string.repeat_every_n_years, cycle)
        }
    }

    companion object {
        /**
         * Unknown codes fall back to Day.
         */
        fun fromInt(value: Int): MemoryRepeatUnit {
            return MemoryRepeatUnit.entries.firstOrNull { it.value == value }
                ?: MemoryRepeatUnit.Day
        }
    }
}

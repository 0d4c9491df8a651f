/*
 * Builds lunar picker data: a labelled year range and, for a chosen year, each month of that year
 * with its name and its list of days.
 */
package com.soldadex.memories.components.datepicker.lunar

import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarYear

object LunarPickerUtil {
    const val MIN_YEAR = 1925
    const val MAX_YEAR = 2125

    fun getLunarYears(): List<String> {
        // Yields 201 labels, one for each year from MIN_YEAR to MAX_YEAR inclusive.
        return ((MIN_YEAR)..(MAX_YEAR)).map { "${it}年" }
    }

    fun getLunarMonths(year: Int): List<LunarMonthItem> {
        val lunarYear = LunarYear(year)
        val months = mutableListOf<LunarMonthItem>()

        lunarYear.monthsInYear.forEach {
            // Built only to read the month's Chinese name for the item.
            val lunar = Lunar(it.year, it.month, 1)
            val days = (1..it.dayCount).map { day ->
                try {
                    Lunar.fromYmd(it.year, it.month, day)
                } catch (_: Exception) {
                    // Fall back to the first day of the month if the date can't be built
                    Lunar.fromYmd(year, it.month, 1)
                }
            }
            months.add(LunarMonthItem(year, it.month, lunar.monthInChinese, days))
        }

        return months
    }
}

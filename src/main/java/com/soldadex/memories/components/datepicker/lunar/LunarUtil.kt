/*
 * Converts a Lunar date to a LocalDate through its solar date, and adds forward month and year
 * steps that find months in the target year's month list and clamp the day to that month's length.
 */
package com.soldadex.memories.components.datepicker.lunar

import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarYear
import java.time.LocalDate

object LunarUtil {
    fun lunarToLocalDate(lunar: Lunar): LocalDate {
        val solar = lunar.solar
        return LocalDate.of(solar.year, solar.month, solar.day)
    }
}

// Steps forward n months through each lunar year's month list (leap months included),
// clamping the day to the length of the target month.
fun Lunar.nextNMonth(n: Int): Lunar {
    var year = this.year
    var month = this.month
    val day = this.day

    val currentMonths = LunarYear(year).monthsInYear
    var target = currentMonths.indexOfFirst { it.month == month }

    var remainingSteps = n
    var months = currentMonths
    while (remainingSteps > 0) {
        if (target + remainingSteps < months.size) {
            target += remainingSteps
            remainingSteps = 0
        } else {
            // Spends the months left in this year plus one for the jump to next year's first
            // month; e.g. size 12, target 10, n 3 leaves 2, then target -1 plus 2 lands on index
            // 1.
            remainingSteps -= months.size - 1 - target
            year++
            months = LunarYear(year).monthsInYear
            target = -1
        }
    }

    val finalMonth = months[target]
    val finalDay = if (finalMonth.dayCount < day) finalMonth.dayCount else day

    return Lunar.fromYmd(year, finalMonth.month, finalDay)
}

fun Lunar.nextNYear(n : Int): Lunar {
    val day = this.day
    val month = this.month

    val newYear = this.year + n
    val lunarYear = LunarYear(newYear)
    // Tries the same month, then the month with the opposite sign, then the year's last month.
    val newMonth = lunarYear.monthsInYear.firstOrNull { it.month == month }
        ?: lunarYear.monthsInYear.firstOrNull { it.month == -month }
        ?: lunarYear.monthsInYear.last()

    return Lunar.fromYmd(newYear, newMonth.month, day.coerceAtMost(newMonth.dayCount))
}

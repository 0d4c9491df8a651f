/*
 * Extension functions on MemoryRecord that turn its target date into display text: a signed day
 * count, the count split into weeks, months or years, and the target or start date itself. Day and
 * week text come from dayCount, which asks DateUtil for the day difference. Month and year text
 * instead take a calendar Period from today to nextTargetDate, which resolves repeating records to
 * their next occurrence. formattedDayCountText picks one of these by the stored dateDisplayFormat,
 * and switchDateDisplayFormat steps that format forward, skipping formats the current span is too
 * short to fill.
 */
package com.soldadex.memories.database.memory

import android.content.Context
import com.soldadex.memories.R
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.global.DateUtil
import com.soldadex.memories.global.dateText
import com.soldadex.memories.global.lunarDateText
import com.soldadex.memories.global.timestampToDateText
import com.soldadex.memories.global.timestampToLocalDate
import com.soldadex.memories.global.timestampToLunarDateText
import com.soldadex.memories.global.timestampToWeekDay
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import java.time.LocalDate
import java.time.Period
import kotlin.math.abs

/**
 * The string is chosen by the sign of dayCount. Negative counts use n_day/n_days, zero uses today,
 * and positive counts use the "later" variants. Each gets the absolute value, singular only at
 * exactly 1, e.g. -3 gives n_days with 3.
 */
fun MemoryRecord.dayCountText(context: Context = ContextProvider.context) : String {
    val dayCount = this.dayCount()
    if (dayCount < 0) {
        return if (abs(dayCount) == 1) {
            context.getString(R.string.n_day, abs(dayCount))
        } else context.getString(R.string.n_days, abs(dayCount))
    } else if (dayCount == 0) {
        return context.getString(R.string.today)
    } else {
        return if (abs(dayCount) == 1) {
            context.getString(R.string.n_day_later, abs(dayCount))
        } else {
            context.getString(R.string.n_days_later, abs(dayCount))
        }
    }
}

/**
 * Splits abs(dayCount) into whole weeks and leftover days, e.g. 17 becomes 2 weeks plus 3 days;
 * spans under 7 days fall back to dayCountText.
 */
fun MemoryRecord.weekCountText(context: Context = ContextProvider.context): String {
    val remainingDayCount = this.dayCount()
    // x 周 y 天

    if (abs(remainingDayCount) / 7 >= 1) {
        val weeks = abs(remainingDayCount) / 7
        // 余数 y 天
        val days = abs(remainingDayCount) % 7

        var ret = weeks.xWeek(context)
        // A zero remainder is dropped, so 14 days reads as just 2 weeks.
        if (days > 0) {
            ret += days.xDays(context)
        }

        // The "later" suffix is added only for positive counts and only in CJK languages; other
        // languages get no direction marker from this branch.
        if (remainingDayCount > 0 && AppUtil.isCJKLanguage(context)) {
            ret += context.getString(R.string.format_later);
        }

        return ret
    } else {
        return this.dayCountText(context)
    }
}

/**
 * Months are counted by calendar rather than from dayCount, e.g. Jan 15 to Mar 20 gives a Period
 * of 0 years, 2 months, 5 days and so "2 months 5 days". Spans under one month fall back to
 * dayCountText, which uses dayCount instead.
 */
fun MemoryRecord.monthCountText(context: Context = ContextProvider.context): String {
    // 的年月日时间差
    val today = LocalDate.now()
    val nextTargetDate = this.nextTargetDate()
    val period = Period.between(today, nextTargetDate)
    // Years fold into months, so 1 year 2 months becomes 14.
    val remainingMonthCount = period.years * 12 + period.months
    val remainingDays = period.days

    // x 月 y 天

    if (abs(remainingMonthCount) >= 1) {
        var ret = abs(remainingMonthCount).xMonth(context)
        if (abs(remainingDays) > 0) {
            ret += abs(remainingDays).xDays(context)
        }

        // Period.between gives every nonzero component the same sign, so any positive part means
        // the target lies after today.
        if ((remainingDays > 0 || remainingMonthCount > 0) && AppUtil.isCJKLanguage(context)) {
            ret += context.getString(R.string.format_later);
        }

        return ret
    } else {
        return this.dayCountText(context)
    }


}

/**
 * Appends each nonzero unit in the order years, months, days; spans under a year go to
 * monthCountText, which can fall back further to day text.
 */
fun MemoryRecord.yearCountText(context: Context = ContextProvider.context): String {
    // 的年月日时间差
    val today = LocalDate.now()
    val nextTargetDate = this.nextTargetDate()
    val period = Period.between(today, nextTargetDate)
    val remainingYearCount = period.years
    val remainingMonthCount = period.months
    val remainingDays = period.days

    if (abs(remainingYearCount) >= 1) {
        var ret = abs(remainingYearCount).xYears(context)
        if (abs(remainingMonthCount) > 0) {
            ret += abs(remainingMonthCount).xMonth(context)
        }
        if (abs(remainingDays) > 0) {
            ret += abs(remainingDays).xDays(context)
        }

        if ((remainingDays > 0 || remainingMonthCount > 0 || remainingYearCount > 0) && AppUtil.isCJKLanguage(context)) {
            ret += context.getString(R.string.format_later);
        }

        return ret
    } else {
        return this.monthCountText(context)
    }
}

/**
 * The Day format returns only the bare number, or the today text at zero, with no unit; dayUnit
 * supplies the unit separately. A stored value matching none of the four formats uses
 * dayCountText.
 */
fun MemoryRecord.formattedDayCountText(context: Context = ContextProvider.context): String {
    val format = this.dateDisplayFormat

    if (format == MemoryDateDisplayFormat.Day.value) {
        val dayCount = this.dayCount()
        return if (dayCount == 0) context.getString(R.string.today) else abs(dayCount).toString()
    } else if ( format == MemoryDateDisplayFormat.Week.value) {
        return this.weekCountText(context)
    } else if ( format == MemoryDateDisplayFormat.Month.value ) {
        return this.monthCountText(context)
    }  else if ( format == MemoryDateDisplayFormat.Year.value ) {
        return this.yearCountText(context)
    } else {
        return dayCountText(context)
    }
}

/**
 * includeTargetDay and the repeat settings are passed straight to DateUtil.getDayCount, so this
 * count can differ from the Period used by the month and year text.
 */
fun MemoryRecord.dayCount(): Int {

    return DateUtil.getDayCount(

        targetDate = this.targetDate.timestampToLocalDate(),
        includeTarget = includeTargetDay,

        repeatCycle = repeatCycle,
        repeatUnit = MemoryRepeatUnit.fromInt(repeatUnit),

        isLunar = this.isLunar

    )
}

/**
 * Complements the bare number shown in the Day format and follows the same sign and singular rules
 * as dayCountText; it is empty at zero because the number is then replaced by the today text.
 */
fun MemoryRecord.dayUnit(context: Context = ContextProvider.context): String {
    val remainingDayCount = this.dayCount()
    return if (remainingDayCount < 0) {
        if (abs(remainingDayCount) == 1) {
            context.getString(R.string.day)
        } else {
            context.getString(R.string.days)
        }
    } else if (remainingDayCount == 0) {
        ""
    } else {
        if (abs(remainingDayCount) == 1) {
            context.getString(R.string.day_later)
        } else {
            context.getString(R.string.days_later)
        }
    }
}

/**
 * An explicit pattern overrides the locale default from AppUtil; lunar dates ignore the pattern
 * entirely.
 */
fun MemoryRecord.targetDateText(pattern: String? = null, ctx: Context? = null): String {
    val context = ctx ?: ContextProvider.context
    val defaultPattern = AppUtil.getDateFormatPattern(context)
    val datePattern = pattern ?: defaultPattern

    // Repeating records always read as "target day to" the next occurrence, never as a start date.
    if ( repeatCycle > 0) {
        val repeatTargetDay = DateUtil.nextTargetDay(
            beginDate = this.targetDate.timestampToLocalDate(),
            repeatCycle = repeatCycle,
            repeatUnit = MemoryRepeatUnit.fromInt(repeatUnit),
            isLunar = this.isLunar
        )

        return if (isLunar) {
            context.getString(R.string.target_day_to,
                repeatTargetDay.lunarDateText())
        } else {
            context.getString(R.string.target_day_to,
                repeatTargetDay.dateText(datePattern))
        }

    } else {
        // For one-off records, a positive count gives target_day_to; zero or negative gives
        // begin_day_from.
        val remainingDayCount = this.dayCount()

        val ymd = if (isLunar) this.targetDate.timestampToLunarDateText()
            else this.targetDate.timestampToDateText(datePattern)
        return if (remainingDayCount > 0) {
            context.getString(R.string.target_day_to, ymd)
        } else {
            context.getString(R.string.begin_day_from, ymd)
        }
    }
}

fun MemoryRecord.weekDay(): String {
    return this.targetDate.timestampToWeekDay()
}

// MARK: - CountText in days, weeks, months, years

private fun Int.xDays(context: Context = ContextProvider.context): String {
    // The number is joined directly to the unit string with no space, so any spacing must come
    // from the string resource; the week, month and year helpers below work the same way.
    return if ( this == 1 ) {
        "$this${context.getString(R.string.format_day)}"
    } else {
        "$this${context.getString(R.string.format_days)}"
    }
}

private fun Int.xWeek(context: Context = ContextProvider.context): String {
    return if ( this == 1 ) {
        "$this${context.getString(R.string.format_week)}"
    } else {
        "$this${context.getString(R.string.format_weeks)}"
    }
}

private fun Int.xMonth(context: Context = ContextProvider.context): String {
    return if ( this == 1 ) {
        "$this${context.getString(R.string.format_month)}"
    } else {
        "$this${context.getString(R.string.format_months)}"
    }
}

private fun Int.xYears(context: Context = ContextProvider.context): String {
    return if ( this == 1 ) {
        "$this${context.getString(R.string.format_year)}"
    } else {
        "$this${context.getString(R.string.format_years)}"
    }
}

/**
 * 切换 dateDisplayFormat
 */
fun MemoryRecord.switchDateDisplayFormat() : MemoryDateDisplayFormat? {
    // Cycles Day, Week, Month, Year and back to Day. Each step past Day happens only if the span
    // fills at least one unit of the next format; otherwise it returns to Day.
    val currentFormat = MemoryDateDisplayFormat.fromInt(this.dateDisplayFormat)

    when (currentFormat) {
        // 当前是 day, 则切换成 week
        MemoryDateDisplayFormat.Day -> return if (this.hasWeekFormat()) {
            MemoryDateDisplayFormat.Week
        } else null

        // 当前是 week, 则切换成 month
        MemoryDateDisplayFormat.Week -> return if (this.hasMonthFormat()) {
            MemoryDateDisplayFormat.Month
        } else {
            MemoryDateDisplayFormat.Day
        }

        // 当前是 month, 则切换成 year
        MemoryDateDisplayFormat.Month -> return if (this.hasYearFormat()) {
            MemoryDateDisplayFormat.Year
        } else {
            MemoryDateDisplayFormat.Day
        }
        // 当前是 year, 则切换成 Day
        MemoryDateDisplayFormat.Year -> return MemoryDateDisplayFormat.Day
    }
}

/**
 * Repeating records resolve through DateUtil.nextTargetDay; one-off records use the stored
 * timestamp's date as is.
 */
fun MemoryRecord.nextTargetDate(): LocalDate {
    if (repeatCycle > 0) {
        return DateUtil.nextTargetDay(
            beginDate = this.targetDate.timestampToLocalDate(),
            repeatCycle = repeatCycle,
            repeatUnit = MemoryRepeatUnit.fromInt(repeatUnit),
            isLunar = isLunar
        )
    } else {
        return this.targetDate.timestampToLocalDate()
    }
}

private fun MemoryRecord.hasWeekFormat() : Boolean {
    // Uses the same 7-day threshold as weekCountText, so Week is offered only when it would not
    // fall back to day text.
    return abs(this.dayCount()) >= 7
}

private fun MemoryRecord.hasMonthFormat() : Boolean {
    val nextTargetDate = this.nextTargetDate()
    val today = LocalDate.now()
    val period = Period.between(today, nextTargetDate)
    // Same month arithmetic and threshold as monthCountText.
    val diff = period.years * 12 + period.months
    return abs(diff) >= 1
}

private fun MemoryRecord.hasYearFormat() : Boolean {
    val nextTargetDate = this.nextTargetDate()
    val today = LocalDate.now()
    val period = Period.between(today, nextTargetDate)
    // Same test as yearCountText, so Year is offered only when at least one whole year remains
    // either way.
    return abs(period.years) >= 1
}

/*
 * Works out upcoming fixed-date holidays, day counts from today to a target date, and the next
 * occurrence of a date that repeats by days, weeks, months or years on the solar or lunar
 * calendar. It also adds extensions that convert between epoch-millisecond timestamps, LocalDate
 * and LocalDateTime and format them as text. getDayCount takes its count from
 * daysBetweenNaturalDays. For a past target with a positive repeat cycle, it first moves the
 * target forward with nextTargetDay. Every conversion uses the system default time zone, and every
 * "today" is read from the clock at call time, so results change across midnight.
 */
package com.soldadex.memories.global

import com.soldadex.memories.components.datepicker.lunar.LunarUtil
import com.soldadex.memories.components.datepicker.lunar.nextNMonth
import com.soldadex.memories.components.datepicker.lunar.nextNYear
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import com.nlf.calendar.Lunar
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {

    // 获取下一个情人节时间
    fun getNextValentinesDay(today: LocalDate = LocalDate.now()): LocalDate {
        // Returns this year's date when today is on or before it, otherwise the same day next
        // year, so on the holiday itself the result is today. The three functions below follow the
        // same rule for their own month and day.
        val thisYear = today.year
        val valentinesDayThisYear = LocalDate.of(thisYear, 2, 14)

        return if (today.isBefore(valentinesDayThisYear) || today.isEqual(valentinesDayThisYear)) {
            valentinesDayThisYear
        } else {
            valentinesDayThisYear.plusYears(1)
        }
    }

    // 获取下一个国庆节时间
    fun getNextChineseNationalDay(today: LocalDate = LocalDate.now()): LocalDate {
        val thisYear = today.year
        val nationalDayThisYear = LocalDate.of(thisYear, 10, 1)

        return if (today.isBefore(nationalDayThisYear) || today.isEqual(nationalDayThisYear)) {
            nationalDayThisYear
        } else {
            nationalDayThisYear.plusYears(1)
        }
    }

    // 获取下一个圣诞节
    fun getNextChristmasDay(today: LocalDate = LocalDate.now()): LocalDate {
        val thisYear = today.year
        val christmasDayThisYear = LocalDate.of(thisYear, 12, 25)

        return if (today.isBefore(christmasDayThisYear) || today.isEqual(christmasDayThisYear)) {
            christmasDayThisYear
        } else {
            christmasDayThisYear.plusYears(1)
        }
    }

    // 获取下一个元旦
    fun getNextNewYearDay(today: LocalDate = LocalDate.now()): LocalDate {
        val thisYear = today.year
        val newYearDayThisYear = LocalDate.of(thisYear, 1, 1)

        // For Jan 1, only today being Jan 1 itself returns this year's date; every other day gives
        // next year's.
        return if (today.isBefore(newYearDayThisYear) || today.isEqual(newYearDayThisYear)) {
            newYearDayThisYear
        } else {
            newYearDayThisYear.plusYears(1)
        }
    }

    // 获取天数: includeTarget=true表示计数包含目标当天
    // repeatCycle<=0表示无需重复
    fun getDayCount(
        targetDate: LocalDate,
        includeTarget: Boolean,
        repeatCycle: Int,
        repeatUnit: MemoryRepeatUnit,
        ignoreRepeat: Boolean = false,
        isLunar: Boolean
    ): Int {
        var dayCount = daysBetweenNaturalDays(targetDate)
        // A positive count means the target is ahead and a negative one means it is behind. When
        // ahead, includeTarget adds one, so 3 days ahead gives 4, while a target of today stays 0.
        if (dayCount >= 0) {
            if (includeTarget && dayCount > 0) {
                dayCount++
            }
        } else if (repeatCycle <= 0 || ignoreRepeat) {
            if (includeTarget) {
                dayCount--
            }
        } else {
            // A past target that repeats is counted to its next occurrence on or after today, so
            // the result here is zero or positive.
            dayCount =
                daysBetweenNaturalDays(nextTargetDay(targetDate, repeatCycle, repeatUnit, isLunar))
        }
        return dayCount.toInt()
    }

    // 计算两个日期之间相差的天数(按natural day计算)
    fun daysBetweenNaturalDays(targetDate: LocalDate): Long {
        val today = LocalDate.now()
        // Counts whole days from today to targetDate and is negative when the target is earlier,
        // so yesterday gives -1.
        return ChronoUnit.DAYS.between(today, targetDate)
    }

    // 下一次重复天的日期, repeatCycle=0表示无需重复
    fun nextTargetDay(
        beginDate: LocalDate,
        repeatCycle: Int,
        repeatUnit: MemoryRepeatUnit,
        isLunar: Boolean = false
    ): LocalDate {
        // Zero returns beginDate unchanged, even when it lies in the past.
        if (repeatCycle == 0) return beginDate

        val today = LocalDate.now()
        var date = beginDate

        // 公历
        if (!isLunar) {
            // Steps forward one cycle at a time until the date is today or later, and a beginDate
            // already on or after today is returned as is. For example, beginDate 10 days ago with
            // a Day cycle of 3 steps to 7, 4 and 1 days ago, then to 2 days ahead, which is
            // returned. plusMonths clamps to the month's last day, and later steps continue from
            // the clamped day.
            while (date.isBefore(today)) {
                date = when (repeatUnit) {
                    MemoryRepeatUnit.Day -> date.plusDays(repeatCycle.toLong())
                    MemoryRepeatUnit.Week -> date.plusWeeks(repeatCycle.toLong())
                    MemoryRepeatUnit.Month -> date.plusMonths(repeatCycle.toLong())
                    MemoryRepeatUnit.Year -> date.plusYears(repeatCycle.toLong())
                }
            }
        } else {
            // 农历
            var lunarDate =
                Lunar.fromDate(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()))
            // beginDate is taken as a solar date, turned into a Lunar at system-zone midnight and
            // back into a LocalDate, so the loop compares solar dates against today while it steps
            // the Lunar value.
            date = LunarUtil.lunarToLocalDate(lunarDate)
            while (date.isBefore(today)) {
                lunarDate = when (repeatUnit) {
                    MemoryRepeatUnit.Day -> lunarDate.next(repeatCycle)
                    // Week passes repeatCycle * 7 to the same next call used for Day, so a cycle
                    // of 2 advances 14 days.
                    MemoryRepeatUnit.Week -> lunarDate.next(repeatCycle * 7)
                    MemoryRepeatUnit.Month -> lunarDate.nextNMonth(repeatCycle)
                    MemoryRepeatUnit.Year -> lunarDate.nextNYear(repeatCycle)
                }
                date = LunarUtil.lunarToLocalDate(lunarDate)
            }
        }
        return date
    }

    // 某个时间是否为今年
    fun isThisYear(timestampMillis: Long): Boolean {
        // Both years come from Calendar in the default zone, so a timestamp near the turn of the
        // year can fall in a different year under another zone.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val targetYear = Calendar.getInstance().apply {
            timeInMillis = timestampMillis
        }.get(Calendar.YEAR)
        return targetYear == currentYear
    }

    // 判断两个毫秒级别的时间戳是否在同一个日期
    fun isSameDay(ts1: Long, ts2: Long): Boolean {
        // Compares calendar dates in the system zone rather than 24-hour spans, so 23:59 and 00:01
        // on the next day are different days.
        val date1 = Instant.ofEpochMilli(ts1).atZone(ZoneId.systemDefault()).toLocalDate()
        val date2 = Instant.ofEpochMilli(ts2).atZone(ZoneId.systemDefault()).toLocalDate()
        return date1 == date2
    }
}

fun Long.timestampToLocalDate(): LocalDate {
    return ZonedDateTime.ofInstant(
        Instant.ofEpochMilli(this),
        ZoneId.systemDefault()
    ).toLocalDate()
}

/**
 * Returns the first millisecond of this date in the system zone. Every timestamp within that day
 * maps back to this same LocalDate through timestampToLocalDate.
 */
fun LocalDate.localDateToTimestamp(): Long {
    val zoneId = ZoneId.systemDefault()
    val instant = this.atStartOfDay().atZone(zoneId).toInstant() // 转换为 00:00:00.000 的时刻
    return Date.from(instant).time
}

fun LocalDateTime.toTimestamp(): Long {
    return this.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}

fun Long.timestampToDateText(pattern: String = "yyyy.MM.dd"): String {
    val formatter = DateTimeFormatter.ofPattern(pattern)
    return LocalDateTime.ofInstant(
        Instant.ofEpochMilli(this),
        ZoneId.systemDefault()
    ).format(formatter)
}

fun Long.timestampToLunarDateText(): String {
    // The instant goes to a local date-time and back in the same zone, which yields a Date for the
    // same moment that Lunar.fromDate reads.
    val date = Date.from(
        Instant.ofEpochMilli(this)
            .atZone(ZoneId.systemDefault())  // 根据系统默认时区转换
            .toLocalDateTime()
            .atZone(ZoneId.systemDefault())
            .toInstant()
    )
    val lunar = Lunar.fromDate(date)
    // The text is the numeric lunar year, then the month name in Chinese, the month character,
    // then the day name in Chinese.
    return lunar.year.toString() + lunar.monthInChinese + "月" + lunar.dayInChinese
}

fun Long.timestampToLocalDateTime(): LocalDateTime {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneId.systemDefault())
}

fun LocalDate.dateText(pattern: String = "yyyy.MM.dd"): String {
    val formatter = DateTimeFormatter.ofPattern(pattern)
    // Formatting through a midnight LocalDateTime lets patterns with hour or minute fields print
    // 00:00, where LocalDate.format would throw.
    return this.atTime(0, 0).format(formatter)
}

fun LocalDate.lunarDateText(): String {
    val date = Date.from(
        this.atStartOfDay(ZoneId.systemDefault()).toInstant()
    )
    val lunar = Lunar.fromDate(date)
    return lunar.year.toString() + lunar.monthInChinese + "月" + lunar.dayInChinese
}


fun LocalDate.ddMMText(): String {
    val formatterDD = DateTimeFormatter.ofPattern("dd")
    val formatterMM = DateTimeFormatter.ofPattern("MM")
    // Puts the zero-padded day on the first line and the zero-padded month on the second, so the
    // 5th of March gives 05 over 03.
    return this.atTime(0, 0).format(formatterDD) + "\n" + this.atTime(0, 0).format(formatterMM)
}

fun Long.timestampToWeekDay(): String {
    // Gives the short weekday name in the device's default locale, such as Mon in English.
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneId.systemDefault())
        .dayOfWeek
        .getDisplayName(TextStyle.SHORT, Locale.getDefault())
}

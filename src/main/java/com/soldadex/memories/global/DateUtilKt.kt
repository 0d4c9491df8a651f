@file:JvmName("DateUtilKt")

package com.soldadex.memories.global

import com.nlf.calendar.Lunar
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Date
import java.util.Locale

/**
 * The calendar date in the device zone, so a timestamp near midnight can fall on different dates
 * across zones.
 */
fun Long.timestampToLocalDate(): LocalDate {
    return ZonedDateTime.ofInstant(
        Instant.ofEpochMilli(this),
        ZoneId.systemDefault()
    ).toLocalDate()
}

fun LocalDate.localDateToTimestamp(): Long {
    val zoneId = ZoneId.systemDefault()
    // Midnight in the device zone, returned as epoch milliseconds.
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
    val date = Date.from(
        Instant.ofEpochMilli(this)
            .atZone(ZoneId.systemDefault())  // 根据系统默认时区转换
            .toLocalDateTime()
            .atZone(ZoneId.systemDefault())
            .toInstant()
    )
    // Lunar.fromDate takes a java.util.Date, which is why the millis are wrapped first.
    val lunar = Lunar.fromDate(date)
    // Numeric lunar year, then the Chinese month name, "月" and the Chinese day name, with no
    // separators.
    return lunar.year.toString() + lunar.monthInChinese + "月" + lunar.dayInChinese
}

fun Long.timestampToLocalDateTime(): LocalDateTime {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneId.systemDefault())
}

fun LocalDate.dateText(pattern: String = "yyyy.MM.dd"): String {
    val formatter = DateTimeFormatter.ofPattern(pattern)
    // A LocalDate has no time fields, so a pattern with HH or mm would throw; midnight makes such
    // patterns print 00:00.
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
    // Day above month, so March 7 gives "07\n03".
    return this.atTime(0, 0).format(formatterDD) + "\n" + this.atTime(0, 0).format(formatterMM)
}

fun Long.timestampToWeekDay(): String {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneId.systemDefault())
        .dayOfWeek
        .getDisplayName(TextStyle.SHORT, Locale.getDefault())
}

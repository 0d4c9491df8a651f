/*
 * Turns a memory record's remind settings into display text, epoch-millisecond reminder
 * timestamps, alarm request codes and notification text. The settings are a remind type, a day
 * offset and a time stored as seconds since midnight. The summary text is resolved through
 * ContextProvider.context, while getPushContent uses the context the caller passes in.
 * getRemindDates shifts nextTargetDate by the offset, adds repeat occurrences and pairs each
 * timestamp with a code counted up from id * 100. getAlarmRequestCodes returns the range id * 100
 * to id * 100 + 10, which covers the 11 codes getRemindDates can produce.
 */
package com.soldadex.memories.database.memory

import android.content.Context
import com.soldadex.memories.R
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.memory.enums.MemoryRemindType
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/**
 * A null remindTime falls back to 0, so the summary shows 00:00.
 */
fun MemoryRecord.getRemindSummary(): String {
    val remindType = MemoryRemindType.fromInt(this.remindType)
    val days = this.remindDays
    return getRemindText(remindType, days, this.remindTime ?: 0L)
}

// time is given in seconds since midnight
fun getRemindText(type: MemoryRemindType, days: Int, time: Long): String {
    // For example, 30600 seconds gives 30600 / 3600 = 8 hours and 30600 % 3600 / 60 = 30 minutes,
    // shown as "08:30".
    return getRemindText(type, days, (time / 3600).toInt(), (time % 3600 / 60).toInt())
}

fun getRemindText(
    type: MemoryRemindType, days: Int, hours: Int, minutes: Int
): String {
    // Hours and minutes are zero-padded to two digits for the time slot in each string, and
    // NoRemind ignores both days and time.
    return when (type) {
        MemoryRemindType.NoRemind -> MemoryRemindType.NoRemind.title()
        MemoryRemindType.TheDay -> ContextProvider.context.getString(
            R.string.remind_the_day_at_time, "%02d:%02d".format(hours, minutes)
        )

        MemoryRemindType.DaysAhead -> ContextProvider.context.getString(
            R.string.remind_days_ahead_at_time,
            days,
            "%02d:%02d".format(hours, minutes)
        )

        MemoryRemindType.DaysPassed -> ContextProvider.context.getString(
            R.string.remind_days_passed_at_time,
            days,
            "%02d:%02d".format(hours, minutes)
        )
    }
}

fun getTargetTimeStamp(
    targetDate: LocalDate, days: Int, hour: Int, minute: Int
): Long {
    // A negative days value moves the date earlier, which is how DaysAhead reminders are built; a
    // target on the 10th with days -3 gives the 7th at hour:minute.
    val remindDate = targetDate.plusDays(days.toLong())
    val remindDateTime = remindDate.atTime(hour, minute)
    // The conversion goes through the device's default time zone, so the same settings can map to
    // a different instant if that zone changes.
    return remindDateTime.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
}

/**
 * Returns null only for NoRemind. DaysAhead subtracts remindDays from nextTargetDate and
 * DaysPassed adds them, using the same hour and minute as the summary text.
 */
fun MemoryRecord.getNextRemindTime(): Long? {
    val remindType = MemoryRemindType.fromInt(this.remindType)
    val time = this.remindTime ?: 0
    val hour = (time / 3600).toInt()
    val minute = (time % 3600 / 60).toInt()
    // 计算最近一次将要提醒的时间戳
    return when (remindType) {
        MemoryRemindType.NoRemind -> null
        MemoryRemindType.TheDay -> {
            getTargetTimeStamp(nextTargetDate(), 0, hour, minute)
        }

        MemoryRemindType.DaysAhead -> {
            getTargetTimeStamp(nextTargetDate(), -this.remindDays, hour, minute)
        }

        MemoryRemindType.DaysPassed -> {
            getTargetTimeStamp(nextTargetDate(), this.remindDays, hour, minute)
        }
    }
}

fun MemoryRecord.getRemindDates(): List<Pair<Long, Int>> {
    // 返回所有将提醒的日期
    val remindType = MemoryRemindType.fromInt(this.remindType)
    var baseRemindDate = nextTargetDate()

    // The first reminder date is shifted by the remind offset in the same way as
    // getNextRemindTime.
    when (remindType) {
        MemoryRemindType.NoRemind -> return emptyList()
        MemoryRemindType.TheDay -> {}
        MemoryRemindType.DaysAhead -> {
            baseRemindDate = baseRemindDate.plusDays(-this.remindDays.toLong())
        }

        MemoryRemindType.DaysPassed -> {
            baseRemindDate = baseRemindDate.plusDays(this.remindDays.toLong())
        }
    }

    val remindDates = mutableListOf<LocalDate>()
    remindDates.add(baseRemindDate)

    // 计算重复日期
    val repeatUnit = MemoryRepeatUnit.fromInt(this.repeatUnit)
    // A repeatCycle of 0 or less leaves only the base date in the list.
    if (this.repeatCycle > 0) {
        // Day adds 10 repeats, Week 5, Month 3 and Year 3, so the list never has more than 11
        // dates. For example, a cycle of 2 days gives base +2, +4 … +20.
        when (repeatUnit) {
            MemoryRepeatUnit.Day -> {
                for (i in 1..10) {
                    remindDates.add(baseRemindDate.plusDays((this.repeatCycle * i).toLong()))
                }
            }

            MemoryRepeatUnit.Week -> {
                for (i in 1..5) {
                    remindDates.add(baseRemindDate.plusWeeks((this.repeatCycle * i).toLong()))
                }
            }

            MemoryRepeatUnit.Month -> {
                for (i in 1..3) {
                    remindDates.add(baseRemindDate.plusMonths((this.repeatCycle * i).toLong()))
                }
            }

            MemoryRepeatUnit.Year -> {
                for (i in 1..3) {
                    remindDates.add(baseRemindDate.plusYears((this.repeatCycle * i).toLong()))
                }
            }
        }
    }

    val time = this.remindTime ?: 0
    val hour = (time / 3600).toInt()
    val minute = (time % 3600 / 60).toInt()
    // Codes rise by one per date in list order, so id 7 with Day repeats gets 700 to 710.
    var code = this.id * 100
    return remindDates.map { date ->
        val timestamp = LocalDateTime.of(date, LocalTime.of(hour, minute)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        timestamp to code++
    }
}

fun MemoryRecord.getAlarmRequestCodes(): List<Int> {
    val baseCode = this.id * 100
    // Inclusive range of 11 codes, so for id 7 it is 700..710.
    return (baseCode..(baseCode + 10)).toList()
}

/**
 * NoRemind returns an empty string. DaysPassed passes the title before the day count, while
 * DaysAhead passes the count first, to match each resource's argument order.
 */
fun MemoryRecord.getPushContent(context: Context): String {
    val remindType = MemoryRemindType.fromInt(this.remindType)
    return when (remindType) {
        MemoryRemindType.NoRemind -> ""
        MemoryRemindType.TheDay -> {
            context.getString(R.string.memory_is_today, this.title)
        }
        MemoryRemindType.DaysAhead -> {
            context.getString(R.string.memory_n_days_later, this.remindDays, this.title)
        }
        MemoryRemindType.DaysPassed -> {
            context.getString(R.string.memory_already_n_days, this.title, this.remindDays)
        }
    }
}

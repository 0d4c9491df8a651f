/*
 * Checks MemoryRecord's derived values against expectations the test computes from today's date:
 * day counts, next occurrences, the texts shown, and alarm times with their codes. The record
 * helper always uses id 7 and title "Trip" and varies only the date, repeat, lunar and format
 * fields, so each result depends on those alone. The next helper calls DateUtil.nextTargetDay
 * directly, and lunarToSolar gives the solar day a lunar date should land on. Strings are read
 * through the context, so the checks follow the current locale; one test switches it to simplified
 * Chinese.
 */
package com.soldadex.memories.database.memory

import android.content.Context
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.nlf.calendar.Lunar
import com.soldadex.memories.R
import com.soldadex.memories.global.DateUtil
import com.soldadex.memories.global.localDateToTimestamp
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.memory.enums.MemoryRemindType
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Day counts, next target days and the count, date, remind and repeat texts that the memory screens
 * and widgets show. DateUtil counts from LocalDate.now(), so dates are relative to today.
 */
@RunWith(RobolectricTestRunner::class)
class MemoryRecordRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Expectations are built from this value while the code reads the clock itself, so both must
     * refer to the same day.
     */
    private val today = LocalDate.now()

    /**
     * Formats a string resource with its arguments, the way the code under test is expected to.
     */
    private fun s(id: Int, vararg args: Any) = context.getString(id, *args)
    /**
     * The defaults give a one-off solar date, counted without the target day and shown as plain
     * days.
     */
    private fun record(date: LocalDate, cycle: Int = 0, unit: MemoryRepeatUnit = MemoryRepeatUnit.Day,
                       include: Boolean = false, lunar: Boolean = false, format: Int = 0) =
        MemoryRecord(id = 7, title = "Trip", targetDate = date.localDateToTimestamp(), includeTargetDay = include,
            repeatCycle = cycle, repeatUnit = unit.value, isLunar = lunar, dateDisplayFormat = format)
    /**
     * Uses the lunar library's own conversion, so the expected dates agree with that library by
     * construction.
     */
    private fun lunarToSolar(y: Int, m: Int, d: Int) = Lunar.fromYmd(y, m, d).solar.let { LocalDate.of(it.year, it.month, it.day) }
    private fun next(begin: LocalDate, cycle: Int, unit: MemoryRepeatUnit, lunar: Boolean = false) =
        DateUtil.nextTargetDay(beginDate = begin, repeatCycle = cycle, repeatUnit = unit, isLunar = lunar)

    @Test
    fun dayCountWithIncludeTargetDayAndRepeats() {
        // Future dates count up from today: three days ahead is 3, or 4 when the target day is
        // included.
        assertEquals(3, record(today.plusDays(3)).dayCount())
        assertEquals(4, record(today.plusDays(3), include = true).dayCount())
        // Today with the target day included is still 0, not 1.
        assertEquals(0, record(today, include = true).dayCount())
        // Past dates count negative, and including the target day moves the count one further from
        // zero: -3 becomes -4.
        assertEquals(-3, record(today.minusDays(3)).dayCount())
        assertEquals(-4, record(today.minusDays(3), include = true).dayCount())
        // A past repeating date counts down to its next occurrence; the target day is not added.
        assertEquals(4, record(today.minusDays(10), cycle = 7, include = true).dayCount())
    }

    @Test
    fun nextTargetDaySolarForEachUnit() {
        // Every 3 days from ten days ago, the dates fall 10, 7, 4 and 1 days ago, then 2 days
        // ahead.
        assertEquals(today.plusDays(2), next(today.minusDays(10), 3, MemoryRepeatUnit.Day))
        // Every 2 weeks from 20 days ago: -20, -6, then +8.
        assertEquals(today.plusDays(8), next(today.minusDays(20), 2, MemoryRepeatUnit.Week))
        // A date that falls exactly today is returned as today, not skipped to the next one.
        assertEquals(today, next(today.minusDays(14), 1, MemoryRepeatUnit.Week))
        // Monthly from a 15th gives this month's 15th, or next month's once it has passed.
        val fifteenth = today.withDayOfMonth(15)
        assertEquals(if (fifteenth < today) fifteenth.plusMonths(1) else fifteenth,
            next(LocalDate.of(2020, 1, 15), 1, MemoryRepeatUnit.Month))
        // Every 2 years from 2001 stays on odd years, so the answer is the first odd year whose 10
        // March is not before today.
        val year = generateSequence(2001) { it + 2 }.first { LocalDate.of(it, 3, 10) >= today }
        assertEquals(LocalDate.of(year, 3, 10), next(LocalDate.of(2001, 3, 10), 2, MemoryRepeatUnit.Year))
        // A cycle of 0 means no repeat: the begin date comes back even though it is in the past.
        assertEquals(LocalDate.of(2001, 3, 10), next(LocalDate.of(2001, 3, 10), 0, MemoryRepeatUnit.Year))
    }

    @Test
    fun nextTargetDayLunarForEachUnit() {
        // Yearly on lunar 8/15 (Mid-Autumn), monthly on each lunar 15th.
        val midAutumn = generateSequence(today.year - 1) { it + 1 }.map { lunarToSolar(it, 8, 15) }.first { it >= today }
        assertEquals(midAutumn, next(lunarToSolar(2000, 8, 15), 1, MemoryRepeatUnit.Year, lunar = true))
        // The record's day count uses the same next date, so it equals the number of days from
        // today to it.
        assertEquals(ChronoUnit.DAYS.between(today, midAutumn).toInt(),
            record(lunarToSolar(2000, 8, 15), cycle = 1, unit = MemoryRepeatUnit.Year, lunar = true).dayCount())
        // Walks forward one day at a time to the first date whose lunar day is 15, converting each
        // date at midnight in the default zone.
        val lunar15th = generateSequence(today) { it.plusDays(1) }
            .first { Lunar.fromDate(java.util.Date.from(it.atStartOfDay(ZoneId.systemDefault()).toInstant())).day == 15 }
        assertEquals(lunar15th, next(lunarToSolar(2020, 1, 15), 1, MemoryRepeatUnit.Month, lunar = true))
        // Weekly and daily repeats give the same days as in solar mode. From ten days ago, weekly
        // gives -10, -3, +4; every 4 days gives -10, -6, -2, +2.
        assertEquals(today.plusDays(4), next(today.minusDays(10), 1, MemoryRepeatUnit.Week, lunar = true))
        assertEquals(today.plusDays(2), next(today.minusDays(10), 4, MemoryRepeatUnit.Day, lunar = true))
    }

    @Test
    fun dayWeekMonthYearTexts() {
        // One day and several days use separate singular and plural strings; future counts use the
        // "later" forms and past counts the plain ones.
        assertEquals(s(R.string.n_day_later, 1), record(today.plusDays(1)).dayCountText())
        assertEquals(s(R.string.n_days_later, 5), record(today.plusDays(5)).dayCountText())
        assertEquals(s(R.string.today), record(today).dayCountText())
        assertEquals(s(R.string.n_day, 1), record(today.minusDays(1)).dayCountText())
        assertEquals(s(R.string.n_days, 5), record(today.minusDays(5)).dayCountText())
        // For today, dayUnit gives an empty unit.
        assertEquals(listOf(s(R.string.day), s(R.string.days), "", s(R.string.day_later), s(R.string.days_later)),
            listOf(-1L, -5L, 0L, 1L, 5L).map { record(today.plusDays(it)).dayUnit() })

        val week = s(R.string.format_week); val weeks = s(R.string.format_weeks); val days = s(R.string.format_days)
        // Ten days is one week and three days, with each number joined directly to its unit
        // string.
        assertEquals("1${week}3$days", record(today.plusDays(10)).weekCountText())
        // Whole weeks leave the days out, and past counts carry no sign: 14 days ago gives 2
        // weeks.
        assertEquals("2$weeks", record(today.minusDays(14)).weekCountText())
        // Counts under a week fall back to the day text, and so do counts under a month in
        // monthCountText.
        assertEquals(s(R.string.n_days_later, 6), record(today.plusDays(6)).weekCountText())
        assertEquals("2${s(R.string.format_months)}5$days", record(today.plusMonths(2).plusDays(5)).monthCountText())
        assertEquals(s(R.string.n_days_later, 20), record(today.plusDays(20)).monthCountText())
        val inTwoYears = record(today.plusYears(2).plusMonths(1).plusDays(3))
        // Years, months and days are counted in turn: two years, one month, three days.
        assertEquals("2${s(R.string.format_years)}1${s(R.string.format_month)}3$days", inTwoYears.yearCountText())

        // The format the user picked decides which text the screens show; Day is a bare number.
        val target = today.plusYears(2).plusMonths(1).plusDays(3)
        // Format 0 shows the bare number of days; for today it shows the "today" text.
        assertEquals(ChronoUnit.DAYS.between(today, target).toString(), record(target, format = 0).formattedDayCountText())
        assertEquals(s(R.string.today), record(today, format = 0).formattedDayCountText())
        assertEquals(record(target).weekCountText(), record(target, format = 1).formattedDayCountText())
        assertEquals(record(target).monthCountText(), record(target, format = 2).formattedDayCountText())
        assertEquals(inTwoYears.yearCountText(), record(target, format = 3).formattedDayCountText())
    }

    @Test
    fun chineseAddsLaterOnlyToFutureCounts() {
        // Switches the locale for string lookup, so the texts below come from the Chinese
        // resources.
        RuntimeEnvironment.setQualifiers("zh-rCN")
        val later = s(R.string.format_later)
        // Future week and month counts end with the "later" suffix; a count of 10 days in the past
        // does not.
        assertTrue(record(today.plusDays(10)).weekCountText().endsWith(later))
        assertTrue(record(today.plusMonths(2).plusDays(1)).monthCountText().endsWith(later))
        assertTrue(!record(today.minusDays(10)).weekCountText().endsWith(later))
    }

    @Test
    fun switchDateDisplayFormatCycles() {
        // Builds a record in the given format and asks it for the next format.
        fun switch(days: Long, from: MemoryDateDisplayFormat) = record(today.plusDays(days), format = from.value).switchDateDisplayFormat()
        // A count under a week has nothing to switch to, so the result is null.
        assertNull(switch(3, MemoryDateDisplayFormat.Day))
        // A longer format is offered only when the count reaches it. 10 days reaches weeks but not
        // months, so Week goes back to Day. 40 days reaches months, and 400 reaches years; Year
        // then wraps back to Day.
        assertEquals(MemoryDateDisplayFormat.Week, switch(10, MemoryDateDisplayFormat.Day))
        assertEquals(MemoryDateDisplayFormat.Day, switch(10, MemoryDateDisplayFormat.Week))
        assertEquals(MemoryDateDisplayFormat.Month, switch(40, MemoryDateDisplayFormat.Week))
        assertEquals(MemoryDateDisplayFormat.Day, switch(40, MemoryDateDisplayFormat.Month))
        assertEquals(MemoryDateDisplayFormat.Year, switch(400, MemoryDateDisplayFormat.Month))
        assertEquals(MemoryDateDisplayFormat.Day, switch(400, MemoryDateDisplayFormat.Year))
    }

    @Test
    fun targetDateTexts() {
        // A yearly repeat shows its next date rather than the 2001 start date.
        val yearly = next(LocalDate.of(2001, 3, 10), 1, MemoryRepeatUnit.Year)
        assertEquals(s(R.string.target_day_to, yearly.toString()),
            record(LocalDate.of(2001, 3, 10), cycle = 1, unit = MemoryRepeatUnit.Year).targetDateText("yyyy-MM-dd"))
        // A one-off future date counts down to that date, while a date of today is shown as
        // counting from it.
        assertEquals(s(R.string.target_day_to, today.plusDays(1).toString()), record(today.plusDays(1)).targetDateText("yyyy-MM-dd"))
        assertEquals(s(R.string.begin_day_from, today.toString()), record(today).targetDateText("yyyy-MM-dd"))
        // Lunar dates print as the year followed by the lunar month and day written in Chinese.
        assertEquals(s(R.string.begin_day_from, "2000八月十五"), record(lunarToSolar(2000, 8, 15), lunar = true).targetDateText())
    }

    @Test
    fun remindAndRepeatTexts() {
        // 30 630 seconds after midnight is 8 h 30 min 30 s; the seconds are dropped, giving 08:30.
        assertEquals(s(R.string.remind_the_day_at_time, "08:30"), getRemindText(MemoryRemindType.TheDay, 0, 30_630L))
        // This overload takes the hour and the minute directly.
        assertEquals(s(R.string.remind_days_ahead_at_time, 3, "21:05"), getRemindText(MemoryRemindType.DaysAhead, 3, 21, 5))
        // A null time shows as 00:00, and type 3 uses the days-passed text.
        assertEquals(s(R.string.remind_days_passed_at_time, 2, "00:00"),
            MemoryRecord(remindType = 3, remindDays = 2, remindTime = null).getRemindSummary())
        // Type 0 means no reminder.
        assertEquals(s(R.string.no_remind), MemoryRecord(remindType = 0).getRemindSummary())
        // Push texts by type: 1 is on the day; 2 is days ahead, with the count before the title; 3
        // is days passed, with the title before the count.
        assertEquals(s(R.string.memory_is_today, "Trip"), record(today).copy(remindType = 1).getPushContent(context))
        assertEquals(s(R.string.memory_n_days_later, 3, "Trip"), record(today).copy(remindType = 2, remindDays = 3).getPushContent(context))
        assertEquals(s(R.string.memory_already_n_days, "Trip", 3), record(today).copy(remindType = 3, remindDays = 3).getPushContent(context))

        // The repeat summary gives no-repeat for cycle 0, a fixed every-week text for a cycle of
        // 1, and a counted text for 3 months.
        assertEquals(s(R.string.no_repeat), record(today).getRepeatSummary())
        assertEquals(s(R.string.repeat_every_week), record(today, cycle = 1, unit = MemoryRepeatUnit.Week).getRepeatSummary())
        assertEquals(s(R.string.repeat_every_n_months, 3), record(today, cycle = 3, unit = MemoryRepeatUnit.Month).getRepeatSummary())
    }

    @Test
    fun remindDatesAndRequestCodes() {
        // The expected instant is the date at 08:30 local time, which is what 30 600 seconds
        // stands for.
        fun at(date: LocalDate) = LocalDateTime.of(date, java.time.LocalTime.of(8, 30)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val ahead = record(today.plusDays(5)).copy(remindType = 2, remindDays = 2, remindTime = 30_600L)
        // Two days before a target 5 days out fires in 3 days, and the codes start at 700 for
        // record id 7.
        assertEquals(listOf(at(today.plusDays(3)) to 700), ahead.getRemindDates())
        assertEquals(at(today.plusDays(3)), ahead.getNextRemindTime())
        val weekly = record(today.minusDays(3), cycle = 1, unit = MemoryRepeatUnit.Week).copy(remindType = 3, remindDays = 1, remindTime = 30_600L)
        // A weekly repeat that began 3 days ago next falls 4 days ahead. One day after it is 5
        // days ahead, then every 7 days: six dates with codes 700 to 705.
        assertEquals((0L..5L).map { at(today.plusDays(5 + 7 * it)) to 700 + it.toInt() }, weekly.getRemindDates())
        // A daily repeat reminding on the day gives 11 dates.
        assertEquals(11, record(today, cycle = 1).copy(remindType = 1).getRemindDates().size)
        // With no remind type there are no dates.
        assertEquals(emptyList<Pair<Long, Int>>(), record(today).getRemindDates())
        // The request codes cover 700..710, eleven codes, even though this one-off record has a
        // single date.
        assertEquals((700..710).toList(), ahead.getAlarmRequestCodes())
    }

    @Test
    fun parcelKeepsEveryField() {
        // MemoryEditActivity receives the record as a Parcelable and saves it whole with @Update.
        val record = MemoryRecord(id = 2, title = "T", remindTime = 60L, girlAvatarPath = "/g.jpg", bgImageThumbnailPath = "/thumb.jpg")
        // Rewinds the parcel to its start, so the read begins where the write began.
        val parcel = Parcel.obtain().apply { record.writeToParcel(this, 0); setDataPosition(0) }
        assertEquals(record, MemoryRecord.CREATOR.createFromParcel(parcel))
    }
}

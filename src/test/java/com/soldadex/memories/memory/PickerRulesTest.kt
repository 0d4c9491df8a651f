/*
 * Checks the two wheel pickers by composing each inside key(...) on a fresh ComponentActivity, so
 * that changing the driving state rebuilds the picker with new start values. The tests then read
 * back what the picker's callbacks report. The repeat test swipes the wheels and checks each
 * reported pair. The remind test steps through a table of cases and checks the type each freshly
 * built picker reports first.
 */
package com.soldadex.memories.memory

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.soldadex.memories.R
import com.soldadex.memories.global.localDateToTimestamp
import com.soldadex.memories.memory.dialog.RemindWheelPicker
import com.soldadex.memories.memory.dialog.RepeatCycleWheelPicker
import com.soldadex.memories.memory.enums.MemoryRemindType
import com.soldadex.memories.memory.enums.MemoryRemindType.DaysAhead
import com.soldadex.memories.memory.enums.MemoryRemindType.DaysPassed
import com.soldadex.memories.memory.enums.MemoryRemindType.NoRemind
import com.soldadex.memories.memory.enums.MemoryRemindType.TheDay
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PickerRulesTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun show(content: @Composable () -> Unit) {
        // Robolectric builds and starts a bare activity; createEmptyComposeRule then finds its
        // Compose content, so each test calls show once before any node lookup.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent(content = content)
    }

    /** Repeat wheel: index 0 is "no repeat", index n is every n units; the unit picked stays when the number goes to 0 and back. */
    @Test
    fun repeatWheel_mapsIndexToCycle_andKeepsPickedUnit() {
        // Held as Compose state so that assigning a new pair recomposes, and key(start) then
        // throws away the old picker instead of keeping its wheel positions.
        var start by mutableStateOf(0 to MemoryRepeatUnit.Month)
        var last: Pair<Int, MemoryRepeatUnit>? = null
        show {
            key(start) { RepeatCycleWheelPicker(value = start.first, unit = start.second) { c, u -> last = c to u } }
        }
        rule.waitForIdle()
        // Before any swipe, the picker has already reported its start value (0, Month) through the
        // callback.
        assertEquals(0 to MemoryRepeatUnit.Month, last)
        rule.onNodeWithText(app.getString(R.string.every)).assertDoesNotExist()

        // Rebuilding with (3, Week) makes the picker report that pair again, which the next assert
        // relies on.
        start = 3 to MemoryRepeatUnit.Week
        rule.waitForIdle()
        assertEquals(3 to MemoryRepeatUnit.Week, last)
        swipeWheel(MemoryRepeatUnit.Week.title(), -1)
        assertEquals(3 to MemoryRepeatUnit.Month, last)
        // Three rows from "3" reach index 0, so the count becomes 0 while Month, picked a step
        // earlier, is still the reported unit.
        swipeWheel("3", 3)
        assertEquals(0 to MemoryRepeatUnit.Month, last)
        swipeWheel(app.getString(R.string.no_repeat), -2)
        assertEquals(2 to MemoryRepeatUnit.Month, last)
    }

    /** The wheel's default rows are 128dp / 3 high. */
    private fun swipeWheel(text: String, rows: Int) = rule.swipeWheel(text, rows, 128.dp / 3)

    /** Remind type wheel: the types offered follow the date and repetition, and the wheel starts on the given type, or on "no reminder" when that type is not offered. */
    @Test
    fun remindWheel_startsOnGivenTypeAmongOnesOffered() {
        val past = LocalDate.now().minusDays(5).localDateToTimestamp()
        val today = LocalDate.now().localDateToTimestamp()
        val future = LocalDate.now().plusDays(5).localDateToTimestamp()
        // (type, date, repeat cycle) to the type the wheel starts on
        val cases = listOf(
            Triple(DaysAhead, past, 0) to NoRemind,
            Triple(DaysAhead, past, 1) to DaysAhead,
            Triple(DaysPassed, today, 0) to DaysPassed,
            Triple(TheDay, future, 0) to TheDay,
            Triple(DaysPassed, future, 0) to NoRemind,
        )
        // The starting case is never in the table; each loop pass assigns a new Triple, and the
        // changed key rebuilds the picker.
        var case by mutableStateOf(Triple(NoRemind, today, 0))
        var picked: MemoryRemindType? = null
        show {
            key(case) {
                RemindWheelPicker(type = case.first, timestamp = case.second, repeatCycle = case.third,
                    initialDay = 1, initialHour = 9, initialMinute = 30,
                    onTypeChanged = { picked = it }, onDayChanged = {}, onHourChanged = {}, onMinuteChanged = {})
            }
        }
        for ((input, expected) in cases) {
            // Cleared first, so a rebuilt picker that reports nothing fails with null instead of
            // passing on the previous case's value.
            picked = null
            case = input
            rule.waitForIdle()
            // The message names the (type, date, cycle) triple, so a failure shows which row
            // broke, for example (DaysPassed, future, 0) expecting NoRemind.
            assertEquals("$input", expected, picked)
        }
    }
}

package com.soldadex.memories.memory

import android.Manifest
import com.soldadex.memories.resetDatabase
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.soldadex.memories.R
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.global.MEMORY_REMIND_CHANNEL
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.memory.edit.MemoryCreateActivity
import com.soldadex.memories.memory.enums.MemoryRemindType
import com.soldadex.memories.memory.enums.MemoryTag
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.sign

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h851dp")
class MemoryCreateActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private fun str(id: Int) = app.getString(id)
    private val dao get() = AppDatabase.getDatabase(app).memoryRecordDao()

    @Before
    fun setUp() {
        resetDatabase()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() = resetDatabase()

    /** The memory tab's "+" starts the screen with a plain intent; the category picker opens once the official check is back. */
    private fun openCreate(): ActivityScenario<MemoryCreateActivity> {
        val scenario = ActivityScenario.launch<MemoryCreateActivity>(Intent(app, MemoryCreateActivity::class.java))
        rule.await { scenario.activity().viewModel.hasOfficial.value != null }
        rule.waitForIdle()
        return scenario
    }

    /** Save finishes the screen once the record is stored. */
    private fun save(scenario: ActivityScenario<MemoryCreateActivity>) {
        rule.onAllNodesWithText("OK").onFirst().performClick()
        val activity = scenario.activity()
        rule.await { activity.isFinishing }
        scenario.close()
    }

    /** Two memories, one after the other: each is stored with its title and category under its own id; the pinned one becomes TopMemoryId; the second save passes the interstitial first. */
    @Test
    fun createTwoRecords_storedWithOwnIds_pinnedOneIsTop() {
        var screen = openCreate()
        rule.onNodeWithText(str(R.string.tag_birthday)).performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("Mum's birthday")
        save(screen)

        screen = openCreate()
        rule.onNodeWithText(str(R.string.tag_countdown)).performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("Trip")
        rule.onAllNodes(isToggleable())[0].performClick()
        save(screen)

        val records = runBlocking { dao.getAllMemoryRecords() }.sortedBy { it.id }
        assertEquals(listOf("Mum's birthday" to MemoryTag.Birthday.value, "Trip" to MemoryTag.Countdown.value),
            records.map { it.title to it.dateTag })
        assertEquals(listOf(false, true), records.map { it.isTop })
        assertEquals(records[1].id, PreferencesHelper.getInt("TopMemoryId", 0))
        assertEquals(2, PreferencesHelper.getInt("SaveMemoryCount", 0))
    }

    /** A reminder picked in the remind dialog is scheduled under the new record's request code at its time; when it fires, AlarmReceiver posts it on the reminder channel. */
    @Test
    fun reminder_scheduledForNewRecord_postsNotification() {
        val screen = openCreate()
        rule.onNodeWithText(str(R.string.tag_big_day)).performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("Exam")
        rule.onNodeWithText(str(R.string.remind)).performClick()
        // Today's date offers: no reminder, on the day, days passed. Two rows up picks "days passed" (1 day, 00:00).
        rule.swipeWheel(MemoryRemindType.NoRemind.title(), -2, 188.dp / 3)
        rule.onNodeWithText(app.getString(R.string.remind_days_passed_at_time, 1, "00:00")).assertExists()
        rule.onAllNodesWithText("OK").onLast().performClick()
        save(screen)

        val record = runBlocking { dao.getAllMemoryRecords() }.single()
        assertEquals(Triple(MemoryRemindType.DaysPassed.value, 1, 0L), Triple(record.remindType, record.remindDays, record.remindTime))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.triggerAtTime)
        assertEquals(record.id * 100, shadowOf(alarm.operation).requestCode)

        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(MEMORY_REMIND_CHANNEL, posted.channelId)
        assertEquals("Exam", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.memory_already_n_days, "Exam", 1), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}

internal fun <A : Activity> ActivityScenario<A>.activity(): A {
    var activity: A? = null
    onActivity { activity = it }
    return activity!!
}

/** Drags the wheel showing [text] by [rows] rows of [rowHeight] (up when negative), slowly, so it snaps to the row reached. */
internal fun ComposeTestRule.swipeWheel(text: String, rows: Int, rowHeight: Dp) {
    onNode(hasText(text) and hasAnyAncestor(hasScrollToIndexAction()), useUnmergedTree = true).performTouchInput {
        val distance = rows * rowHeight.toPx() + sign(rows.toFloat()) * viewConfiguration.touchSlop
        if (rows < 0) swipeUp(centerY, centerY + distance, 1500) else swipeDown(centerY, centerY + distance, 1500)
    }
    waitForIdle()
}

/** Lets the main looper and the database threads run until [condition] holds (at most about 5 s). */
internal fun ComposeTestRule.await(condition: suspend () -> Boolean) {
    repeat(250) {
        if (runBlocking { condition() }) return
        waitForIdle()
        Thread.sleep(20)
    }
    assertTrue("still waiting after 5 s", runBlocking { condition() })
}

/*
 * Robolectric tests of MainActivity's memory tab against a database seeded with three records
 * dated around today, with the countdown record pinned as the top record. Each test resets the ad
 * SDK and the database, seeds it, then launches MainActivity through open(), which waits until the
 * seeded list has loaded. waitFor idles the main looper on every poll so database results reach
 * the screen. The tests cover the tag filter and its CacheSelectedTag preference, the intents
 * started by the header, gear and add buttons, a reload on resume, and swipe-to-delete behind a
 * confirm dialog.
 */
package com.soldadex.memories.home

import android.app.Application
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.swipe
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.soldadex.memories.AppDriver
import com.soldadex.memories.MainActivity
import com.soldadex.memories.R
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.localDateToTimestamp
import com.soldadex.memories.global.setupADSdk
import com.soldadex.memories.memory.detail.MemoryDetailActivity
import com.soldadex.memories.memory.edit.MemoryCreateActivity
import com.soldadex.memories.memory.enums.MemoryTag
import com.soldadex.memories.settings.SettingsActivity
import com.soldadex.memories.resetAdSdk
import com.soldadex.memories.resetDatabase
import kotlinx.coroutines.runBlocking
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h851dp")
class MemoryTabTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so the database is looked up on each use, after resetDatabase in setUp, rather
     * than once when the test object is built.
     */
    private val dao get() = AppDatabase.getDatabase(app).memoryRecordDao()
    private lateinit var main: MainActivity
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Row id returned by inserting Trip, narrowed to Int; the header test expects it as the
     * recordId extra.
     */
    private var tripId = 0

    /** Waits with the main looper running, so database results reach the view models. */
    private fun waitFor(condition: () -> Boolean) =
        rule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    @Before
    fun setUp() {
        resetAdSdk()
        resetDatabase()
        runBlocking {
            val trip = dao.insertMemoryRecord(record("Trip", 10, MemoryTag.Countdown))
            tripId = trip.toInt()
            dao.insertMemoryRecord(record("Together", -100, MemoryTag.Memory))
            dao.insertMemoryRecord(record("Exam", 3, MemoryTag.BigDay))
            // The header shows the top record; the list below is what the tags filter.
            PreferencesHelper.setInt("TopMemoryId", trip.toInt(), app)
        }
    }

    /**
     * Dates are relative to today, so the day counts stay fixed: days = -100 stores a date 100
     * days ago, which the list shows as 100.
     */
    private fun record(title: String, days: Long, tag: MemoryTag) =
        MemoryRecord(title = title, targetDate = LocalDate.now().plusDays(days).localDateToTimestamp(), dateTag = tag.value)

    private fun open() {
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { main = it }
        // Either title will do, because a cached tag may leave only one of them listed: BigDay
        // shows Exam, Memory shows Together.
        waitFor { rule.onAllNodesWithText("Exam").fetchSemanticsNodes().isNotEmpty() ||
                rule.onAllNodesWithText("Together").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Expects exactly one node per text, so a title shown both in the header and in the list would
     * fail here.
     */
    private fun shown(vararg titles: String) = titles.forEach { rule.onAllNodesWithText(it).assertCountEquals(1) }

    /** All records are listed with their day counts; a tag shows only its records and is saved as the cached tag. */
    @Test
    fun tagFilter_showsOnlyThatTag() {
        open()
        shown("Together", "Exam", "100", "3")
        // Trip is the top record, so it appears in the header and again in the unfiltered list.
        rule.onAllNodesWithText("Trip").assertCountEquals(2)

        rule.onNodeWithText(MemoryTag.Memory.title()).performClick()
        rule.onAllNodesWithText("Exam").assertCountEquals(0)
        // Trip is a Countdown record, so its one remaining node is the header.
        shown("Together", "Trip")
        // The -1 default makes the check fail if no tag was cached.
        assertEquals(MemoryTag.Memory.value, PreferencesHelper.getInt("CacheSelectedTag", -1, app))
    }

    /** The cached tag is applied again when the memory tab is opened anew. */
    @Test
    fun cachedTag_appliedOnNextStart() {
        // Set before launch, so the first load already filters to BigDay.
        PreferencesHelper.setInt("CacheSelectedTag", MemoryTag.BigDay.value, app)
        open()
        shown("Exam")
        rule.onAllNodesWithText("Together").assertCountEquals(0)
    }

    /** The header opens its record's detail screen, the gear Settings, "+" the create screen; a record added meanwhile is listed on return. */
    @Test
    fun header_gear_and_add_openTheirScreens_newRecordListedOnReturn() {
        open()
        // nextStartedActivity removes the intent it returns, so each call checks the one activity
        // started since the previous call.
        fun started() = shadowOf(main).nextStartedActivity
        rule.onAllNodesWithText("Trip")[0].performClick()
        started().let {
            assertEquals(MemoryDetailActivity::class.java.name, it.component?.className)
            assertEquals(tripId, it.getIntExtra("recordId", -1))
        }
        rule.onNode(hasContentDescription("") and hasClickAction()).performClick()
        assertEquals(SettingsActivity::class.java.name, started().component?.className)
        // The add button is matched as the clickable node with neither text nor content
        // description; onNode fails if more than one node matches.
        val wordless = SemanticsMatcher("no words") { SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config }
        rule.onNode(hasClickAction() and wordless).performClick()
        assertEquals(MemoryCreateActivity::class.java.name, started().component?.className)

        // Going from RESUMED to STARTED pauses MainActivity, and the record is inserted while it
        // is paused; the return to RESUMED must reload the list to show Concert with its count of
        // 42.
        scenario.moveToState(Lifecycle.State.STARTED)
        runBlocking { dao.insertMemoryRecord(record("Concert", 42, MemoryTag.BigDay)) }
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitFor { rule.onAllNodesWithText("Concert").fetchSemanticsNodes().isNotEmpty() }
        shown("42")
    }

    /** Swiping a cell left asks through ConfirmDialog, which carries the banner ad; OK deletes the record. */
    @Test
    fun swipeLeft_confirm_deletesRecord() {
        setupADSdk(app)
        open()
        val y = rule.onNodeWithText("Exam").fetchSemanticsNode().boundsInRoot.center.y
        // Drags across the root at Exam's vertical centre, from 90% to 10% of the width, a left
        // swipe over that row only.
        rule.onRoot().performTouchInput { swipe(Offset(width * 0.9f, y), Offset(width * 0.1f, y), 300) }
        rule.onNodeWithText(app.getString(R.string.delete_confirm)).assertExists()
        // The banner is looked for in the window's view hierarchy rather than through the compose
        // rule.
        waitFor { "Ad" in AppDriver().texts(main.window.decorView) }

        rule.onNodeWithText("OK").performClick()
        // Waits for the row to leave the database, then for the list to drop it; the other two
        // records must survive.
        waitFor { runBlocking { dao.getAllMemoryRecords() }.none { it.title == "Exam" } }
        waitFor { rule.onAllNodesWithText("Exam").fetchSemanticsNodes().isEmpty() }
        assertTrue(runBlocking { dao.getAllMemoryRecords() }.map { it.title }.containsAll(listOf("Trip", "Together")))
    }
}

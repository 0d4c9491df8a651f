package com.soldadex.memories.home

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.soldadex.memories.MainActivity
import com.soldadex.memories.R
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.localDateToTimestamp
import com.soldadex.memories.home.setup.AddOfficialMemoryActivity
import com.soldadex.memories.memory.enums.MemoryTag
import com.soldadex.memories.resetAdSdk
import com.soldadex.memories.resetDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class FirstRunTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private fun str(id: Int) = app.getString(id)
    private val records get() = runBlocking { AppDatabase.getDatabase(app).memoryRecordDao().getAllMemoryRecords() }

    /** Waits with the main looper running, so database results reach the view models. */
    private fun waitFor(condition: () -> Boolean) =
        rule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    @Before
    fun setUp() {
        resetAdSdk()
        resetDatabase()
    }

    private fun openSetup(): AddOfficialMemoryActivity {
        lateinit var setup: AddOfficialMemoryActivity
        ActivityScenario.launch(AddOfficialMemoryActivity::class.java).onActivity { setup = it }
        return setup
    }

    /**
     * With no records, MainActivity opens the setup once. Agree saves the agreement; the start
     * button stores the first day (the wheel's day, today by default) with the holidays and
     * closes the setup; back on the memory tab the records are listed with their day counts.
     */
    @Test
    fun firstRun_agreeAndStart_recordsListed() {
        val main = ActivityScenario.launch(MainActivity::class.java)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(AddOfficialMemoryActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val setup = openSetup()
        rule.onNodeWithText(str(R.string.agree)).performClick()
        assertTrue(PreferencesHelper.getBoolean("hasShownAgreement", false, app))
        rule.onNodeWithText(str(R.string.start_story)).performClick()
        waitFor { setup.isFinishing }

        val official = records.single { it.isOfficial }
        assertEquals(Triple(str(R.string.memory_official_title), true, MemoryTag.BeginDay.value), Triple(official.title, official.isTop, official.dateTag))
        assertEquals(LocalDate.now().localDateToTimestamp(), official.targetDate)
        assertEquals(setOf(official.title, str(R.string.new_year), str(R.string.christmas_day), str(R.string.valentine_day)),
            records.map { it.title }.toSet())

        main.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        waitFor { runCatching { rule.onNodeWithText(str(R.string.valentine_day)).assertExists() }.isSuccess }
        assertNull(shadowOf(app).nextStartedActivity)
        rule.onAllNodesWithText(str(R.string.today)).assertCountEquals(2)
    }

    /** Skip (agreement already accepted, so no dialog) stores only the New Year and Christmas: no first day, no Valentine's Day. */
    @Test
    fun skip_storesHolidaysOnly() {
        PreferencesHelper.setBoolean("hasShownAgreement", true, app)
        val setup = openSetup()
        rule.onNodeWithText(str(R.string.skip)).performClick()
        waitFor { setup.isFinishing }
        assertEquals(setOf(str(R.string.new_year), str(R.string.christmas_day)), records.map { it.title }.toSet())
    }

    /** The date wheel sets the first day: one row back on the year wheel stores the same day a year ago. */
    @Test
    fun yearWheelOneRowBack_firstDayAYearAgo() {
        PreferencesHelper.setBoolean("hasShownAgreement", true, app)
        val setup = openSetup()
        rule.onNodeWithText(LocalDate.now().year.toString()).performTouchInput {
            swipeDown(startY = centerY, endY = centerY + height * 1.2f, durationMillis = 1500)
        }
        rule.onNodeWithText(str(R.string.start_story)).performClick()
        waitFor { setup.isFinishing }
        assertEquals(LocalDate.now().minusYears(1).localDateToTimestamp(), records.single { it.isOfficial }.targetDate)
    }

    /** Cancel on the agreement leaves the setup without saving the agreement or storing anything. */
    @Test
    fun agreementCancel_leavesWithoutSaving() {
        val setup = openSetup()
        rule.onNodeWithText(str(R.string.cancel)).performClick()
        assertTrue(setup.isFinishing)
        assertFalse(PreferencesHelper.getBoolean("hasShownAgreement", false, app))
        assertEquals(0, records.size)
    }
}

package com.soldadex.memories.memory

import android.app.AlarmManager
import com.soldadex.memories.resetDatabase
import android.app.Application
import android.content.Intent
import android.os.Parcel
import android.view.Choreographer
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.soldadex.memories.R
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.widget.WidgetRecord
import com.soldadex.memories.global.AlarmUtil
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.localDateToTimestamp
import com.soldadex.memories.memory.edit.MemoryEditActivity
import com.soldadex.memories.memory.enums.MemoryRemindType
import com.soldadex.memories.memory.enums.MemoryTag
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h851dp")
class MemoryEditActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private fun str(id: Int) = app.getString(id)
    private val db get() = AppDatabase.getDatabase(app)
    private fun stored(id: Int) = runBlocking { db.memoryRecordDao().getMemoryRecordById(id) }

    @Before
    fun setUp() = resetDatabase()

    @After
    fun tearDown() = resetDatabase()

    private fun insert(record: MemoryRecord) =
        runBlocking { record.copy(id = db.memoryRecordDao().insertMemoryRecord(record).toInt()) }

    /** The detail screen's Edit starts the screen with the record as Parcelable extra "record"; Android hands the intent over as a parcel, and the detail screen's next frame is still due as the screen opens. */
    private fun openEdit(record: MemoryRecord): ActivityController<MemoryEditActivity> {
        val parcel = Parcel.obtain()
        Intent(app, MemoryEditActivity::class.java).putExtra("record", record).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val intent = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(MemoryRecord::class.java.classLoader) }
        parcel.recycle()
        Choreographer.getInstance().postFrameCallback { }
        val controller = Robolectric.buildActivity(MemoryEditActivity::class.java, intent).setup()
        rule.waitForIdle()
        return controller
    }

    /** Title, date (switched to lunar in the date dialog) and pin are each saved at once with the memory_updated toast, also after the screen is made again; the official record has no category row and keeps its thumbnail; a pinned memory opens with "Pin to top" on. */
    @Test
    fun edit_savesEachChangeAtOnce() {
        val date = LocalDate.of(2024, 3, 10).localDateToTimestamp()
        val record = insert(MemoryRecord(isOfficial = true, title = "Old", targetDate = date, isTop = true,
            dateTag = MemoryTag.BeginDay.value, bgImageThumbnailPath = "/data/thumb.png"))
        PreferencesHelper.setInt("TopMemoryId", record.id)
        val screen = openEdit(record)
        rule.onNodeWithText(str(R.string.date_category)).assertDoesNotExist()
        rule.onAllNodes(isToggleable())[0].assertIsOn()

        rule.onNode(hasSetTextAction()).performTextReplacement("New title")
        rule.await { stored(record.id)?.title == "New title" }
        assertEquals(str(R.string.memory_updated), ShadowToast.getTextOfLatestToast())
        assertEquals("/data/thumb.png", stored(record.id)?.bgImageThumbnailPath)
        // Turned, the screen is made again with the same view model; the later changes keep the title.
        screen.recreate()
        rule.waitForIdle()

        rule.onNodeWithText(str(R.string.date)).performClick()
        rule.onNodeWithText(str(R.string.lunar)).performClick()
        rule.onAllNodesWithText(str(R.string.sure)).onLast().performClick()
        rule.await { stored(record.id)?.isLunar == true }
        assertEquals(date, stored(record.id)?.targetDate)

        rule.onAllNodes(isToggleable())[0].performClick()
        rule.await { stored(record.id)?.isTop == false }
        assertEquals(-1, PreferencesHelper.getInt("TopMemoryId", 0))
        assertEquals("New title", stored(record.id)?.title)
    }

    /** Delete memory asks first; confirming cancels the reminder, removes the widget rows and the record, and closes the screen. */
    @Test
    fun delete_removesReminderWidgetRowsAndRecord() {
        val record = insert(MemoryRecord(title = "Exam", targetDate = LocalDate.now().plusDays(3).localDateToTimestamp(),
            remindType = MemoryRemindType.TheDay.value, remindTime = 9 * 3600L))
        AlarmUtil.handleAlarm(app, record)
        runBlocking { db.widgetRecordDao().insertWidgetRecord(WidgetRecord(systemWidgetId = 7, memoryId = record.id, style = 0)) }
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        assertEquals(1, alarms.scheduledAlarms.size)

        val activity = openEdit(record).get()
        rule.onNodeWithText(str(R.string.delete_memory)).performClick()
        rule.onNodeWithText(str(R.string.delete_confirm)).assertExists()
        rule.onNodeWithText("OK").performClick()
        rule.await { activity.isFinishing }

        assertNull(stored(record.id))
        assertEquals(emptyList<Int>(), runBlocking { db.widgetRecordDao().getWidgetIdsByMemoryId(record.id) })
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertEquals(str(R.string.deleting_done), ShadowToast.getTextOfLatestToast())
    }
}

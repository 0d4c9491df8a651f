/*
 * Drives MemoryDetailActivity end to end under Robolectric, against the real database from
 * AppDatabase. Each test inserts a record, launches the screen with its id, acts through Compose
 * semantics nodes, and then waits on the DAO until the write it expects appears. Image flows
 * answer the activity's result requests by hand through pickAndCrop: the picker request first,
 * then UCrop's. The test checks the files and paths left behind. Shared helpers assume the button
 * order of the top bar and of the background sheet.
 */
package com.soldadex.memories.memory.detail

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.soldadex.memories.R
import com.soldadex.memories.resetDatabase
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.monthCountText
import com.soldadex.memories.database.memory.weekCountText
import com.soldadex.memories.database.memory.yearCountText
import com.soldadex.memories.global.localDateToTimestamp
import com.soldadex.memories.home.views.MemoryBGType
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.memory.edit.MemoryEditActivity
import com.soldadex.memories.memory.enums.MemoryTag
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h851dp-xxhdpi")
class MemoryDetailActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private fun str(id: Int) = app.getString(id)
    /**
     * A getter, so AppDatabase.getDatabase(app) is asked again on every use instead of holding one
     * DAO across the reset between tests.
     */
    private val dao get() = AppDatabase.getDatabase(app).memoryRecordDao()
    private fun stored(id: Int) = runBlocking { dao.getMemoryRecordById(id) }
    /**
     * Returns a copy carrying the id the insert produced, so later lookups and the "recordId"
     * extra point at the stored row.
     */
    private fun insert(record: MemoryRecord) = runBlocking { record.copy(id = dao.insertMemoryRecord(record).toInt()) }
    /**
     * Exactly 400 days before today, which is why the Day format is expected to show "400".
     */
    private val longAgo = LocalDate.now().minusDays(400).localDateToTimestamp()
    private lateinit var scenario: ActivityScenario<MemoryDetailActivity>

    @Before
    @After
    fun reset() = resetDatabase()

    /**
     * Polls for up to 5000 ms, running the suspend condition with runBlocking on each try, so a
     * test waits for a database write that may not be done when the tap returns.
     */
    private fun waitForDb(condition: suspend () -> Boolean) = rule.waitUntil(5000) { runBlocking { condition() } }

    /** As the home header and the widgets start it: Int extra "recordId". */
    private fun open(record: MemoryRecord): Activity {
        // Filled in by onActivity, which runs synchronously, so the variable is set before it is
        // returned.
        lateinit var activity: Activity
        scenario = ActivityScenario.launch<MemoryDetailActivity>(
            Intent(app, MemoryDetailActivity::class.java).putExtra("recordId", record.id)
        ).onActivity { activity = it }
        // Waits for the title, so every test starts only after the record has been loaded and
        // drawn.
        showsText(record.title)
        return activity
    }

    private fun showsText(text: String) =
        rule.waitUntil(5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The top bar's icon buttons: 0 back, 1 share, 2 background, 3 edit. */
    private fun topBar(index: Int) =
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[index]

    /** The background sheet's cells: the custom cell (then its delete icon when it holds an image), then the system ones. */
    private fun bgCells() = rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollAction()))

    /**
     * Writes a solid red PNG of the given size into cacheDir and returns the File; calling it
     * again with the same name overwrites the file.
     */
    private fun imageFile(name: String, width: Int, height: Int) = File(app.cacheDir, name).apply {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Answers the image picker with [picked], then checks UCrop's request and answers it with [cropped]. */
    private fun pickAndCrop(activity: Activity, picked: File, cropped: File): Intent {
        // The order matters: the picker's request is taken off the queue first, and its result
        // must be delivered before the crop request exists.
        val shadow = shadowOf(activity)
        val pick = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Lets the screen handle the picked URI and start UCrop before the next request is read.
        rule.waitForIdle()
        val crop = shadow.nextStartedActivityForResult.intent
        assertEquals(UCropActivity::class.java.name, crop.component?.className)
        // The crop's input is the picked file's URI unchanged.
        assertEquals(Uri.fromFile(picked), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI, Uri::class.java))
        shadow.receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)))
        rule.waitForIdle()
        // Returned so callers can check crop options such as aspect ratio and maximum size.
        return crop
    }

    /** A tap cycles Day -> Week -> Month -> Year -> Day; each step is saved and shown, and the screen opens in the saved one. */
    @Test
    fun tap_cyclesCountFormatAndKeepsIt() {
        val record = insert(MemoryRecord(title = "Trip", targetDate = longAgo))
        open(record)
        // Day is the format shown before any tap: 400 days.
        rule.onNodeWithText("400").assertExists()

        rule.onNodeWithText("Trip").performClick()
        // The first tap moves from Day to Week; the test waits for that format value to be stored
        // before checking the text.
        waitForDb { dao.getMemoryRecordById(record.id)?.dateDisplayFormat == MemoryDateDisplayFormat.Week.value }
        showsText(record.weekCountText())
        // Closing and relaunching checks that the screen starts in the stored format, not in Day.
        scenario.close()
        open(record)
        showsText(record.weekCountText())

        // Three more taps go Month, Year, and back to Day, where "400" is shown again.
        val rest = listOf(MemoryDateDisplayFormat.Month to record.monthCountText(), MemoryDateDisplayFormat.Year to record.yearCountText(),
            MemoryDateDisplayFormat.Day to "400")
        for ((format, text) in rest) {
            rule.onNodeWithText("Trip").performClick()
            waitForDb { dao.getMemoryRecordById(record.id)?.dateDisplayFormat == format.value }
            showsText(text)
        }
    }

    /** Background -> custom cell: the picked image goes through UCrop at the screen's ratio, is copied into filesDir with a thumbnail for the widgets, and shown. */
    @Test
    fun background_pickedImageIsCroppedAndSavedWithThumbnail() {
        // The record starts on the system picture memory_bg_01 with no custom image, so tapping
        // the custom cell starts a pick instead of selecting.
        val record = insert(MemoryRecord(title = "Trip", targetDate = longAgo, bgImageName = "memory_bg_01"))
        val activity = open(record)
        topBar(2).performClick()
        bgCells()[0].performClick()

        // Larger than the picked image; the saved background must be this cropped output, not the
        // 50 x 50 source.
        val cropped = imageFile("cropped.png", 1440, 2560)
        val crop = pickAndCrop(activity, imageFile("picked.png", 50, 50), cropped)
        val metrics = app.resources.displayMetrics
        // The requested crop ratio equals the display's width over height; with the w393dp-h851dp
        // qualifiers that is about 0.46, within 0.001.
        assertEquals(metrics.widthPixels.toFloat() / metrics.heightPixels,
            crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f) / crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f), 0.001f)

        waitForDb { dao.getMemoryRecordById(record.id)?.bgType == MemoryBGType.Custom.value }
        val saved = stored(record.id)!!
        // The background is copied straight into filesDir, not left at the crop's output path in
        // cacheDir.
        assertEquals(app.filesDir, File(saved.bgImagePath!!).parentFile)
        // The stored file's bytes equal the crop output's, so it is copied without being
        // re-encoded.
        assertArrayEquals(cropped.readBytes(), File(saved.bgImagePath!!).readBytes())
        val thumb = BitmapFactory.decodeFile(saved.bgImageThumbnailPath)
        // The longer side of the 1440 x 2560 crop, 2560, comes out as 720 in the thumbnail.
        assertEquals(720, maxOf(thumb.width, thumb.height))

        // Opened again, the sheet's custom cell holds the new image: a tap selects it, no new pick.
        topBar(2).performClick()
        bgCells()[0].performClick()
        // No result request is started, so tapping the filled custom cell only selects it.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(saved.bgImagePath, stored(record.id)?.bgImagePath)
    }

    /** Official record: tapping the boy's nickname opens the text input; OK saves and shows the new name. */
    @Test
    fun nickname_isChangedThroughTextInput() {
        // An official record with the BeginDay tag shows the two nicknames; with no boyName set,
        // the boy_default text is what appears.
        val record = insert(MemoryRecord(isOfficial = true, title = "Us", targetDate = longAgo, dateTag = MemoryTag.BeginDay.value))
        open(record)
        rule.onNodeWithText(str(R.string.boy_default)).performClick()
        rule.onNodeWithText(str(R.string.input_nick)).assertExists()
        // Replaces the whole field's text, so any prefilled name does not end up in front of
        // "Leo".
        rule.onNode(hasSetTextAction()).performTextReplacement("Leo")
        rule.onNodeWithText(str(R.string.cancel)).assertExists()
        rule.onNodeWithContentDescription("Clear text").assertExists()
        rule.onNodeWithText(str(R.string.sure)).performClick()

        // Waits until "Leo" is stored before checking that the dialog has closed and the name is
        // shown.
        waitForDb { dao.getMemoryRecordById(record.id)?.boyName == "Leo" }
        rule.waitForIdle()
        rule.onNodeWithText(str(R.string.input_nick)).assertDoesNotExist()
        rule.onNodeWithText("Leo").assertExists()
        // Only the tapped side changes; girlName stays unset.
        assertNull(stored(record.id)?.girlName)
    }

    /** Share: the chosen card is drawn into a PNG and handed to the share sheet through the FileProvider; Save writes it to the gallery. */
    @Test
    fun share_chosenCardIsSharedAsImageAndSaved() {
        val record = insert(MemoryRecord(title = "Trip", targetDate = longAgo, bgImageName = "memory_bg_01"))
        val activity = open(record)
        topBar(1).performClick()
        // The third card style is chosen by its test tag before sharing.
        rule.onNodeWithTag("share_style_3").performClick()
        rule.onNodeWithText(str(R.string.share_to_friends)).performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared URI's authority is "<packageName>.provider", so the PNG is served through the
        // FileProvider instead of as a raw file path.
        assertEquals("${app.packageName}.provider", uri.authority)
        val card = BitmapFactory.decodeFile(File(app.cacheDir, "images/shared_image.png").path)
        // The card is 320 dp square in pixels; at xxhdpi, with density 3, that is 960.
        val side = (320 * app.resources.displayMetrics.density).toInt()
        assertEquals(side, card.width)
        assertEquals(side, card.height)
        // The share sheet closes once the chooser has been started.
        rule.onNodeWithText(str(R.string.share_to_friends)).assertDoesNotExist()

        val gallery = ByteArrayOutputStream()
        // The first picture the test's media store takes gets id 1.
        shadowOf(activity.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery)
        topBar(1).performClick()
        rule.onNodeWithText(str(R.string.save)).performClick()
        // The success toast shows only after the write went through.
        assertEquals(str(R.string.save_to_gallery_success), ShadowToast.getTextOfLatestToast())
        val saved = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size())
        // The saved image has the same 320 dp width as the shared card.
        assertEquals(side, saved.width)
    }

    /** Edit starts the edit screen with the record as Parcelable extra "record"; Back closes the screen. */
    @Test
    fun topBar_editAndBack() {
        val record = insert(MemoryRecord(title = "Trip", targetDate = longAgo))
        val activity = open(record)
        topBar(3).performClick()
        // Edit uses a plain start, so it appears in nextStartedActivity, not in the for-result
        // queue.
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(MemoryEditActivity::class.java.name, edit.component?.className)
        // The extra equals the inserted record, id included.
        assertEquals(record, edit.getParcelableExtra("record", MemoryRecord::class.java))
        topBar(0).performClick()
        // Back finishes the activity instead of starting anything.
        assertTrue(activity.isFinishing)
    }

    /** The record is read again on every start: changes made elsewhere show, and a deleted record closes the screen. */
    @Test
    fun start_rereadsRecordAndFinishesWhenItIsGone() {
        val record = insert(MemoryRecord(title = "Trip", targetDate = longAgo))
        lateinit var activity: Activity
        open(record)
        // Captured through the scenario, because open's return value is not kept here.
        scenario.onActivity { activity = it }
        // CREATED stops the activity; the change is then written behind its back, and RESUMED runs
        // onStart again.
        scenario.moveToState(Lifecycle.State.CREATED)
        runBlocking { dao.updateMemoryRecord(record.copy(title = "Renamed")) }
        scenario.moveToState(Lifecycle.State.RESUMED)
        showsText("Renamed")

        scenario.moveToState(Lifecycle.State.CREATED)
        // The record is deleted while the screen is stopped, so the next start finds no row.
        runBlocking { dao.deleteMemoryRecordById(record.id) }
        scenario.moveToState(Lifecycle.State.STARTED)
        // The main looper is drained on each poll, so work posted from onStart can run and finish
        // the activity.
        rule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing }
    }

    /** With a custom image stored: tapping it selects it again (no new pick), a system cell selects that picture, and delete removes the file. */
    @Test
    fun background_reselectSystemAndDelete() {
        // The stored custom image sits in filesDir, and the test later checks that this file is
        // deleted.
        val old = imageFile("old.png", 40, 60).copyTo(File(app.filesDir, "old.png"))
        val record = insert(MemoryRecord(title = "Trip", targetDate = longAgo, bgImageName = "memory_bg_01", bgImagePath = old.path))
        val activity = open(record)

        topBar(2).performClick()
        bgCells()[0].performClick()
        // Selecting the stored image sets bgType to Custom and keeps bgImagePath unchanged.
        waitForDb { dao.getMemoryRecordById(record.id)?.bgType == MemoryBGType.Custom.value }
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(old.path, stored(record.id)?.bgImagePath)

        topBar(2).performClick()
        bgCells()[4].performClick() // after the custom cell and its delete icon: memory_bg_01, 02, 03
        waitForDb { dao.getMemoryRecordById(record.id)?.bgImageName == "memory_bg_03" }
        assertEquals(MemoryBGType.System.value, stored(record.id)?.bgType)

        topBar(2).performClick()
        // With an image present, index 1 is the custom cell's delete icon.
        bgCells()[1].performClick()
        waitForDb { dao.getMemoryRecordById(record.id)?.bgImagePath == null }
        // Delete clears bgImagePath and removes the file from disk.
        assertFalse(old.exists())
    }

    /** The tappable avatar circle right above the nickname pill showing [nickname]. */
    private fun avatarAbove(nickname: String): SemanticsMatcher {
        // Bounds are read when the matcher is built, so layout must have settled before this call.
        val pill = rule.onNodeWithText(nickname).fetchSemanticsNode().boundsInRoot
        return hasClickAction() and SemanticsMatcher("above $nickname") {
            // The node must be centered within 1 px of the pill and end above the pill's top, by
            // no more than 40 px.
            abs(it.boundsInRoot.center.x - pill.center.x) < 1f && it.boundsInRoot.bottom <= pill.top && it.boundsInRoot.bottom > pill.top - 40f
        }
    }

    /** Avatar tap: the sheet offers Edit avatar (pick, 1:1 crop of at most 400 px, copied into filesDir), and Delete only once one is set. */
    @Test
    fun avatar_editCropsSquareAndDeleteOnlyWhenSet() {
        val record = insert(MemoryRecord(isOfficial = true, title = "Us", targetDate = longAgo, dateTag = MemoryTag.BeginDay.value))
        val activity = open(record)
        val boyAvatar = avatarAbove(str(R.string.boy_default))
        rule.onNode(boyAvatar).performClick()
        // No avatar is set yet, so the sheet offers no Delete.
        rule.onNodeWithText(str(R.string.delete)).assertDoesNotExist()
        rule.onNodeWithText(str(R.string.edit_avatar)).performClick()

        val crop = pickAndCrop(activity, imageFile("face.png", 30, 30), imageFile("face_cropped.png", 30, 30))
        // Avatar crops are locked to 1:1.
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f))
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f))
        // The crop's maximum width is 400 px.
        assertEquals(400, crop.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0))
        waitForDb { dao.getMemoryRecordById(record.id)?.boyAvatarPath != null }
        val avatar = File(stored(record.id)!!.boyAvatarPath!!)
        // The avatar is copied into filesDir, like the background.
        assertEquals(app.filesDir, avatar.parentFile)
        // Only the tapped side gets an avatar.
        assertNull(stored(record.id)?.girlAvatarPath)

        // The same matcher is reused, because the avatar circle keeps its place above the
        // unchanged nickname.
        rule.onNode(boyAvatar).performClick()
        rule.onNodeWithText(str(R.string.delete)).performClick()
        waitForDb { dao.getMemoryRecordById(record.id)?.boyAvatarPath == null }
    }

    /** A pick backed out of for the boy's avatar is forgotten: the girl's avatar edited next gets its crop. */
    @Test
    fun avatar_cancelledPick_nextCropGoesToTheAvatarTapped() {
        val record = insert(MemoryRecord(isOfficial = true, title = "Us", targetDate = longAgo, dateTag = MemoryTag.BeginDay.value))
        val activity = open(record)
        rule.onNode(avatarAbove(str(R.string.boy_default))).performClick()
        rule.onNodeWithText(str(R.string.edit_avatar)).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // RESULT_CANCELED ends the boy's pick with no crop started.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, Intent())
        rule.waitForIdle()

        rule.onNode(avatarAbove(str(R.string.girl_default))).performClick()
        rule.onNodeWithText(str(R.string.edit_avatar)).performClick()
        pickAndCrop(activity, imageFile("face.png", 30, 30), imageFile("face_cropped.png", 30, 30))
        waitForDb { dao.getMemoryRecordById(record.id)?.girlAvatarPath != null }
        // The crop went to the girl's avatar; the boy's stays unset.
        assertNull(stored(record.id)?.boyAvatarPath)
    }
}

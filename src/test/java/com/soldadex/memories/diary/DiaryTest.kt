/*
 * Drives the diary screens end to end under Robolectric, through the Compose rule, against a
 * database that is reset before and after each test. Each activity is started with launch, which
 * adds its scenario to scenarios; tearDown closes whatever is still open there. Entries are made
 * in two ways: write goes through the editor as a user would, while insert puts records straight
 * into the DAO with a chosen time. The system photo picker is answered by pickPhotos, and untexted
 * buttons are reached by their position in icons(). Database results reach the screen only when
 * the main looper runs, so the tests poll with await instead of asserting at once.
 */
package com.soldadex.memories.diary

import android.app.Activity
import com.soldadex.memories.resetDatabase
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.soldadex.memories.MainActivity
import com.soldadex.memories.R
import com.soldadex.memories.components.password_input.PasswordManager
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.diary.DiaryFeeling
import com.soldadex.memories.database.diary.DiaryRecord
import com.soldadex.memories.diary.detail.DiaryDetailActivity
import com.soldadex.memories.diary.edit.DiaryEditActivity
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.timestampToDateText
import com.soldadex.memories.global.timestampToWeekDay
import com.soldadex.memories.global.toTimestamp
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * The fixed 393×851 dp xxhdpi screen decides how many entries fit. The calendar tests rely on
 * this: eight later entries push a first-of-month entry out of view. NATIVE graphics makes
 * captured nodes and compressed photos hold real pixels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h851dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DiaryTest {
    /**
     * An empty rule starts no activity of its own; it finds the Compose content of whichever
     * activity launch has started.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use goes back through getDatabase after resetDatabase has run.
     */
    private val dao get() = AppDatabase.getDatabase(app).diaryRecordDao()
    /**
     * Kept in launch order. Tests that close one screen early remove it by position, for example
     * index 1 for the editor opened after a detail screen.
     */
    private val scenarios = mutableListOf<ActivityScenario<*>>()
    private fun str(id: Int, vararg args: Any) = app.getString(id, *args)

    @Before
    fun setUp() = resetDatabase()

    @After
    fun tearDown() {
        // Closes the activities first, so none is still holding the database when it is reset.
        scenarios.forEach { it.close() }
        resetDatabase()
    }

    private fun <A : Activity> launch(intent: Intent): A {
        lateinit var activity: A
        // onActivity runs its callback before returning, so activity is set by the time it is
        // read. Otherwise lateinit would throw.
        ActivityScenario.launch<A>(intent).also { scenarios += it }.onActivity { activity = it }
        // Waits for the first composition, so the new screen's nodes can be found straight away.
        rule.waitForIdle()
        return activity
    }

    /** Runs the main looper (and so the database's answers) until [condition] holds. */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            // Fails the test with this message after five seconds instead of looping forever.
            check(System.currentTimeMillis() < end) { "condition not met in 5 s" }
            shadowOf(Looper.getMainLooper()).idle()
            // A short sleep gives background work time to post its result before the looper is
            // idled again.
            Thread.sleep(5)
        }
    }

    /** The activity that [action] starts (anything started before it is passed over). */
    private fun started(action: () -> Unit): Intent {
        // Drains the queue of earlier starts, so the intent returned is the first one that action
        // caused.
        while (shadowOf(app).nextStartedActivity != null) { }
        action()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * One colour per photo index, so write can take at most three photos. The stored order is
     * later checked by reading pixel (0, 0) of each file.
     */
    private val colors = intArrayOf(Color.RED, Color.BLUE, Color.GREEN)

    private fun photo(name: String, color: Int = Color.WHITE): Uri {
        val file = File(app.cacheDir, "$name.png")
        // An 8×8 bitmap of one colour: any pixel identifies the photo. A second call with the same
        // name overwrites the file.
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Taps the add tile and answers the system picker it opens with [uris]. */
    private fun pickPhotos(activity: Activity, vararg uris: Uri) {
        rule.onNodeWithTag("diary_photo_add").performClick()
        // The add tile starts the picker for a result; the shadow records that request so it can
        // be answered below.
        val request = shadowOf(activity).nextStartedActivityForResult
        // The first uri creates the clip and the rest are added as items, so one answer carries a
        // whole batch. At least one uri is required.
        val clip = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        rule.waitForIdle()
    }

    /** Writes an entry as the new-entry button does: the feeling picker opens by itself, then text, photos, Save. */
    private fun write(text: String, feeling: Int, photos: Int): DiaryRecord {
        val activity = launch<DiaryEditActivity>(Intent(app, DiaryEditActivity::class.java))
        // The feeling picker is already open on a new entry, so a feeling is chosen before the
        // text field can be reached.
        rule.onNodeWithText(str(feeling)).performClick()
        // Assumes the editor has exactly one text field.
        rule.onNode(hasSetTextAction()).performTextInput(text)
        if (photos > 0) pickPhotos(activity, *Array(photos) { photo("$text$it", colors[it]) })
        rule.onNodeWithText(str(R.string.save)).performClick()
        // Saving finishes the editor, and that only happens after the record has been written.
        await { activity.isFinishing }
        // The editor was the last scenario launched. Closing and removing it here keeps the later
        // scenario indexes right.
        scenarios.removeAt(scenarios.lastIndex).close()
        // Finds the saved record by its text, so each written text must be unique.
        return runBlocking { dao.getAllDiaryRecords() }.first { it.content == text }
    }

    private fun images(record: DiaryRecord?): List<String> =
        if (record?.imgJson.isNullOrEmpty()) emptyList() else Gson().fromJson(record!!.imgJson, Array<String>::class.java).toList()

    /** The app's main screen, its third tab. */
    private fun openDiaryTab() {
        launch<MainActivity>(Intent(app, MainActivity::class.java))
        // Taps the tab by its label.
        rule.onNodeWithText(str(R.string.diary_tab)).performClick()
    }

    /** Clickable icons without text, in screen order (e.g. the list's lock and search icons, the detail's top bar). */
    private fun icons() = rule.onAllNodes(hasClickAction() and
            SemanticsMatcher("no text") { SemanticsProperties.Text !in it.config && SemanticsProperties.EditableText !in it.config })

    /** Whether [node] draws more than one flat colour, as an icon on its background does. */
    private fun drawsImage(node: SemanticsNodeInteraction) = node.captureToImage().asAndroidBitmap().let { b ->
        IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.distinct().size > 1
    }

    private fun insert(content: String, time: LocalDateTime, feeling: DiaryFeeling = DiaryFeeling.NONE, imgJson: String = "") =
        runBlocking { dao.insertDiaryRecord(DiaryRecord(content = content, createTime = time.toTimestamp(), feeling = feeling.value, imgJson = imgJson)).toInt() }

    /** Job 3: a new entry keeps its text and feeling; photos picked in one go move from the temporary folder to files of their own, named after its id. */
    @Test
    fun write_storesTextFeelingAndPhotos() {
        // Three photos, coloured red, blue and green in that order.
        val record = write("Beach day", R.string.diary_feeling_happy, 3)

        assertEquals(DiaryFeeling.HAPPY.value, record.feeling)
        val images = images(record)
        assertEquals(3, images.distinct().size)
        // Every stored path must exist and be named after the new record's id, with the "dairy_"
        // prefix as the code writes it.
        images.forEach { assertTrue(it, File(it).exists() && File(it).name.startsWith("dairy_${record.id}_")) }
        // The colours come back in picking order, so the photos kept their order through the move.
        assertEquals(colors.toList(), images.map { BitmapFactory.decodeFile(it).getPixel(0, 0) })
        // The temporary folder is left empty; if it no longer exists, listFiles gives null and
        // that counts as 0.
        assertEquals(0, File(app.filesDir, "dairy_tmp").listFiles()?.size ?: 0)
    }

    /** Job 1: the tab lists the written entries and the first-run guide entry under one day header, with feeling and photo count; card, thumbnail and "+" open their screens. */
    @Test
    fun diaryTab_listsEntriesByDay_opensDetailViewerAndEditor() {
        write("Beach day", R.string.diary_feeling_happy, 2)
        write("Rainy walk", R.string.diary_feeling_sad, 1)
        openDiaryTab()
        // didAddGuideDiary is not set here, so the first run adds the guide entry next to the two
        // written ones.
        val guide = str(R.string.guide_diary_content)
        // Only the guide entry has three photos (the others have 2 and 1), so this waits until it
        // has been added.
        await { rule.onAllNodesWithText(str(R.string.diary_image_count, 3)).fetchSemanticsNodes().isNotEmpty() }

        val guideRecord = runBlocking { dao.getAllDiaryRecords() }.first { it.content == guide }
        assertEquals(3, images(guideRecord).count { File(it).exists() })
        val now = System.currentTimeMillis()
        // All three entries were made today, so exactly one header shows today's month and
        // weekday.
        rule.onAllNodesWithText("${now.timestampToDateText("MMMM")}·${now.timestampToWeekDay()}").assertCountEquals(1)
        val list = rule.onNode(hasScrollToNodeAction())
        list.performScrollToNode(hasText("Rainy walk"))
        // The card merges its texts: one photo, and the feeling followed by " · ".
        rule.onNodeWithText("Rainy walk").assert(hasText(str(R.string.diary_image_count, 1)) and hasText("${str(R.string.diary_feeling_sad)} · ", substring = true))

        val detail = started { rule.onNodeWithText("Rainy walk").performClick() }
        assertEquals(DiaryDetailActivity::class.java.name, detail.component?.className)
        // The card opens the detail screen with the record's own id.
        assertEquals(runBlocking { dao.getAllDiaryRecords() }.first { it.content == "Rainy walk" }.id, detail.getIntExtra("recordId", -1))

        list.performScrollToNode(hasText("Beach day"))
        rule.onNodeWithText("Beach day").assert(hasText(str(R.string.diary_image_count, 2)))
        // Clickable nodes inside the card, in order; the second one is taken as the first
        // thumbnail.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasText("Beach day")))[1].performClick()
        // The photo viewer is found as the node with a horizontal scroll range, its pager.
        val pager = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
        // A tap on the viewer closes it.
        pager.performClick()
        pager.assertDoesNotExist()

        val edit = started { rule.onNodeWithTag("diary_add").performClick() }
        assertEquals(DiaryEditActivity::class.java.name, edit.component?.className)
        // "+" opens the editor with no recordId, which makes a new entry.
        assertFalse(edit.hasExtra("recordId"))
    }

    /** Job 2: the calendar shows a day's feeling and a tap scrolls the list there; search filters and highlights, Cancel restores. */
    @Test
    fun calendarScrollsToDay_searchFiltersHighlightsAndCancels() {
        // Setting this flag keeps the guide entry out, so only the inserted entries are listed.
        PreferencesHelper.setBoolean("didAddGuideDiary", true)
        val month = LocalDate.now().withDayOfMonth(1)
        insert("Old friends met", month.atTime(12, 0), DiaryFeeling.CALM)
        // Eight entries on the 2nd, at 9:00 to 9:07. They fill the screen, so the entry on the 1st
        // starts out of view.
        repeat(8) { insert("Filler $it", month.plusDays(1).atTime(9, it)) }
        openDiaryTab()
        rule.onNodeWithText("Filler 7").assertExists()

        // The calendar marks the 1st with the calm feeling's icon.
        rule.onNodeWithContentDescription(str(R.string.diary_feeling_calm)).assertExists()
        rule.onNodeWithText("Old friends met").assertDoesNotExist()
        // Taps day 1 in the calendar. This assumes no other node shows the text "1".
        rule.onNodeWithText("1").performClick()
        rule.onNodeWithText("Old friends met").assertExists()

        // The third untexted icon on the list screen is search.
        icons()[2].performClick()
        rule.onNode(hasSetTextAction()).performTextInput("FRIEND")
        rule.onNode(hasSetTextAction()).performImeAction()
        // The fillers disappearing shows the filter has been applied.
        await { rule.onAllNodesWithText("Filler 7").fetchSemanticsNodes().isEmpty() }
        // The merged card holds several texts; this picks the entry's own text with its styling.
        val shown = rule.onNodeWithText("Old friends met").fetchSemanticsNode().config[SemanticsProperties.Text].single { it.text == "Old friends met" }
        // The uppercase query highlights "friend" in lowercase, so matching ignores case. The
        // single span covers just the match.
        assertEquals("friend", shown.spanStyles.single().let { shown.text.substring(it.start, it.end) })

        rule.onNodeWithText(str(R.string.cancel)).performClick()
        // Cancel brings back the full list, fillers included.
        await { rule.onAllNodesWithText("Filler 7").fetchSemanticsNodes().isNotEmpty() }
    }

    /** While a search is shown, a calendar tap scrolls the found entries to that day's first one. */
    @Test
    fun calendarTapWhileSearching_scrollsToTheDayInTheFoundEntries() {
        PreferencesHelper.setBoolean("didAddGuideDiary", true)
        val month = LocalDate.now().withDayOfMonth(1)
        insert("Trip plan first", month.atTime(12, 0))
        repeat(8) { insert("Note $it", month.plusDays(1).atTime(9, it)) }
        // Eight matching entries on the 3rd keep "Trip plan first" (on the 1st) out of view even
        // after filtering.
        repeat(8) { insert("Trip plan $it", month.plusDays(2).atTime(9, it)) }
        insert("Note on top", month.plusDays(3).atTime(9, 0))
        openDiaryTab()

        icons()[2].performClick()
        rule.onNode(hasSetTextAction()).performTextInput("trip")
        rule.onNode(hasSetTextAction()).performImeAction()
        // The notes disappearing shows the search has been applied.
        await { rule.onAllNodesWithText("Note on top").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Trip plan first").assertDoesNotExist()
        rule.onNodeWithText("1").performClick()
        // The tap scrolled within the found entries and not the full list.
        rule.onNodeWithText("Trip plan first").assertExists()
    }

    /** Job 4: the detail screen shows the entry; a photo opens the viewer (Back closes it), Edit opens the editor, Share renders an image to share, More shares the app or deletes after confirming. */
    @Test
    fun detail_viewsPhotoEditsSharesAndDeletes() {
        val record = write("Beach day", R.string.diary_feeling_happy, 2)
        val activity = launch<DiaryDetailActivity>(Intent(app, DiaryDetailActivity::class.java).putExtra("recordId", record.id))
        rule.onNodeWithText("Beach day").assertExists()
        rule.onNodeWithText(str(R.string.diary_feeling_happy)).assertExists()
        // 9 is the length of "Beach day", counting the space.
        rule.onNodeWithText(str(R.string.diary_text_count, 9)).assertExists()
        // Back, share, more and edit each show their image.
        listOf(0, 1, 2, 5).forEach { assertTrue("icon $it", drawsImage(icons()[it])) }

        // With two photos the icons run back, share, more, first photo, second photo, edit. Index
        // 4 opens the second photo, hence "2 / 2".
        icons()[4].performClick()
        rule.onNodeWithText("2 / 2").assertExists()
        // Back closes the viewer and leaves the detail screen open.
        activity.onBackPressedDispatcher.onBackPressed()
        rule.onNodeWithText("2 / 2").assertDoesNotExist()
        assertFalse(activity.isFinishing)

        icons()[5].performClick()
        val edit = shadowOf(activity).nextStartedActivity
        // Compares class and id as one pair: the editor opens on this record.
        assertEquals(DiaryEditActivity::class.java.name to record.id, edit.component?.className to edit.getIntExtra("recordId", -1))

        icons()[1].performClick()
        // The screen is drawn, as every frame on a device (the card records itself while drawn).
        // The screen is drawn, as every frame on a device: the card records itself while drawn.
        rule.onNodeWithText(str(R.string.share_to_friends)).captureToImage()
        // Share starts a chooser; the real share intent is inside it as EXTRA_INTENT.
        rule.onNodeWithText(str(R.string.share_to_friends)).performClick()
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/png", share.type)
        // The rendered card is written to the cache as a PNG taller than 100 px.
        assertTrue(BitmapFactory.decodeFile(File(app.cacheDir, "images/shared_image.png").path).height > 100)

        icons()[2].performClick()
        rule.onNodeWithText(str(R.string.share_app)).performClick()
        // More → share app sends plain text, again wrapped in a chooser.
        assertEquals("text/plain", shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)

        icons()[2].performClick()
        rule.onNodeWithText(str(R.string.delete)).performClick()
        // Deleting needs the confirmation dialog's OK.
        rule.onNodeWithText("OK").performClick()
        // The record is gone from the database before the screen finishes.
        await { runBlocking { dao.getDiaryRecordById(record.id) } == null }
        assertTrue(activity.isFinishing)
    }

    /** Editing: no feeling picker pops up; removed photos are gone from disk and from the open detail screen; Done without scrolling keeps the entry's date, one row up moves it a day. */
    @Test
    fun edit_removesPhotos_andMovesDate() {
        val photos = listOf(photo("a"), photo("b")).map { it.path!! }
        // An existing entry with two photos, dated 5 March 2024 at 10:30.
        val id = insert("Old trip", LocalDateTime.of(2024, 3, 5, 10, 30), DiaryFeeling.WARM, Gson().toJson(photos))
        // The detail screen stays open as scenario 0 while the editor becomes scenario 1.
        launch<DiaryDetailActivity>(Intent(app, DiaryDetailActivity::class.java).putExtra("recordId", id))
        // 4 toolbar icons plus 2 photos make 6.
        assertEquals(6, icons().fetchSemanticsNodes().size)

        val edit = launch<DiaryEditActivity>(Intent(app, DiaryEditActivity::class.java).putExtra("recordId", id))
        // An entry that already exists gets no feeling prompt.
        rule.onNodeWithText(str(R.string.what_feelings_today)).assertDoesNotExist()
        // Takes the first delete tag twice: after the first removal, the remaining photo is first.
        repeat(2) { rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.TestTag, "diary_photo_delete"))[0].performClick() }
        rule.onNodeWithText("March 05 2024 · 10:30").performClick()
        // OK without scrolling keeps the date unchanged.
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("March 05 2024 · 10:30").performClick()
        // A 40 dp swipe up on the day column moves it one row, from 5 to 6.
        rule.onNodeWithText("5", useUnmergedTree = true).performTouchInput { swipeUp(startY = centerY, endY = centerY - 40.dp.toPx(), durationMillis = 1000) }
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("March 06 2024 · 10:30").assertExists()
        rule.onNodeWithText(str(R.string.save)).performClick()
        await { edit.isFinishing }

        val record = runBlocking { dao.getDiaryRecordById(id) }!!
        assertEquals(LocalDateTime.of(2024, 3, 6, 10, 30).toTimestamp(), record.createTime)
        // With every photo removed, imgJson is stored as an empty string, not an empty array.
        assertEquals("", record.imgJson)
        // The removed photos' files are deleted from disk.
        assertTrue(photos.none { File(it).exists() })
        // Closes the editor at index 1, leaving the detail screen open.
        scenarios.removeAt(1).close()
        // The open detail screen refreshes: its two photo icons go, leaving 4.
        await { icons().fetchSemanticsNodes().size == 4 }
    }

    /** At most three photos: a batch that would pass three is refused with a toast, and the add tile goes once three are there. */
    @Test
    fun photos_limitedToThree() {
        val activity = launch<DiaryEditActivity>(Intent(app, DiaryEditActivity::class.java))
        // Dismisses the feeling picker that opens by itself.
        rule.onNodeWithText(str(R.string.no_feeling)).performClick()
        pickPhotos(activity, photo("a"), photo("b"))
        // 2 + 2 would make 4, over the limit, so the whole batch is refused.
        pickPhotos(activity, photo("c"), photo("d"))
        assertEquals(str(R.string.diary_add_image_limit, 3), ShadowToast.getTextOfLatestToast())
        // The first two photos are still there; none of the refused batch was added.
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.TestTag, "diary_photo_delete")).assertCountEquals(2)
        pickPhotos(activity, photo("c"))
        // 2 + 1 makes 3, the limit, so the add tile is removed.
        rule.onNodeWithTag("diary_photo_add").assertDoesNotExist()
    }

    /** Back leaves at once when nothing changed; after a change it asks first, and Exit leaves. */
    @Test
    fun back_asksOnlyWithUnsavedChanges() {
        var activity = launch<DiaryEditActivity>(Intent(app, DiaryEditActivity::class.java))
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        // Nothing changed, so Back leaves without a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // Closes the first editor; it was scenario 0.
        scenarios.removeAt(0).close()

        activity = launch(Intent(app, DiaryEditActivity::class.java))
        rule.onNodeWithText(str(R.string.diary_feeling_tired)).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("draft")
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // A feeling and text count as unsaved changes, so Back asks first.
        assertEquals(str(R.string.confirm_exit_detail), shadowOf(dialog).message)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the dialog's click on the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // Exiting this way saves nothing.
        assertTrue(runBlocking { dao.getAllDiaryRecords() }.none { it.content == "draft" })
    }

    /** Job 5: with a diary password the tab shows the lock screen; a wrong PIN keeps it, the right one opens the list, the lock icon locks again. */
    @Test
    fun lock_untilPinEntered() {
        PreferencesHelper.setBoolean("didAddGuideDiary", true)
        // A six-digit PIN, set directly through PasswordManager.
        PasswordManager.setPassword("123456", app)
        openDiaryTab()
        rule.onNodeWithText(str(R.string.input_password)).assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("111111")
        // A wrong six-digit PIN shows the error toast and keeps the lock screen.
        assertEquals(str(R.string.password_error), ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText(str(R.string.input_password)).assertExists()

        rule.onNode(hasSetTextAction()).performTextInput("123456")
        // The right PIN opens the list. It is empty here because the guide entry is turned off.
        rule.onNodeWithText(str(R.string.diary_empty_text)).assertExists()
        // The first untexted icon on the list is the lock, which shows the PIN screen again.
        icons()[0].performClick()
        rule.onNodeWithText(str(R.string.input_password)).assertExists()
    }
}

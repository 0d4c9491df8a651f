/*
 * Drives the widget editor end to end through WidgetHost and the compose rule. In the first test a
 * widget is placed with no record. Its placeholder tap yields the editor's intent, the editor is
 * opened and choices are made by their text. After Save, the test waits for the stored record, the
 * home-screen start and the widget's redraw. The second test puts the ad SDK back in its unstarted
 * state, so a reward style's save goes down the failure path.
 */
package com.soldadex.memories.desktop

import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.soldadex.memories.R
import com.soldadex.memories.database.widget.allWidgetStyleList
import com.soldadex.memories.database.widget.rewardStyleSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp")   // a phone's screen, so the memory list is not under the Save button
class WidgetEditActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val host = WidgetHost()
    private val driver = host.driver

    /** An unconfigured widget shows the placeholder, whose tap opens the editor; Save stores the record and the widget draws its memory. */
    @Test
    fun unconfiguredWidget_isConfiguredFromItsPlaceholder() {
        val memoryId = host.memory("Wedding", daysAgo = 10)
        val id = host.place(6, MyAppWidgetProvider::class.java)
        host.systemUpdate(MyAppWidgetProvider::class.java, id)
        // With no record yet, the widget shows only the configure prompt.
        host.await("the placeholder") { host.texts(id) == listOf(host.app.getString(R.string.click_to_config)) }

        val edit = host.tap(id)!!
        assertEquals(ComponentName(host.app, WidgetEditActivity::class.java), edit.component)
        // The editor is told which widget to configure through the widgetId extra.
        assertEquals(id, edit.getIntExtra("widgetId", -1))
        host.open(edit, rule, "Wedding")
        rule.onNodeWithText("Wedding").performClick()
        rule.onNodeWithText(host.app.getString(R.string.save)).performClick()

        host.await("the record") { host.recordOf(id) != null }
        assertEquals(memoryId, host.recordOf(id)!!.memoryId)
        // No style was picked, so the saved style is 0.
        assertEquals(0, host.recordOf(id)!!.style)
        // After saving, the editor starts the home screen and finishes itself.
        assertEquals(Intent.CATEGORY_HOME, driver.awaitStarted()!!.categories.single())
        assertTrue(driver.activity.isFinishing)
        // The widget then draws the 10-day count in style 0.
        host.await("the widget drawn") { host.showsDayCount(id, 0, "10") }
    }

    /** A reward style whose ad fails stores nothing, says so, and takes its spinner away. */
    @Test
    fun rewardStyle_whenTheAdFails_savesNothing() {
        // The ad SDK is not started, as before the user agrees to the terms.
        ReflectionHelpers.setStaticField(TTAdSdk::class.java, "config", null)
        // Clearing both static fields before the editor opens leaves the SDK unstarted.
        ReflectionHelpers.setStaticField(TTAdSdk::class.java, "ready", false)
        host.memory("Wedding", daysAgo = 10)
        // Widget id 8 has no record beforehand, so any record found afterwards could only come
        // from this Save.
        host.open(Intent(host.app, WidgetEditActivity::class.java).putExtra("widgetId", 8), rule, "Wedding")
        // Index of the first reward style in the style list; the preview nodes below are picked by
        // this same index.
        val reward = allWidgetStyleList.indexOfFirst { it.id in rewardStyleSet }
        // the style previews inside the style row
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())))[reward].performClick()
        rule.onNodeWithText("Wedding").performClick()
        rule.onNodeWithText(host.app.getString(R.string.save)).performClick()
        driver.settle()

        // The ad failure is reported with a toast.
        assertEquals(host.app.getString(R.string.ad_load_faile_try_later), ShadowToast.getTextOfLatestToast())
        assertNull(host.recordOf(8))
        // No indeterminate progress indicator is left on screen.
        rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertCountEquals(0)
    }
}

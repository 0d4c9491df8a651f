/*
 * Robolectric test that launches MainActivity through AppDriver, switches to the widget tab and
 * checks the first and the last entry of allWidgetStyleList. For each one it scrolls the list to
 * that index, clicks the matching cell, and takes the started intent to check that it targets
 * WidgetPreviewActivity with the style's id as styleId.
 */
package com.soldadex.memories.home.widgets

import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import com.soldadex.memories.AppDriver
import com.soldadex.memories.MainActivity
import com.soldadex.memories.R
import com.soldadex.memories.database.widget.allWidgetStyleList
import com.soldadex.memories.desktop.WidgetPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetListViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val driver = AppDriver()

    /** The home screen's widget tab shows every style, first to last; a tap opens that style's preview. */
    @Test
    fun widgetTab_listsEveryStyle_andOpensItsPreview() {
        driver.start(Intent(driver.app, MainActivity::class.java))
        driver.settle()
        driver.click(driver.app.getString(R.string.widget_tab))
        // Drops the intents queued so far, so nextStartedActivity below returns the preview's.
        shadowOf(driver.app).clearNextStartedActivities()

        // Clickable nodes inside the scrollable list only.
        val cells = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())
        for (index in listOf(0, allWidgetStyleList.lastIndex)) {
            rule.onNode(hasScrollToIndexAction()).performScrollToIndex(index)
            // the style's cell: the first one on screen, or after scrolling to the end the last one
            val shown = rule.onAllNodes(cells).fetchSemanticsNodes().map { it.boundsInRoot.run { top * 10000 + left } }
            // After scrolling to index 0 the first style is the cell with the smallest key; after
            // scrolling to the end the last style is the cell with the largest key.
            val at = if (index == 0) shown.indexOf(shown.min()) else shown.indexOf(shown.max())
            rule.onAllNodes(cells)[at].performClick()

            val preview = shadowOf(driver.app).nextStartedActivity
            assertEquals(ComponentName(driver.app, WidgetPreviewActivity::class.java), preview.component)
            assertEquals(allWidgetStyleList[index].id, preview.getIntExtra("styleId", -1))
        }
    }
}

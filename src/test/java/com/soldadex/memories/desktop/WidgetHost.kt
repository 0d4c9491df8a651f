package com.soldadex.memories.desktop

import android.appwidget.AppWidgetManager
import com.soldadex.memories.resetDatabase
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.soldadex.memories.AppDriver
import com.soldadex.memories.R
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.widget.WidgetRecord
import com.soldadex.memories.database.widget.widgetStyleMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId

/** The launcher's side of the home-screen widgets, played under Robolectric, with a fresh database. */
class WidgetHost {
    val driver = AppDriver()
    val app = driver.app
    val manager: AppWidgetManager = AppWidgetManager.getInstance(app)
    val shadow = shadowOf(manager)

    init {
        resetDatabase()
    }

    val widgets get() = AppDatabase.getDatabase(app).widgetRecordDao()

    fun memory(title: String, daysAgo: Long): Int = runBlocking {
        val millis = LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        AppDatabase.getDatabase(app).memoryRecordDao().insertMemoryRecord(MemoryRecord(title = title, targetDate = millis)).toInt()
    }

    fun record(widgetId: Int, memoryId: Int, style: Int) = runBlocking {
        widgets.insertWidgetRecord(WidgetRecord(systemWidgetId = widgetId, memoryId = memoryId, style = style))
    }

    fun recordOf(widgetId: Int): WidgetRecord? = runBlocking { widgets.getWidgetRecordBySystemWidgetId(widgetId) }

    /** The launcher places a widget of [provider] with the given size in dp. */
    fun place(id: Int, provider: Class<out AppWidgetProvider>, widthDp: Int = 110, heightDp: Int = 110): Int {
        shadow.bindAppWidgetId(id, ComponentName(app, provider))
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
        return id
    }

    /** What the system sends a provider when its widgets are added or need drawing. */
    fun systemUpdate(provider: Class<out AppWidgetProvider>, vararg ids: Int) {
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids))
    }

    /** Starts [intent]'s activity, as Android does, and waits until it shows [text]. */
    fun open(intent: Intent, rule: ComposeTestRule, text: String) {
        driver.start(intent)
        await("\"$text\" on screen") { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    fun await(what: String, millis: Long = 5000, done: () -> Boolean) {
        var waited = 0L
        while (!done() && waited < millis) { driver.settle(40); waited += 40 }
        assertTrue("timed out waiting: $what", done())
    }

    fun viewOf(id: Int): View? = shadow.getViewFor(id)

    fun image(id: Int, viewId: Int): Bitmap? =
        ((viewOf(id)?.findViewById<ImageView>(viewId))?.drawable as? BitmapDrawable)?.bitmap

    /** The widget shows [text] as its day count, drawn in the style's font, size and colour. */
    fun showsDayCount(id: Int, styleId: Int, text: String): Boolean {
        val style = widgetStyleMap.getValue(styleId)
        val expected = MemoryWidgetUtil.renderTextAsBitmap(app, text, style.dayCountSize, style.textColor, style.fontResId)
        return image(id, R.id.widget_day_count_image)?.sameAs(expected) == true
    }

    /** The texts the widget's layout shows as text views (the placeholder's prompt). */
    fun texts(id: Int): List<String> {
        fun walk(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { walk(v.getChildAt(it)) }
            else -> emptyList()
        }
        return viewOf(id)?.let(::walk).orEmpty()
    }

    /** Taps the whole widget and returns the activity intent it sends. */
    fun tap(id: Int): Intent? {
        viewOf(id)!!.findViewById<View>(R.id.widget_container)!!.performClick()
        return driver.awaitStarted(1000)
    }
}

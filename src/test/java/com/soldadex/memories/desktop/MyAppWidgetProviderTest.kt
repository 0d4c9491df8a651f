package com.soldadex.memories.desktop

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import com.soldadex.memories.R
import com.soldadex.memories.database.widget.allWidgetStyleList
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.memory.detail.MemoryDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyAppWidgetProviderTest {
    private val host = WidgetHost()

    /** A configured widget draws its memory's day count in its style and opens the memory when tapped. */
    @Test
    fun configuredWidget_drawsItsMemory_andOpensIt() {
        val memoryId = host.memory("Our trip", daysAgo = 100)
        val id = host.place(5, MyAppWidgetProvider::class.java)
        host.record(id, memoryId, style = 1000)

        host.systemUpdate(MyAppWidgetProvider::class.java, id)

        host.await("the day count") { host.showsDayCount(id, 1000, "100") }
        assertNotNull(host.image(id, R.id.widget_title_image))
        assertNotNull(host.image(id, R.id.widget_day_unit_image))
        assertNotNull(host.image(id, R.id.widget_target_date_image))
        val tap = host.tap(id)!!
        assertEquals(ComponentName(host.app, MemoryDetailActivity::class.java), tap.component)
        assertEquals(memoryId, tap.getIntExtra("recordId", -1))
    }

    /** After memory changes every provider's widgets are redrawn; a wide one gets the style's medium background. */
    @Test
    fun reloadAllWidgets_redrawsEachProvidersWidgets_wideOnesWithTheMediumBackground() {
        val memoryId = host.memory("Home", daysAgo = 20)
        val small = host.place(1, MyAppWidgetProvider::class.java)
        val wide = host.place(2, MyAppWidgetProviderMedium::class.java, widthDp = 250, heightDp = 110)
        val miui = host.place(3, MiuiWidgetProvider::class.java)
        for (id in listOf(small, wide, miui)) host.record(id, memoryId, style = 1000)

        AppUtil.reloadAllWidgets(host.app)

        host.await("all three widgets") { listOf(small, wide, miui).all { host.showsDayCount(it, 1000, "20") } }
        fun background(id: Int) = shadowOf(host.viewOf(id)!!.findViewById<ImageView>(R.id.widget_background)!!.drawable).createdFromResId
        assertEquals(R.drawable.s_00, background(small))
        assertEquals(R.drawable.m_00, background(wide))
    }

    /** On its day a memory shows "Today" and no unit. */
    @Test
    fun memoryOfToday_showsTodayWithoutUnit() {
        val id = host.place(4, MyAppWidgetProvider::class.java)
        host.record(id, host.memory("Birthday", daysAgo = 0), style = 1000)

        host.systemUpdate(MyAppWidgetProvider::class.java, id)

        host.await("today") { host.showsDayCount(id, 1000, host.app.getString(R.string.today)) }
        assertNull(host.image(id, R.id.widget_day_unit_image))
    }

    /** Text of two lines with room between them, as a day/month date, holds its last line whole: twice the ink of one line. */
    @Test
    fun twoLineText_withLineSpace_keepsItsLastLineWhole() {
        val font = allWidgetStyleList.first { it.showDDMM }.fontResId
        fun ink(bitmap: Bitmap) = IntArray(bitmap.width * bitmap.height).also {
            bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        }.sumOf { it ushr 24 }
        val one = ink(MemoryWidgetUtil.renderTextAsBitmap(host.app, "Dec", 20f, 0xff333333, font))
        val two = ink(MemoryWidgetUtil.renderTextAsBitmap(host.app, "Dec\nDec", 20f, 0xff333333, font, 10f))
        assertEquals(2.0, two.toDouble() / one, 0.05)
    }

    /** Removing a widget from the home screen deletes its record, keyed by the system's widget id, and no other. */
    @Test
    fun deletedWidget_losesOnlyItsRecord() {
        val memoryId = host.memory("Home", daysAgo = 3)
        host.record(widgetId = 7, memoryId = memoryId, style = 0)   // row 1
        host.record(widgetId = 1, memoryId = memoryId, style = 0)   // row 2

        host.app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(host.app, MyAppWidgetProvider::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1))

        host.await("the record to go") { host.recordOf(1) == null }
        assertNotNull(host.recordOf(7))
    }
}

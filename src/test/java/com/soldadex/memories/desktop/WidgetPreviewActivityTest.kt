package com.soldadex.memories.desktop

import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.soldadex.memories.R
import com.soldadex.memories.global.setupADSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetPreviewActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val host = WidgetHost()
    private val driver = host.driver
    private val provider = ComponentName(host.app, MyAppWidgetProvider::class.java)
    private fun pinned() = host.manager.getAppWidgetIds(provider)

    @Before
    fun launcherCanPin() = host.shadow.setRequestPinAppWidgetSupported(true)

    /** As the widget tab opens it: pick a memory, Save. */
    private fun pickAndSave(styleId: Int, title: String) {
        host.open(Intent(host.app, WidgetPreviewActivity::class.java).putExtra("styleId", styleId), rule, title)
        rule.onNodeWithText(title).performClick()
        rule.onNodeWithText(host.app.getString(R.string.save)).performClick()
        driver.settle()
    }

    /** Save pins the widget; the update that follows stores its record, it is drawn, a toast shows and the preview closes. */
    @Test
    fun pinnedWidget_isRecordedAndDrawn_andThePreviewCloses() {
        val memoryId = host.memory("Anniversary", daysAgo = 42)
        pickAndSave(1000, "Anniversary")
        val id = pinned().single()

        host.systemUpdate(MyAppWidgetProvider::class.java, id)

        host.await("the record") { host.recordOf(id) != null }
        assertEquals(memoryId, host.recordOf(id)!!.memoryId)
        assertEquals(1000, host.recordOf(id)!!.style)
        host.await("the widget drawn") { host.showsDayCount(id, 1000, "42") }
        driver.settle(1200)
        assertEquals(host.app.getString(R.string.widget_did_add_to_home_screen), ShadowToast.getTextOfLatestToast())
        assertTrue(driver.activity.isFinishing)
    }

    /** A reward style is pinned only once its ad has been watched: not when the ad fails, and after the ad when it shows. */
    @Test
    fun rewardStyle_isPinnedOnlyAfterItsAd() {
        // The ad SDK is not started, as before the user agrees to the terms.
        ReflectionHelpers.setStaticField(TTAdSdk::class.java, "config", null)
        ReflectionHelpers.setStaticField(TTAdSdk::class.java, "ready", false)
        host.memory("Anniversary", daysAgo = 42)
        pickAndSave(1024, "Anniversary")
        assertEquals(host.app.getString(R.string.ad_load_faile_try_later), ShadowToast.getTextOfLatestToast())
        assertEquals(0, pinned().size)

        driver.activity.finish()
        setupADSdk(host.app)
        pickAndSave(1024, "Anniversary")
        assertTrue(driver.texts().contains("Ad"))
        assertEquals(0, pinned().size)
        driver.settle(3500)
        assertFalse(driver.texts().contains("Ad"))
        assertEquals(1, pinned().size)
    }

    /** MIUI reports no pin: the preview offers its shortcut permission page. */
    @Test
    fun onMiui_theShortcutPermissionIsOffered() {
        ShadowBuild.setManufacturer("Xiaomi")
        host.memory("Anniversary", daysAgo = 42)
        pickAndSave(1000, "Anniversary")
        driver.settle(1500)
        rule.onNodeWithText(host.app.getString(R.string.need_desktop_shortcut_permission)).assertExists()
        rule.onNodeWithText("OK").performClick()
        val settings = shadowOf(host.app).nextStartedActivity
        assertEquals("miui.intent.action.APP_PERM_EDITOR", settings.action)
        assertEquals(host.app.packageName, settings.getStringExtra("extra_pkgname"))
    }
}

package com.soldadex.memories

import android.view.ViewGroup
import com.soldadex.memories.global.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val driver = AppDriver()

    @Before
    fun setUp() {
        resetAdSdk()
        resetDatabase()
    }

    /** Before the agreement, the launcher activity opens MainActivity at once, shows no ad and leaves the back stack. */
    @Test
    fun firstStart_launcherOpensMainAtOnce() {
        val splash = driver.start(driver.launcherIntent())
        assertTrue(splash is MediationSplashActivity)
        assertEquals(MainActivity::class.java.name, shadowOf(driver.app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals(0, splash.findViewById<ViewGroup>(R.id.fl_content)!!.childCount)
    }

    /** Once agreed, the application sets the ad SDK up at its start; the launcher shows the splash ad, and MainActivity only when the ad has closed. */
    @Test
    fun laterStart_splashAdThenMain() {
        PreferencesHelper.setBoolean("hasShownAgreement", true, driver.app)
        driver.app.onCreate()
        val splash = driver.start(driver.launcherIntent())
        driver.settle()
        assertEquals(1, splash.findViewById<ViewGroup>(R.id.fl_content)!!.childCount)
        assertEquals(listOf("Ad"), driver.texts())
        assertNull(shadowOf(driver.app).peekNextStartedActivity())

        assertEquals(MainActivity::class.java.name, driver.awaitStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }
}

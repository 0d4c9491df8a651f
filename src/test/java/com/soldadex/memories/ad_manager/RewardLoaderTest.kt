package com.soldadex.memories.ad_manager

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.soldadex.memories.AppDriver
import com.soldadex.memories.global.rewardId
import com.soldadex.memories.global.setupADSdk
import com.soldadex.memories.resetAdSdk
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardLoaderTest {
    private val driver = AppDriver()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val loads = mutableListOf<String>()
    private val results = mutableListOf<Boolean>()

    @Before
    fun setUp() = resetAdSdk()

    private fun show(adapter: RewardAdAdapter) {
        adapter.showRewardAd(rewardId, { loads += "loaded" }) { results += it }
        driver.settle(4000)
    }

    /**
     * One adapter serves a whole screen. Before the SDK is set up it cannot start: the load ends and
     * no reward is granted. A second try on the same screen, once set up, shows the ad and grants
     * the reward when it closes. A later show on that screen, already rewarded, ends its load and
     * grants at once.
     */
    @Test
    fun failedRewardAd_doesNotBlockTheNextOnSameScreen() {
        val adapter = RewardAdAdapter(activity)
        show(adapter)
        assertEquals(listOf("loaded") to listOf(false), loads to results)

        setupADSdk(ApplicationProvider.getApplicationContext())
        show(adapter)
        assertEquals(listOf("loaded", "loaded") to listOf(false, true), loads to results)

        show(adapter)
        assertEquals(listOf("loaded", "loaded", "loaded") to listOf(false, true, true), loads to results)
    }
}

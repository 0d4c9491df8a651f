/*
 * Exposes rewarded video display, lazily building a RewardLoaderImpl and forwarding each request
 * with both callbacks to it unchanged.
 */
package com.soldadex.memories.ad_manager

import android.app.Activity

class RewardAdAdapter(private val activity: Activity) {

    private val rewardAdLoader: RewardAdLoader by lazy {
        RewardLoaderImpl(activity)
    }

    fun showRewardAd(slotId: String, loadFinished: () -> Unit, callback: (Boolean) -> Unit) {
        rewardAdLoader.showRewardAd(slotId, loadFinished, callback)
    }
}

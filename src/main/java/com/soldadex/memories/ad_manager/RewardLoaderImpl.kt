/*
 * Implements RewardAdLoader by forwarding each request to one lazily created GromoreRewardLoader,
 * so its reward and finish state persist across calls.
 */
package com.soldadex.memories.ad_manager

import android.app.Activity

class RewardLoaderImpl(private val activity: Activity) : RewardAdLoader {
    private val loader: GromoreRewardLoader by lazy {
        GromoreRewardLoader(activity)
    }

    override fun showRewardAd(slotId: String, loadFinished: () -> Unit, callback: (Boolean) -> Unit) {
        loader.showRewardAd(slotId, loadFinished, callback)
    }
}

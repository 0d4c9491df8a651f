/*
 * Exposes interstitial display, lazily building an InterstitialLoaderImpl on first use and passing
 * the slot, load-finished and result callbacks straight through.
 */
package com.soldadex.memories.ad_manager

import android.app.Activity

class InterstitialAdAdapter(private val activity: Activity) {

    private val interstitialLoader: InterstitialAdLoader by lazy {
        InterstitialLoaderImpl(activity)
    }

    fun showInterstitialAd(slotId: String, loadFinished: ()->Unit, callback: (Boolean)->Unit) {
        interstitialLoader.showInterstitialAd(slotId, loadFinished, callback)
    }
}

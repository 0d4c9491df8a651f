/*
 * Shows one interstitial per call and reports its outcome through callback.
 */
package com.soldadex.memories.ad_manager

interface InterstitialAdLoader {
    fun showInterstitialAd(slotId: String, loadFinished: () -> Unit, callback: (Boolean) -> Unit)
}

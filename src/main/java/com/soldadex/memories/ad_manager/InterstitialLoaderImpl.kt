/*
 * Implements InterstitialAdLoader by forwarding each show request unchanged to a
 * GromoreInterstitialLoader that is created lazily for the same activity.
 */
package com.soldadex.memories.ad_manager

import android.app.Activity

class InterstitialLoaderImpl(private val activity: Activity): InterstitialAdLoader {

        private val loader: GromoreInterstitialLoader by lazy {
            GromoreInterstitialLoader(activity)
        }

        override fun showInterstitialAd(slotId: String, loadFinished: ()->Unit,  callback: (Boolean) -> Unit) {
            loader.showInterstitialAd(slotId, loadFinished, callback)
        }

}

/*
 * Exposes splash display, lazily building a SplashLoaderImpl and forwarding the slot,
 * rendered-view and finished callbacks unchanged.
 */
package com.soldadex.memories.ad_manager

import android.app.Activity
import android.view.View

class SplashAdAdapter(private val activity: Activity) {

    private val splashAdLoader: SplashAdLoader by lazy {
        SplashLoaderImpl(activity)
    }

    fun showSplashAd(slotId: String, onRenderView: (View) -> Unit, finished: (Boolean) -> Unit) {
        splashAdLoader.showSplashAd(slotId, onRenderView, finished)
    }
}

/*
 * Implements SplashAdLoader by forwarding each request to one lazily created GromoreSplashLoader,
 * which is reused for every later call.
 */
package com.soldadex.memories.ad_manager

import android.app.Activity
import android.view.View

class SplashLoaderImpl(private val activity: Activity) : SplashAdLoader {

    private val loader: GromoreSplashLoader by lazy {
        GromoreSplashLoader(activity)
    }

    override fun showSplashAd(slotId: String, onRenderView: (View) -> Unit, finished: (Boolean)-> Unit) {
        loader.showSplashAd(slotId, onRenderView, finished)
    }
}

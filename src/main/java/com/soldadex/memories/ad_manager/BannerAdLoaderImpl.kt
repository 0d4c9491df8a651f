/*
 * Implements BannerAdLoader by passing each banner request, with its view and close callbacks, to
 * one GromoreBannerLoader that is created lazily for the same activity.
 */
package com.soldadex.memories.ad_manager

import android.app.Activity
import android.util.Size
import android.view.View

class BannerAdLoaderImpl(private val activity: Activity): BannerAdLoader {

    private val loader: GromoreBannerLoader by lazy {
        GromoreBannerLoader(activity)
    }

    override fun loadBannerAd(slotId: String, size: Size, callback: (View) -> Unit, onBannerClosed: () -> Unit) {
        loader.loadBannerAd(slotId, size, callback, onBannerClosed)
    }

}

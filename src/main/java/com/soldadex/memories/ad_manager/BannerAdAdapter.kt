/*
 * Gives callers one entry point for banner ads, building a BannerAdLoaderImpl only on the first
 * load and passing every request to it unchanged.
 */
package com.soldadex.memories.ad_manager

import android.app.Activity
import android.util.Size
import android.view.View

class BannerAdAdapter (private val activity: Activity) {

    private val bannerLoader: BannerAdLoader by lazy {
        BannerAdLoaderImpl(activity)
    }

    fun loadBannerAd(slotId: String, size: Size, callback: (View) -> Unit, onBannerClosed: () -> Unit) {
        bannerLoader.loadBannerAd(slotId, size, callback, onBannerClosed)
    }
}

package com.soldadex.memories.ad_manager

import android.util.Size
import android.view.View

/**
 * callback receives the banner view to show; onBannerClosed is called when the user closes it.
 */
interface BannerAdLoader {
    fun loadBannerAd(slotId: String, size: Size, callback: (View) -> Unit, onBannerClosed: () -> Unit)
}

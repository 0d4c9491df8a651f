/*
 * Contract for showing a splash ad, returning its view and result.
 */
package com.soldadex.memories.ad_manager

import android.view.View

interface SplashAdLoader {
    fun showSplashAd(slotId: String, onRenderView: (View) -> Unit, finished: (Boolean) -> Unit)
}

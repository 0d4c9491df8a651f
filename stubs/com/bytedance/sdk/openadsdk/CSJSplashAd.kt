// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (Pangle/GroMore; not served by Maven, and no ad
// service is rebuilt): written anew for this project with only the members the app calls.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.view.View

/** A splash placeholder; it closes by itself after a short while or when tapped. */
class CSJSplashAd internal constructor(activity: Activity) {

    interface SplashAdListener {
        fun onSplashAdShow(ad: CSJSplashAd)
        fun onSplashAdClick(ad: CSJSplashAd)
        fun onSplashAdClose(ad: CSJSplashAd, closeType: Int)
    }

    private var listener: SplashAdListener? = null
    private var closed = false

    val splashView: View = AdPlaceholder.view(activity).apply {
        setOnClickListener { listener?.onSplashAdClick(this@CSJSplashAd); close(CLOSE_TAP) }
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                listener?.onSplashAdShow(this@CSJSplashAd)
                postDelayed({ close(CLOSE_TIME_OVER) }, AdPlaceholder.SHOW_MILLIS)
            }
            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    fun setSplashAdListener(listener: SplashAdListener) {
        this.listener = listener
    }

    private fun close(type: Int) {
        if (closed) return
        closed = true
        listener?.onSplashAdClose(this, type)
    }

    companion object {
        const val CLOSE_TAP = 1
        const val CLOSE_TIME_OVER = 2
    }
}

// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (Pangle/GroMore; not served by Maven, and no ad
// service is rebuilt): written anew for this project with only the members the app calls.
package com.bytedance.sdk.openadsdk

import android.app.Activity

/** An interstitial placeholder over the activity; it closes by itself after a short while or when tapped. */
class TTFullScreenVideoAd internal constructor() {

    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onSkippedVideo()
    }

    private var listener: FullScreenVideoAdInteractionListener? = null

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {
        this.listener = listener
    }

    fun showFullScreenVideoAd(activity: Activity) {
        AdPlaceholder.showOver(activity, onTap = { listener?.onAdVideoBarClick() }) {
            listener?.onVideoComplete()
            listener?.onAdClose()
        }
        listener?.onAdShow()
    }
}

// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (Pangle/GroMore; not served by Maven, and no ad
// service is rebuilt): written anew for this project with only the members the app calls.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** A banner placeholder of the slot's size; tapping it closes it (the SDK's "dislike"). */
class TTNativeExpressAd internal constructor(activity: Activity, private val width: Float, private val height: Float) {

    interface ExpressAdInteractionListener {
        fun onAdClicked(view: View, type: Int)
        fun onAdShow(view: View, type: Int)
        fun onRenderFail(view: View, msg: String, code: Int)
        fun onRenderSuccess(view: View, width: Float, height: Float)
    }

    interface DislikeInteractionCallback {
        fun onShow()
        fun onSelected(position: Int, value: String, enforce: Boolean)
        fun onCancel()
    }

    private var listener: ExpressAdInteractionListener? = null
    private var dislike: DislikeInteractionCallback? = null

    val expressAdView: View = AdPlaceholder.view(activity).apply {
        val density = activity.resources.displayMetrics.density
        layoutParams = ViewGroup.LayoutParams((width * density).toInt(), (height * density).toInt())
        setOnClickListener {
            listener?.onAdClicked(this, 0)
            dislike?.onSelected(0, "close", false)
        }
    }

    fun setExpressInteractionListener(listener: ExpressAdInteractionListener) {
        this.listener = listener
    }

    fun setDislikeCallback(activity: Activity, callback: DislikeInteractionCallback) {
        dislike = callback
    }

    fun render() {
        TTAdSdk.mainHandler.post {
            listener?.onRenderSuccess(expressAdView, width, height)
            listener?.onAdShow(expressAdView, 0)
        }
    }

    fun destroy() {
        listener = null
        dislike = null
    }
}

/*
 * Starts TTAdSdk if needed, then loads one splash ad sized to the full screen and hands its view
 * out only after it renders. The listener callbacks report through onFinished, which the
 * didFinished flag limits to one result per showSplashAd call. Any failure (SDK start, load or
 * render) gives false; a close gives true.
 */
package com.soldadex.memories.ad_manager

import android.app.Activity
import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.soldadex.memories.global.startTTAdSdkIfNeed

/**
 * Shows one splash ad through TTAdSdk. onRenderView gets the ad's view once it is rendered; each
 * showSplashAd call delivers at most one result through onFinished: true once the ad closed, false
 * when it could not be loaded or rendered.
 */
class GromoreSplashLoader(private val activity: Activity): SplashAdLoader {

    val TAG = "GromoreSplashLoader"
    private var didFinished = false

    override fun showSplashAd(slotId: String, onRenderView: (View) -> Unit, finished: (Boolean) -> Unit) {
        // Reset at every call so each new show can deliver its own result.
        didFinished = false

        startTTAdSdkIfNeed({
            val metrics = activity.resources.displayMetrics
            // Pixels divided by density give dp. For example, 1080 px at density 3.0 is a width of
            // 360 dp.
            val adSlot = AdSlot.Builder().setCodeId(slotId).setOrientation(1)
                .setExpressViewAcceptedSize(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density)
                .build()

            TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, object: TTAdNative.CSJSplashAdListener {
                // Only logs here: the view is given out in onSplashRenderSuccess, and a failed
                // render reports false there.
                override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                    Log.i(TAG, "splash load success")
                }

                override fun onSplashLoadFail(error: CSJAdError) {
                    Log.i(TAG, "splash load fail: errCode: ${error.code}, errMsg: ${error.msg}")
                    onFinished(false, finished)
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                    Log.i(TAG, "splash render success")
                    // The close listener is attached before the view is handed out, so a close
                    // after the ad appears reaches onFinished.
                    ad.setSplashAdListener(object: CSJSplashAd.SplashAdListener {
                        override fun onSplashAdShow(ad: CSJSplashAd) {
                            Log.i(TAG, "splash show")
                        }

                        override fun onSplashAdClick(ad: CSJSplashAd) {
                            Log.i(TAG, "splash click")
                        }

                        override fun onSplashAdClose(ad: CSJSplashAd, closeType: Int) {
                            Log.i(TAG, "splash close: $closeType")
                            onFinished(true, finished)
                        }
                    })
                    onRenderView(ad.splashView)
                }

                override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
                    Log.i(TAG, "splash render fail: errCode: ${error.code}, errMsg: ${error.msg}")
                    onFinished(false, finished)
                }
            }, SPLASH_TIMEOUT_MILLIS)
        }, {
            // The SDK did not start, so no load is tried and the show ends with false.
            onFinished(false, finished)
        })
    }

    /**
     * Close and every failure path may all call this; only the first call of a show reaches the
     * callback.
     */
    fun onFinished(success: Boolean, callback: (Boolean)-> Unit) {
        // A later close or failure after the first result is ignored.
        if (didFinished) { return }
        didFinished = true
        callback(success)
    }

    companion object {
        /**
         * Passed to loadSplashAd as its timeout for this load.
         */
        private const val SPLASH_TIMEOUT_MILLIS = 3500
    }
}

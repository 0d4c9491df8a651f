package com.soldadex.memories.ad_manager

import android.app.Activity
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.soldadex.memories.global.startTTAdSdkIfNeed

/**
 * Shows one full-screen interstitial through TTAdSdk. Each showInterstitialAd call delivers at most
 * one result to its caller, through onFinished: true once the ad was closed, false when it could
 * not be loaded.
 */
class GromoreInterstitialLoader(private val activity: Activity): InterstitialAdLoader {

    val TAG = "GromoreInterstitialLoader"
    private var mTTFullScreenVideoAd: TTFullScreenVideoAd? = null
    private var didFinished = false

    private fun loadInterstitialAd(slotId: String, callback: (Boolean)->Unit) {
        val adSlot = AdSlot.Builder().setCodeId(slotId).setOrientation(1).build()

        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, object: TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String) {
                Log.i(TAG, "interstitial load fail: errCode: $code, errMsg: $message")
                callback(false)
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                Log.i(TAG, "interstitial load success")
                mTTFullScreenVideoAd = ad
                callback(true)
            }

            override fun onFullScreenVideoCached() {
                Log.i(TAG, "interstitial cached success")
            }

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
                Log.i(TAG, "interstitial cached success 2")
                mTTFullScreenVideoAd = ad
            }
        })
    }

    override fun showInterstitialAd(slotId: String, loadFinished: ()->Unit, callback: (Boolean) -> Unit) {
        didFinished = false

        // The SDK must be started before loading. If start fails, the second lambda ends the load
        // and reports false.
        startTTAdSdkIfNeed({
            loadInterstitialAd(slotId) { success ->
                loadFinished()
                val ad = this.mTTFullScreenVideoAd
                if (!success || ad == null) {
                    onFinished(false, callback)
                    return@loadInterstitialAd
                }

                ad.setFullScreenVideoAdInteractionListener(object: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                        Log.i(TAG, "interstitial show")
                    }

                    override fun onAdVideoBarClick() {
                        Log.i(TAG, "interstitial click")
                    }

                    override fun onAdClose() {
                        Log.i(TAG, "interstitial close")
                        onFinished(true, callback)
                    }

                    override fun onVideoComplete() {
                        Log.i(TAG, "interstitial onVideoComplete")
                    }

                    override fun onSkippedVideo() {
                        Log.i(TAG, "interstitial onSkippedVideo")
                        onFinished(true, callback)
                    }
                })
                ad.showFullScreenVideoAd(activity)
            }
        }, {
            loadFinished()
            onFinished(false, callback)
        })
    }

    /**
     * Close, skip and every failure path may all call this; only the first call of a show reaches
     * the callback.
     */
    fun onFinished(success: Boolean, callback: (Boolean)-> Unit) {
        if (didFinished) { return }
        didFinished = true
        callback(success)
    }

}

/*
 * Loads and shows a rewarded video for an activity, then reports once whether a reward arrived.
 * showRewardAd starts the SDK, loadRewardAd fetches the ad into mTTRewardVideoAd, and an
 * interaction listener set before showing turns close or skip into a result. On every path
 * loadFinished runs when the load step ends, whether or not it succeeded, and before any result.
 * receiverdReward and didFinished are shared across these callbacks and decide what onFinished
 * passes on.
 */
package com.soldadex.memories.ad_manager

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.soldadex.memories.global.startTTAdSdkIfNeed

/**
 * Shows one rewarded video through TTAdSdk. Each showRewardAd call delivers at most one result to
 * its caller, through onFinished.
 */
class GromoreRewardLoader(private val activity: Activity): RewardAdLoader {

    val TAG = "GromoreRewardLoader"
    /**
     * Holds the latest ad from either the load callback or the cached callback. showRewardAd reads
     * it once the load reports.
     */
    private var mTTRewardVideoAd: TTRewardVideoAd? = null
    /**
     * Set by onRewardArrived. Once it is true, nothing shown sets it back to false, so every later
     * showRewardAd on this instance takes the early return.
     */
    internal var receiverdReward: Boolean = false
    /**
     * Set by the first onFinished call and cleared by the next showRewardAd, so any later result
     * of the same show is dropped.
     */
    private var didFinished = false

    /**
     * Reports true only from onRewardVideoAdLoad and false only from onError. The cached callbacks
     * only refresh the stored ad.
     */
    private fun loadRewardAd(slotId: String, callback: (Boolean)->Unit) {
        val adSlot = AdSlot.Builder().setCodeId(slotId).setOrientation(1).build()

        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, object: TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                Log.i(TAG, "reward load fail: errCode: $code, errMsg: $message")
                callback(false)
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                Log.i(TAG, "reward load success")
                mTTRewardVideoAd = ad
                callback(true)
            }

            @Deprecated("Deprecated in Java")
            override fun onRewardVideoCached() {
                Log.i(TAG, "reward cached success")
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                Log.i(TAG, "reward cached success 2")
                mTTRewardVideoAd = ad
            }

        })
    }

    override fun showRewardAd(slotId: String, loadFinished: ()->Unit, callback: (Boolean) -> Unit) {
        didFinished = false
        // An already rewarded instance ends the load and reports true without showing another ad.
        if (receiverdReward) {
            loadFinished()
            onFinished(true, callback)
            return
        }

        receiverdReward = false

        // The SDK must be started before loading. If start fails, the second lambda ends the load
        // and reports false.
        startTTAdSdkIfNeed({
            // init finished, load ad start
            loadRewardAd(slotId) { success ->
                loadFinished()
                // Copied into a local so the null check smart-casts it for the show call below.
                val ttRewardVideoAd = this.mTTRewardVideoAd
                if (!success || ttRewardVideoAd==null) {
                    onFinished(false, callback)
                    return@loadRewardAd
                }

                // Set before showRewardVideoAd so that close and skip are caught. Each of them
                // reports whatever receiverdReward holds at that moment.
                ttRewardVideoAd?.setRewardAdInteractionListener(object: TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        Log.i(TAG, "reward show")
                    }

                    override fun onAdVideoBarClick() {
                        Log.i(TAG, "reward click")
                    }

                    override fun onAdClose() {
                        Log.i(TAG, "reward close")
                        onFinished(receiverdReward, callback)
                    }

                    override fun onVideoComplete() {
                        Log.i(TAG, "reward onVideoComplete")
                    }

                    override fun onVideoError() {
                        Log.i(TAG, "reward onVideoError")
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String,
                        errorCode: Int,
                        errorMsg: String
                    ) {
                        Log.i(TAG,"reward onRewardVerify")
                    }

                    override fun onRewardArrived(
                        isRewardValid: Boolean,
                        rewardType: Int,
                        extraInfo: Bundle
                    ) {
                        Log.i(TAG, "reward onRewardArrived")
                        // Any arrival marks the instance as rewarded. For example, if the reward
                        // arrives and then close fires, onFinished(true) reaches the caller.
                        receiverdReward = true
                    }

                    override fun onSkippedVideo() {
                        Log.i(TAG, "reward onSkippedVideo")
                        // If skip and close both fire, only the first reaches the caller, because
                        // didFinished is already set.
                        onFinished(receiverdReward, callback)
                    }

                })
                ttRewardVideoAd.showRewardVideoAd(activity)
            }
        }, {
            loadFinished()
            onFinished(false, callback)
        })
    }

    /**
     * Public, so any caller shares the same didFinished guard as the ad callbacks.
     */
    fun onFinished(success: Boolean, callback: (Boolean)-> Unit) {
        if (didFinished) { return }
        didFinished = true
        callback(success)
    }

}

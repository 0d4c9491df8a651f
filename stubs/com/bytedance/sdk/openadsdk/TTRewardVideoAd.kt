// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (Pangle/GroMore; not served by Maven, and no ad
// service is rebuilt): written anew for this project with only the members the app calls.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.os.Bundle

/** A reward placeholder over the activity; closing it (by itself or on a tap) grants the reward. */
class TTRewardVideoAd internal constructor() {

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String)
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle)
        fun onSkippedVideo()
    }

    private var listener: RewardAdInteractionListener? = null

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        this.listener = listener
    }

    fun showRewardVideoAd(activity: Activity) {
        AdPlaceholder.showOver(activity, onTap = { listener?.onAdVideoBarClick() }) {
            listener?.onVideoComplete()
            listener?.onRewardVerify(true, 1, "reward", 0, "")
            listener?.onRewardArrived(true, 0, Bundle())
            listener?.onAdClose()
        }
        listener?.onAdShow()
    }
}

package com.soldadex.memories.ad_manager

import android.app.Activity
import android.util.Log
import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.soldadex.memories.global.startTTAdSdkIfNeed

/**
 * Loads banners through TTAdSdk. size is in dp. callback gets the banner's view once it is
 * rendered; onBannerClosed runs when the user closes it. A banner that fails to load or render
 * calls neither, so nothing is shown.
 */
class GromoreBannerLoader(private val activity: Activity): BannerAdLoader {

    val TAG = "GromoreBannerLoader"

    override fun loadBannerAd(slotId: String, size: Size, callback: (View) -> Unit, onBannerClosed: () -> Unit) {
        // The SDK must be started before loading. If start fails, no banner is shown.
        startTTAdSdkIfNeed({
            val adSlot = AdSlot.Builder().setCodeId(slotId)
                .setExpressViewAcceptedSize(size.width.toFloat(), size.height.toFloat())
                .build()

            TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, object: TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    Log.i(TAG, "banner load fail: errCode: $code, errMsg: $message")
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                    Log.i(TAG, "banner load success: ${ads.size}")
                    val ad = ads.firstOrNull() ?: return
                    showBanner(ad, callback, onBannerClosed)
                }
            })
        }, {
            Log.i(TAG, "banner not loaded: TTAdSdk did not start")
        })
    }

    private fun showBanner(ad: TTNativeExpressAd, callback: (View) -> Unit, onBannerClosed: () -> Unit) {
        ad.setExpressInteractionListener(object: TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                Log.i(TAG, "banner click")
            }

            override fun onAdShow(view: View, type: Int) {
                Log.i(TAG, "banner show")
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                Log.i(TAG, "banner render fail: errCode: $code, errMsg: $msg")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                Log.i(TAG, "banner render success")
                callback(view)
            }
        })
        // Closing removes the banner from its parent and frees the ad before telling the caller.
        ad.setDislikeCallback(activity, object: TTNativeExpressAd.DislikeInteractionCallback {
            override fun onShow() {}

            override fun onSelected(position: Int, value: String, enforce: Boolean) {
                Log.i(TAG, "banner closed: $value")
                (ad.expressAdView.parent as? ViewGroup)?.removeView(ad.expressAdView)
                ad.destroy()
                onBannerClosed()
            }

            override fun onCancel() {}
        })
        ad.render()
    }
}

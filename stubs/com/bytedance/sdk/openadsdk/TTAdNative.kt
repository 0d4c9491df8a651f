// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (Pangle/GroMore; not served by Maven, and no ad
// service is rebuilt): written anew for this project with only the members the app calls.
// Every load answers on the main thread: an error while the SDK is not started, else an ad.
package com.bytedance.sdk.openadsdk

import android.app.Activity

/**
 * Each load posts to the main looper and reports error 4001 unless TTAdSdk.start has succeeded.
 * Otherwise it hands over a placeholder ad at once and ignores the code id and splash timeout,
 * unlike the real SDK, which fetches ads from its service and can fail to fill.
 */
class TTAdNative internal constructor(private val activity: Activity) {

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd)
        fun onRewardVideoCached()
        fun onRewardVideoCached(ad: TTRewardVideoAd)
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, message: String)
        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd)
        fun onFullScreenVideoCached()
        fun onFullScreenVideoCached(ad: TTFullScreenVideoAd)
    }

    interface NativeExpressAdListener {
        fun onError(code: Int, message: String)
        fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>)
    }

    interface CSJSplashAdListener {
        fun onSplashLoadSuccess(ad: CSJSplashAd)
        fun onSplashLoadFail(error: CSJAdError)
        fun onSplashRenderSuccess(ad: CSJSplashAd)
        fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError)
    }

    fun loadRewardVideoAd(adSlot: AdSlot, listener: RewardVideoAdListener) = whenStarted(listener::onError) {
        val ad = TTRewardVideoAd()
        listener.onRewardVideoAdLoad(ad)
        listener.onRewardVideoCached()
        listener.onRewardVideoCached(ad)
    }

    fun loadFullScreenVideoAd(adSlot: AdSlot, listener: FullScreenVideoAdListener) = whenStarted(listener::onError) {
        val ad = TTFullScreenVideoAd()
        listener.onFullScreenVideoAdLoad(ad)
        listener.onFullScreenVideoCached()
        listener.onFullScreenVideoCached(ad)
    }

    fun loadBannerExpressAd(adSlot: AdSlot, listener: NativeExpressAdListener) = whenStarted(listener::onError) {
        listener.onNativeExpressAdLoad(listOf(TTNativeExpressAd(activity, adSlot.width, adSlot.height)))
    }

    fun loadSplashAd(adSlot: AdSlot, listener: CSJSplashAdListener, timeout: Int) =
        whenStarted({ code, msg -> listener.onSplashLoadFail(CSJAdError(code, msg)) }) {
            val ad = CSJSplashAd(activity)
            listener.onSplashLoadSuccess(ad)
            listener.onSplashRenderSuccess(ad)
        }

    private fun whenStarted(onError: (Int, String) -> Unit, load: () -> Unit) {
        TTAdSdk.mainHandler.post {
            if (TTAdSdk.isSdkReady()) load() else onError(4001, "TTAdSdk is not started")
        }
    }
}

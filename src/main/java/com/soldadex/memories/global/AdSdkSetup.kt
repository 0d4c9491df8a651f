/*
 * Sets up the TTAdSdk ad SDK and manages its start-up and personalised-ad setting. setupADSdk
 * registers a config with mediation and multi-process support turned on and a custom controller
 * attached. startTTAdSdkIfNeed then starts the SDK only if it is not already ready.
 * updatePersonalAd can later push a config whose only field is the data string built by getData.
 */
package com.soldadex.memories.global

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import org.json.JSONArray
import org.json.JSONObject

/**TTAdSdk init()*/
fun setupADSdk(context: Context) {
    TTAdSdk.init(context, buildConfig(context))
}

/**TTAdSdk setting user's selection*/
fun updatePersonalAd(personalTypeValue: String) {
    val config = TTAdConfig.Builder().data(getData(personalTypeValue)).build()
    TTAdSdk.updateAdConfig(config)
}

/**
 * Builds a one-element JSON array. For example, "1" becomes [{"personal_ads_type":"1"}]. On a JSON
 * error it prints the stack trace and returns the initial empty value, and updatePersonalAd still
 * passes that on.
 */
fun getData(personalTypeValue: String): String {
    var ret = ""
    try {
        val privacyArray = JSONArray()
        val privacyItem = JSONObject()

        privacyItem.put("personal_ads_type", personalTypeValue)
        privacyArray.put(privacyItem)
        ret = privacyArray.toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

/**start TTAdSDK if need*/
fun startTTAdSdkIfNeed(onSuccess: () -> Unit, onFailed: () -> Unit) {
    // If the SDK is already ready, onSuccess runs at once on the caller's thread and start is
    // skipped, so start is not called twice.
    if (TTAdSdk.isSdkReady()) {
        onSuccess()
        return
    }
    TTAdSdk.start(object : TTAdSdk.Callback {
        override fun success() {
            // Reads isSdkReady again so the log shows the state the SDK reports after its success
            // callback.
            Log.i("TTAdSdk", "TTAdSdk.start success: ${TTAdSdk.isSdkReady()}")
            onSuccess()

        }

        override fun fail(code: Int, msg: String) {
            Log.i("TTAdSdk", "TTAdSdk.start fail:  code = $code msg = $msg")
            onFailed()
        }
    })

}

/**TTAdConfig.Builder*/
private fun buildConfig(context: Context): TTAdConfig {
    return TTAdConfig.Builder()
        .appId(groMoreAppId)
        .useMediation(true) //聚合功能，需要打开
        .supportMultiProcess(true)
        .customController(getTTCustomController())
        .build()
}

/**TTCustomController*/
private fun getTTCustomController(): TTCustomController {
    return MyTTCustomController()
}

// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (Pangle/GroMore; not served by Maven, and no ad
// service is rebuilt): written anew for this project with only the members the app calls.
// It starts once initialised and fills every ad with a plain placeholder view (AdPlaceholder.kt).
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.os.Handler
import android.os.Looper

object TTAdSdk {
    interface Callback {
        fun success()
        fun fail(code: Int, msg: String)
    }

    private var config: TTAdConfig? = null
    private var ready = false
    internal val mainHandler get() = Handler(Looper.getMainLooper())

    fun init(context: Context, config: TTAdConfig) {
        this.config = config
    }

    fun updateAdConfig(config: TTAdConfig) {
        this.config = this.config?.let { it.copy(data = config.data ?: it.data) } ?: config
    }

    fun isSdkReady(): Boolean = ready

    /** Answers on the main thread: success once init was called, else fail. */
    fun start(callback: Callback) {
        mainHandler.post {
            if (config == null) {
                callback.fail(4000, "TTAdSdk.init was not called")
            } else {
                ready = true
                callback.success()
            }
        }
    }

    fun getAdManager(): TTAdManager = TTAdManager
}

/*
 * Stores itself in a static field in onCreate so applicationContext() works from then on. It calls
 * setupADSdk only when the hasShownAgreement preference is true. Calling applicationContext()
 * before onCreate throws NullPointerException.
 */
package com.soldadex.memories.global

import android.app.Application
import android.content.Context

class MyApplication : Application() {
    private val TAG = "MyApplication"

    companion object {
        fun applicationContext(): Context {
            return instance!!.applicationContext
        }

        private var instance: MyApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        val hasShownAgreement = PreferencesHelper.getBoolean("hasShownAgreement", false)
        // 如果用户已签署隐私协议，则直接初始化广告SDK
        if (hasShownAgreement) {
            setupADSdk(applicationContext)
        }
    }
}

// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (Pangle/GroMore; not served by Maven, and no ad
// service is rebuilt): written anew for this project with only the members the app calls.
package com.bytedance.sdk.openadsdk

import android.app.Activity

object TTAdManager {
    fun createAdNative(activity: Activity): TTAdNative = TTAdNative(activity)
}

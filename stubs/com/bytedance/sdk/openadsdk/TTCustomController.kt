// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (Pangle/GroMore; not served by Maven, and no ad
// service is rebuilt): written anew for this project with only the members the app calls.
package com.bytedance.sdk.openadsdk

import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig

/** What the app lets the SDK read; the defaults allow everything. */
abstract class TTCustomController {
    open fun isCanUseLocation(): Boolean = true
    open fun isCanUsePhoneState(): Boolean = true
    open fun isCanUseAndroidId(): Boolean = true
    open fun getMediationPrivacyConfig(): IMediationPrivacyConfig? = null
}

package com.soldadex.memories.global

import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig

/**
 * What the ad SDK may read on this device: no location, phone state or Android id; the mediation
 * privacy answers come from MyMediationPrivacyConfig.
 */
class MyTTCustomController : TTCustomController() {
    override fun isCanUseLocation(): Boolean {
        return false
    }

    override fun isCanUsePhoneState(): Boolean {
        return false
    }

    override fun isCanUseAndroidId(): Boolean {
        return false
    }

    override fun getMediationPrivacyConfig(): IMediationPrivacyConfig {
        return MyMediationPrivacyConfig()
    }
}

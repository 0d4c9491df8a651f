/*
 * Gives the mediation layer fixed privacy answers. Personalised ads and programmatic splash are
 * both off, no custom app list or device IMEIs are supplied, and OAID use is refused.
 */
package com.soldadex.memories.global

import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig

class MyMediationPrivacyConfig : IMediationPrivacyConfig {
    override fun isLimitPersonalAds(): Boolean {
        return false //true：限制个性化广告； false：不限制个性化广告
    }
    override fun isProgrammaticRecommend(): Boolean {
        return false //true：推荐开屏使用程序化； false：不推荐开屏使用程序化
    }

    override fun getCustomAppList(): MutableList<String>? {
        return null
    }

    override fun getCustomDevImeis(): MutableList<String>? {
        return null
    }
    override fun isCanUseOaid(): Boolean {
        return false
    }
}

// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (Pangle/GroMore; not served by Maven, and no ad
// service is rebuilt): written anew for this project with only the members the app calls.
package com.bytedance.sdk.openadsdk

data class TTAdConfig(
    val appId: String? = null,
    val useMediation: Boolean = false,
    val supportMultiProcess: Boolean = false,
    val customController: TTCustomController? = null,
    val data: String? = null,
) {
    class Builder {
        private var config = TTAdConfig()
        fun appId(appId: String) = apply { config = config.copy(appId = appId) }
        fun useMediation(use: Boolean) = apply { config = config.copy(useMediation = use) }
        fun supportMultiProcess(support: Boolean) = apply { config = config.copy(supportMultiProcess = support) }
        fun customController(controller: TTCustomController) = apply { config = config.copy(customController = controller) }
        fun data(data: String) = apply { config = config.copy(data = data) }
        fun build(): TTAdConfig = config
    }
}

// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (Pangle/GroMore; not served by Maven, and no ad
// service is rebuilt): written anew for this project with only the members the app calls.
package com.bytedance.sdk.openadsdk

class AdSlot private constructor(val codeId: String, val orientation: Int, val width: Float, val height: Float) {
    class Builder {
        private var codeId = ""
        private var orientation = 1
        private var width = 0f
        private var height = 0f
        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        /** Size of the ad view in dp. */
        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply { this.width = width; this.height = height }
        fun build() = AdSlot(codeId, orientation, width, height)
    }
}

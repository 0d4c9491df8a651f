// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (Pangle/GroMore; not served by Maven, and no ad
// service is rebuilt): written anew for this project with only the members the app calls.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/** The placeholder every ad shows: one solid shape with the word "Ad". */
internal object AdPlaceholder {
    const val SHOW_MILLIS = 3000L

    fun view(context: Context): View = TextView(context).apply {
        text = "Ad"
        textSize = 32f
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x9E, 0x9E, 0x9E))
    }

    /** Covers the activity with a placeholder; it closes after SHOW_MILLIS or on a tap, once. */
    fun showOver(activity: Activity, onTap: () -> Unit, onClose: () -> Unit) {
        val root = activity.window.decorView as ViewGroup
        val ad = view(activity)
        var closed = false
        val close = {
            if (!closed) {
                closed = true
                root.removeView(ad)
                onClose()
            }
        }
        ad.setOnClickListener { onTap(); close() }
        root.addView(ad, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        ad.postDelayed({ close() }, SHOW_MILLIS)
    }
}

/*
 * Shows a splash ad in the fl_content container when the hasShownAgreement preference is true, and
 * otherwise goes straight to MainActivity. The adapter's first callback supplies the ad view,
 * which is detached from any old parent and placed in the container. Its second callback opens
 * MainActivity and finishes this activity, so the splash leaves the back stack.
 */
package com.soldadex.memories

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import com.soldadex.memories.ad_manager.SplashAdAdapter
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.splashId

class MediationSplashActivity : Activity() {
    private val TAG = "MediationSplashActivity"

    private val adLoader by lazy { SplashAdAdapter(this) }

    private var mSplashContainer: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContentView(R.layout.mediation_activity_splash)
        mSplashContainer = findViewById(R.id.fl_content)

        if (PreferencesHelper.getBoolean("hasShownAgreement", false, this)) {
            loadAndShowSplashAd()  // show the splash ad only once the agreement has been shown
        } else {
            startMainActivity()
        }
    }

    private fun loadAndShowSplashAd() {
        adLoader.showSplashAd(splashId, {splashView ->
            removeFromParent(splashView)
            // The container is assigned in onCreate before this method runs. Clearing it first
            // keeps a single ad view shown.
            mSplashContainer!!.removeAllViews()
            mSplashContainer!!.addView(splashView)
        }, {
            startMainActivity()
        })
    }

    fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * A view can have only one parent, so addView would throw if the view were still attached
     * elsewhere.
     */
    private fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

}

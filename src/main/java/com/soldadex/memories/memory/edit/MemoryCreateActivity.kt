/*
 * Hosts the memory-creation screen by rendering MemoryCreateView from MemoryCreateViewModel inside
 * MemoriesTheme and reacting to the view model's LiveData flags. A true saveFinished closes the
 * activity. A true requestNotificationPermission asks for POST_NOTIFICATIONS on Android 13 and
 * later, or shows the view model's notification dialog on older versions. Ad requests from both
 * loader interfaces are forwarded to lazily created adapters.
 */
package com.soldadex.memories.memory.edit

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import com.soldadex.memories.ad_manager.BannerAdAdapter
import com.soldadex.memories.ad_manager.BannerAdLoader
import com.soldadex.memories.ad_manager.InterstitialAdAdapter
import com.soldadex.memories.ad_manager.InterstitialAdLoader
import com.soldadex.memories.ui.theme.MemoriesTheme

class MemoryCreateActivity : ComponentActivity(), InterstitialAdLoader, BannerAdLoader {

    /**
     * Both adapters are built on first use, so neither exists until an ad is requested.
     */
    private val interstitialLoader by lazy { InterstitialAdAdapter(this) }
    private val bannerLoader by lazy { BannerAdAdapter(this) }
    val viewModel by viewModels<MemoryCreateViewModel> {
        MemoryCreateViewModelFactory(application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Called before setContent so the first composition sees the default data; it runs again
        // whenever the activity is recreated, while the view model is kept.
        viewModel.makeDefaultData()
        setContent {
            MemoriesTheme {
                MemoryCreateView(viewModel)
            }
        }
        viewModel.saveFinished.observe(this@MemoryCreateActivity) {
            if (it) {
                this@MemoryCreateActivity.finish()
            }
        }

        viewModel.requestNotificationPermission.observe(this@MemoryCreateActivity) {
            if (it) {
                // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
                // versions go straight to the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionsResultCallback.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    viewModel.displayNotificationDialog()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun showInterstitialAd(slotId: String, loadFinished: () -> Unit, callback: (Boolean) -> Unit) {
        interstitialLoader.showInterstitialAd(slotId, loadFinished, callback)
    }

    override fun loadBannerAd(slotId: String, size: Size, callback: (View) -> Unit, onBannerClosed: () -> Unit) {
        bannerLoader.loadBannerAd(slotId, size, callback, onBannerClosed)
    }

    /**
     * Registered as a property initializer, which runs during construction, so the launcher exists
     * before the activity is STARTED as the result API requires.
     */
    private val permissionsResultCallback = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // Notifications can be posted
        } else {
            // Notifications can't be posted
            viewModel.displayNotificationDialog()
            Log.d("MemoryCreateActivity", "notification permission is not granted.")
        }
    }

}

/*
 * Hosts the screen for editing a memory record. It gives the view model the record passed in the
 * intent and rebuilds the Compose content each time that record changes. It also reacts to view
 * model signals: it closes the screen once a delete has finished and asks for the notification
 * permission when requested. The ad-loading interface calls are passed on to adapters that are
 * created only when first used.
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
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.ui.theme.MemoriesTheme

class MemoryEditActivity : ComponentActivity(), InterstitialAdLoader, BannerAdLoader {

    /**
     * Lazy, so the adapter is built on the first ad request rather than while the activity is
     * being constructed.
     */
    private val interstitialLoader: InterstitialAdAdapter by lazy { InterstitialAdAdapter(this) }

    private val bannerLoader: BannerAdAdapter by lazy { BannerAdAdapter(this) }

    private val viewModel: MemoryEditViewModel by viewModels {
        MemoryEditViewModelFactory(application)
    }

    /**
     * As a field initializer this registers during construction, before the activity is started,
     * which the activity result API requires.
     */
    private val permissionsResultCallback =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                viewModel.onNotificationGranted()
            } else {
                // A denial surfaces a warning in the UI instead of prompting again.
                viewModel.displayNotificationWarning()
                Log.d("MemoryEditActivity", "notification permission is not granted.")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Every new record value replaces the whole Compose content, and a null record leaves the
        // themed content empty.
        viewModel.record.observe(this) { record ->
            setContent {
                MemoriesTheme {
                    if (record != null) {
                        MemoryEditView(record, viewModel)
                    }
                }
            }
        }

        // The extra may be absent, in which case null is passed on to the view model unchanged.
        // A screen recreated with its view model keeps the record it holds, edits included.
        val record: MemoryRecord? = intent.getParcelableExtra("record")

        if (viewModel.record.value == null) viewModel.updateRecord(record)

        // Only a true value closes the screen, and a false value keeps it open.
        viewModel.deleteFinished.observe(this) { result ->
            if (result) {
                finish()
            }
        }

        viewModel.requestNotificationPermission.observe(this) { request ->
            if (request) {
                // The runtime notification permission only exists from Android 13 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionsResultCallback.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    // Older versions have no runtime prompt, so the view model's own dialog is
                    // shown instead.
                    viewModel.displayNotificationDialog()
                }
            }
        }

        // Runs on every creation, including when the activity is recreated.
        viewModel.checkHasOfficial()
    }

    override fun loadBannerAd(
        slotId: String,
        size: Size,
        callback: (View) -> Unit,
        onBannerClosed: () -> Unit
    ) {
        bannerLoader.loadBannerAd(slotId, size, callback, onBannerClosed)
    }

    override fun showInterstitialAd(
        slotId: String,
        loadFinished: () -> Unit,
        callback: (Boolean) -> Unit
    ) {
        interstitialLoader.showInterstitialAd(slotId, loadFinished, callback)
    }

    override fun onResume() {
        super.onResume()

        // Forwarded on every resume, including returns to this screen from elsewhere.
        viewModel.onResume()
    }
}

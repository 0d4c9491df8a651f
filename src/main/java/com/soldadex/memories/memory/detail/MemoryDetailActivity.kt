/*
 * Shows one memory record in Compose and forwards interstitial ad requests to a lazily created
 * adapter. onCreate observes the view model's record: each non-null value replaces the whole
 * screen with MemoryDetailView, and null closes the activity. It then passes the intent's record
 * id to the view model. onStart asks for a reload, so returning to the screen refreshes the
 * record.
 */
package com.soldadex.memories.memory.detail

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.core.view.WindowCompat
import com.soldadex.memories.ad_manager.InterstitialAdAdapter
import com.soldadex.memories.ad_manager.InterstitialAdLoader
import com.soldadex.memories.ui.theme.MemoriesTheme

class MemoryDetailActivity : ComponentActivity(), InterstitialAdLoader {
    private val adManager by lazy {
        InterstitialAdAdapter(this@MemoryDetailActivity)
    }
    internal val viewModel: MemoryDetailViewModel by viewModels {
        MemoryDetailViewModelFactory(application)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The observer is bound to this activity's lifecycle, so values only arrive while the
        // activity is at least started.
        viewModel.record.observe(this) { record ->
            if (record != null) {
                setContent {
                    MemoriesTheme {
                        MemoryDetailView(record, viewModel)
                    }
                }
            } else {
                // The record is gone, nothing left to show
                finish()
            }
        }

        // When the extra is absent, the id is 0, and that value is passed on unchanged.
        val recordId = intent.getIntExtra("recordId", 0)
        viewModel.updateRecordId(recordId)
    }

    override fun onStart() {
        super.onStart()
        // This also runs on the first start, right after onCreate has set the record id.
        viewModel.reloadRecord()
    }

    override fun showInterstitialAd(slotId: String, loadFinished: () -> Unit, callback: (Boolean) -> Unit) {
        Log.d("MemoryDetailActivity", "showInterstitialAd called")
        adManager.showInterstitialAd(slotId, loadFinished, callback)
    }
}

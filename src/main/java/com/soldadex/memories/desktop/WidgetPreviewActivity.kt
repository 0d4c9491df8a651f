/*
 * Shows a Compose preview of a home-screen widget and reports back when the widget has been added.
 * On creation it loads memories and applies the style id passed in the launching intent. While the
 * activity is started, a receiver that is not exported takes a local widget-update broadcast and
 * passes the first widget id to the view model. When the view model reports a successful save, a
 * toast is shown and the activity closes itself. Reward ad requests go to a lazily created
 * adapter.
 */
package com.soldadex.memories.desktop

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.soldadex.memories.R
import com.soldadex.memories.ad_manager.RewardAdAdapter
import com.soldadex.memories.ad_manager.RewardAdLoader
import com.soldadex.memories.ui.theme.MemoriesTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WidgetPreviewActivity : ComponentActivity(), RewardAdLoader {

    internal val viewModel: WidgetPreviewViewModel by viewModels {
        WidgetPreviewViewModelFactory(this.application)
    }
    private val rewardAdLoader: RewardAdAdapter by lazy {
        RewardAdAdapter(this)
    }
    private lateinit var appWidgetUpdateReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            MemoriesTheme {
                WidgetPreviewView(viewModel)
            }
        }
        // A missing extra falls back to style 0.
        val styleId = intent.getIntExtra("styleId", 0)
        viewModel.loadMemories()
        viewModel.updateStyle(styleId)
        // A false value is ignored; on true the toast appears about 500 ms later and the activity
        // finishes about 500 ms after that, so roughly one second in total.
        viewModel.saveSuccess.observe(this) { saveSuccess ->
            if (saveSuccess) {
                lifecycleScope.launch {
                    delay(500)
                    Toast.makeText(this@WidgetPreviewActivity,
                        this@WidgetPreviewActivity.getText(R.string.widget_did_add_to_home_screen),
                        Toast.LENGTH_LONG).show()
                    lifecycleScope.launch {
                        delay(500)
                        finish()
                    }
                }
            }
        }
        // The receiver is only built here; onStart registers it, so onCreate must run before
        // onStart or the lateinit access would fail.
        appWidgetUpdateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                Log.d("WidgetPreviewActivity", "Received action:$action")

                if (action == "ACTION_APPWIDGET_UPDATE_LOCAL") {
                    // Only the first id in the array is used; if the extra is absent the result is
                    // null and nothing is forwarded.
                    val appWidgetId = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)?.first()

                    appWidgetId?.let {
                        Log.d("WidgetPreviewActivity", "Received update for Widget ID: $appWidgetId")
                        viewModel.receiveWidgetSuccess(appWidgetId)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // This action string must match the one the broadcast sender uses.
        val filter = IntentFilter("ACTION_APPWIDGET_UPDATE_LOCAL")

        // Flagをつけて登録
        ContextCompat.registerReceiver(
            this,
            appWidgetUpdateReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onStop() {
        super.onStop()
        // Activityが画面から消える時に必ず解除する
        unregisterReceiver(appWidgetUpdateReceiver)
    }

    /**
     * The adapter is created on the first ad request, not when the activity is created.
     */
    override fun showRewardAd(slotId: String, loadFinished: () -> Unit, callback: (Boolean) -> Unit) {
        rewardAdLoader.showRewardAd(slotId, loadFinished, callback)
    }
}

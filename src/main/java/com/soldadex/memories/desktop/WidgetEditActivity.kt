/*
 * Hosts the widget editing screen: it reads the widget id from the launching intent, passes it to
 * the view model, loads memories and renders WidgetEditView inside the app theme. When the view
 * model reports a successful save, it opens the home screen and finishes. Reward ad requests go to
 * a lazily created RewardAdAdapter.
 */
package com.soldadex.memories.desktop

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import com.soldadex.memories.ad_manager.RewardAdAdapter
import com.soldadex.memories.ad_manager.RewardAdLoader
import com.soldadex.memories.ui.theme.MemoriesTheme

class WidgetEditActivity : ComponentActivity(), RewardAdLoader {
    private val rewardAdLoader by lazy {
        RewardAdAdapter(this)
    }
    private val viewModel: WidgetEditViewModel by viewModels {
        WidgetEditViewModelFactory(
            application = application
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            MemoriesTheme {
                WidgetEditView(viewModel)
            }
        }

        // A missing "widgetId" extra yields INVALID_APPWIDGET_ID, which is still handed to the
        // view model.
        val appWidgetId = intent.getIntExtra(
            "widgetId", AppWidgetManager.INVALID_APPWIDGET_ID
        )
        viewModel.updateWidgetId(appWidgetId)
        viewModel.loadMemories()
        // The style resets to 0 only on a fresh start, so recreation such as rotation keeps the
        // chosen style.
        if (savedInstanceState == null) viewModel.updateStyle(0)
        viewModel.saveSuccess.observe(this) {
            if (it) {
                val startMain = Intent(Intent.ACTION_MAIN)
                startMain.addCategory(Intent.CATEGORY_HOME)
                startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(startMain)
                finish()
            }
        }
    }

    override fun showRewardAd(
        slotId: String, loadFinished: () -> Unit, callback: (Boolean) -> Unit
    ) {
        rewardAdLoader.showRewardAd(slotId, loadFinished, callback)
    }
}

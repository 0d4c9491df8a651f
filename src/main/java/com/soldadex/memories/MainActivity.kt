/*
 * Hosts the app's main Compose screen. It creates three view models through factories that take
 * the application and starts their first loads in onCreate. Banner ad requests are passed to an
 * adapter that is built lazily. A flag that is true from creation or resume until the next pause
 * gates the showAddOfficial observer, so the add-official screen opens only in that window and
 * only after the home model reports didFinishLoad. Every resume reruns checkDataAfterLaunch.
 */
package com.soldadex.memories

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.soldadex.memories.ad_manager.BannerAdAdapter
import com.soldadex.memories.ad_manager.BannerAdLoader
import com.soldadex.memories.diary.list.DiaryListViewModel
import com.soldadex.memories.diary.list.DiaryListViewModelFactory
import com.soldadex.memories.home.MainTabView
import com.soldadex.memories.home.memorylist.HomeViewModel
import com.soldadex.memories.home.memorylist.HomeViewModelFactory
import com.soldadex.memories.home.setup.AddOfficialMemoryActivity
import com.soldadex.memories.home.widgets.WidgetListModelFactory
import com.soldadex.memories.home.widgets.WidgetListViewModel
import com.soldadex.memories.ui.theme.MemoriesTheme

class MainActivity : FragmentActivity(), BannerAdLoader {


    /**
     * The adapter is built on the first loadBannerAd call, so none exists if no banner is ever
     * requested.
     */
    private val bannerLoader by lazy { BannerAdAdapter(this) }

    internal val memoryViewModel: HomeViewModel by viewModels {
        HomeViewModelFactory(application)
    }

    internal val widgetViewModel: WidgetListViewModel by viewModels {
        WidgetListModelFactory(application)
    }

    internal val diaryListViewModel: DiaryListViewModel by viewModels {
        DiaryListViewModelFactory(application)
    }

    /**
     * Set to false in onPause and back to true in onResume, so the observer in onCreate reacts
     * only while the activity is resumed or not yet paused.
     */
    private var needHandleRecordChanged = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")

        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Reset before the check so that the observer ignores showAddOfficial until didFinishLoad
        // becomes true again.
        memoryViewModel.didFinishLoad = false
        memoryViewModel.checkDataAfterLaunch()
        widgetViewModel.loadStyles()
        diaryListViewModel.loadAllDiary()

        setContent {
            MemoriesTheme {
                MainTabView(memoryViewModel, widgetViewModel, diaryListViewModel)
            }
        }
        memoryViewModel.showAddOfficial.observe(this) {
            // All three conditions must hold. A true value that arrives while the activity is
            // paused is dropped, not queued, because the flag is false then.
            if (needHandleRecordChanged && memoryViewModel.didFinishLoad && it) {
                startActivity(Intent(this, AddOfficialMemoryActivity::class.java))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        needHandleRecordChanged = false
        Log.d(TAG, "onPause, needHandleRecordChanged:$needHandleRecordChanged")
    }

    override fun onResume() {
        super.onResume()
        needHandleRecordChanged = true
        Log.d(TAG, "onResume, checkDataAfterLaunch, needHandleRecordChanged:$needHandleRecordChanged")
        // This also runs on the first resume right after onCreate, so checkDataAfterLaunch is
        // called twice at launch.
        memoryViewModel.checkDataAfterLaunch()
    }


    override fun loadBannerAd(slotId: String, size: Size, callback: (View) -> Unit, onBannerClosed: () -> Unit) {
        bannerLoader.loadBannerAd(slotId, size, callback, onBannerClosed)
    }

    companion object {
        private const val TAG = "MainActivity"
    }

}

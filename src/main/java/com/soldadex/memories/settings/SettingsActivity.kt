/*
 * Hosts the settings screen, drawing it edge to edge and rendering SettingView inside
 * MemoriesTheme.
 */
package com.soldadex.memories.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.soldadex.memories.memory.edit.MemoryCreateViewModel
import com.soldadex.memories.memory.edit.MemoryCreateViewModelFactory
import com.soldadex.memories.ui.theme.MemoriesTheme

class SettingsActivity : FragmentActivity() {

    /**
     * Created lazily on first access through MemoryCreateViewModelFactory with the application,
     * and kept across configuration changes.
     */
    private val viewModel: MemoryCreateViewModel by viewModels { MemoryCreateViewModelFactory(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so the composables must handle insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent { MemoriesTheme { SettingView() } }
    }

}

/*
 * Sets the themed diary detail view as content, then loads the record whose id the intent carries,
 * or closes the screen when none was passed.
 */
package com.soldadex.memories.diary.detail

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.soldadex.memories.ui.theme.MemoriesTheme

class DiaryDetailActivity : ComponentActivity() {

    /**
     * Lazy, so the factory runs only after applicationContext exists.
     */
    private val viewModel: DiaryDetailViewModel by lazy {
        DiaryDetailViewModelFactory(applicationContext)
            .create(DiaryDetailViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MemoriesTheme {
                DiaryDetailView(viewModel)
            }
        }
        // Close the screen when no record id was passed
        val recordId = intent.getIntExtra("recordId", -1)
        // -1 is the fallback getIntExtra returns for a missing extra.
        if (recordId != -1) {
            viewModel.loadDiaryRecord(recordId)
        } else {
            finish()
        }
    }
}

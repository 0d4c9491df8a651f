package com.soldadex.memories.diary.edit

import android.app.AlertDialog
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import com.soldadex.memories.R
import com.soldadex.memories.ui.theme.MemoriesTheme

/**
 * Writes a new diary entry, or edits the one whose id comes as the Int extra "recordId". Closes
 * once the entry is saved; Back with unsaved changes asks first.
 */
class DiaryEditActivity : ComponentActivity() {

    private val viewModel: DiaryEditViewModel by lazy {
        DiaryEditViewModel(applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded before the first composition: the screen opens the feeling picker only in create
        // mode.
        val recordId = intent.getIntExtra("recordId", -1)
        if (recordId != -1) {
            viewModel.loadDiaryRecord(recordId)
        }
        onBackPressedDispatcher.addCallback(this) { onBackClick() }
        viewModel.finishEdit.observe(this) {
            if (it == true) {
                finish()
            }
        }
        setContent {
            MemoriesTheme {
                DiaryEditScreen(viewModel) { onBackClick() }
            }
        }
    }

    private fun onBackClick() {
        if (!viewModel.hasModified()) {
            finish()
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.confirm_exit)
            .setMessage(R.string.confirm_exit_detail)
            .setPositiveButton(R.string.exit) { _, _ -> finish() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}

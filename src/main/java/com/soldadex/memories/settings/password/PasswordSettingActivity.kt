package com.soldadex.memories.settings.password

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.soldadex.memories.R
import com.soldadex.memories.components.password_input.LockSettingScreen
import com.soldadex.memories.ui.theme.MemoriesTheme

/**
 * Sets a new diary PIN (first time or after Settings verified the old one). LockSettingScreen saves
 * it through PasswordManager, which also posts PasswordChangedEvent; the activity then closes.
 */
class PasswordSettingActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars; the screen applies systemBarsPadding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            MemoriesTheme {
                LockSettingScreen(
                    onBack = { finish() },
                    onFinished = {
                        Toast.makeText(this, R.string.password_set_success, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                )
            }
        }
    }
}

/*
 * Chooses a Material 3 color scheme and applies it to the content through MaterialTheme.
 * Wallpaper-based dynamic colors are used only when requested and the device runs Android 12 or
 * later; otherwise a fixed light or dark scheme is picked by darkTheme, which follows the system
 * setting.
 */
package com.soldadex.memories.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

private val LightColors = lightColorScheme(primary = Color(0xFFE46A8C), secondary = Color(0xFF8C6AE4), background = Color.White)
/**
 * Sets no background, so the dark background keeps the darkColorScheme default.
 */
private val DarkColors = darkColorScheme(primary = Color(0xFFF39AB3), secondary = Color(0xFFB39AF3))

@Composable
fun MemoriesTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // dynamicColor defaults to false, so callers that omit it, such as
        // PasswordSettingActivity, always get the fixed schemes.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColors
        else -> LightColors
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}

package com.soldadex.memories.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.soldadex.memories.R

// Back icon of the settings screen, tinted with the theme's onBackground color
internal val SettingsBackIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.back_icon),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.onBackground
    )
}

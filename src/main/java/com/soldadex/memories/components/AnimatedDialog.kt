/*
 * Shows a modal overlay in two animated layers. The outer layer fades in a half-transparent black
 * scrim over the whole area while isVisible is true. The inner layer, driven by a local flag that
 * an effect copies from isVisible, then slides the caller's content up while fading it in. Tapping
 * the scrim calls onDismissRequest, and the overlay only hides once the caller sets isVisible to
 * false.
 */
package com.soldadex.memories.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun AnimatedDialog(
    isVisible: Boolean,
    alignment: Alignment = Alignment.Center,
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Starting false gives the inner layer a false-to-true change on its first composition, so the
    // content slides in instead of just appearing.
    var isContentVisible by remember { mutableStateOf(false) }
    AnimatedVisibility(isVisible, enter = fadeIn(), exit = fadeOut()) {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f))
            .clickable {
                onDismissRequest()
            }, contentAlignment = alignment) {
            // The content animates in only after the scrim has started showing.
            LaunchedEffect(isVisible) {
                // Reruns on each change of isVisible, so hiding also clears the flag and the
                // content slides out while the scrim fades away.
                isContentVisible = isVisible
            }
            AnimatedVisibility(
                visible = isContentVisible,
                enter = slideInVertically { it } + fadeIn(),
                exit = slideOutVertically { it } + fadeOut(),
            ) {
                content()
            }
        }
    }
}

package com.lorrevio.composescreencapture

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Shows content as usual and lets [state] capture it as a bitmap. The content runs in its own
 * view, inside the caller's composition (it sees the same theme and locals), so a capture holds
 * exactly this content and nothing drawn around or over it.
 */
@Composable
fun ScreenCapture(
    state: ScreenCaptureState,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val currentContent by rememberUpdatedState(content)
    AndroidView(
        factory = { context ->
            ComposeView(context).apply {
                setContent { currentContent() }
                state.view = this
            }
        },
        modifier = modifier,
        update = { state.view = it }
    )
    DisposableEffect(state) {
        onDispose { state.view = null }
    }
}

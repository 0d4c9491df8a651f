/*
 * Draws a bottom sheet of three full-width text rows inside AnimatedDialog, shown and hidden
 * purely by the visible flag the caller passes in. Each row is a MoreDialogItem that forwards its
 * tap to one caller lambda. Cancel reuses onDismiss, the same callback AnimatedDialog gets for its
 * own dismiss requests, so every way of closing without an action goes through that one lambda.
 */
package com.soldadex.memories.diary.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R
import com.soldadex.memories.components.AnimatedDialog

/**
 * The detail screen's "more" sheet: Delete, Share app and Cancel. The caller closes the sheet in
 * its onDelete and onShare.
 */
@Composable
fun DiaryDetailMoreDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    onDelete: () -> Unit,
    onShare: () -> Unit
) {
    // Bottom-center alignment anchors the sheet to the screen's lower edge, and AnimatedDialog's
    // dismiss requests go to onDismiss unchanged.
    AnimatedDialog(
        isVisible = visible,
        alignment = Alignment.BottomCenter,
        onDismissRequest = onDismiss
    ) {
        // The background comes before the bottom padding, so the surface color also fills the
        // navigation-bar inset under Cancel. Only the top corners are rounded because the sheet
        // meets the screen's bottom edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    MaterialTheme.colorScheme.surface,
                    RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
                )
                // Keeps taps on the sheet from reaching the scrim behind it.
                .clickable {}
                .padding(bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A fixed red rather than a theme color, so Delete looks the same in light and dark
            // themes.
            MoreDialogItem(stringResource(R.string.delete), Color(0xFFEB5B67), onDelete)
            HorizontalDivider()
            MoreDialogItem(stringResource(R.string.share_app), MaterialTheme.colorScheme.onSurface, onShare)
            // A 6dp band in the page background color sets Cancel apart from the two actions above
            // it.
            HorizontalDivider(thickness = 6.dp, color = MaterialTheme.colorScheme.background)
            MoreDialogItem(stringResource(R.string.cancel), MaterialTheme.colorScheme.onSurfaceVariant, onDismiss)
        }
    }
}

@Composable
private fun MoreDialogItem(text: String, color: Color, onClick: () -> Unit) {
    // clickable comes before the vertical padding, so the whole 16dp-padded, full-width row is the
    // tap target, not just the text glyphs.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = 16.dp),
        color = color,
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}

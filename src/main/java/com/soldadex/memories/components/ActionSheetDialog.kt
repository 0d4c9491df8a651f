package com.soldadex.memories.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One row of an action sheet; a destructive action is drawn in red.
 */
data class DialogAction(val title: String, val isDestructive: Boolean = false, val action: () -> Unit)

/**
 * A sheet sliding up from the bottom with one row per action and a separate cancel row. Tapping an
 * action runs it and then closes the sheet through onDismiss; cancel or a tap on the scrim only
 * closes it.
 */
@Composable
fun ActionSheetDialog(
    actions: List<DialogAction>,
    cancelTitle: String,
    isPresent: Boolean,
    onDismiss: () -> Unit
) {
    AnimatedDialog(isVisible = isPresent, alignment = Alignment.BottomCenter, onDismissRequest = onDismiss) {
        Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 10.dp)) {
            // The empty clickable keeps taps between the rows from reaching the scrim.
            Column(
                modifier = Modifier.fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(14.dp))
                    .clickable {}
            ) {
                actions.forEachIndexed { index, item ->
                    if (index > 0) HorizontalDivider(thickness = .5.dp)
                    ActionSheetRow(
                        title = item.title,
                        color = if (item.isDestructive) Color.Red else MaterialTheme.colorScheme.primary
                    ) {
                        item.action()
                        onDismiss()
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            Box(
                modifier = Modifier.fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(14.dp))
            ) {
                ActionSheetRow(title = cancelTitle, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Medium, onClick = onDismiss)
            }
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

@Composable
private fun ActionSheetRow(title: String, color: Color, fontWeight: FontWeight = FontWeight.Normal, onClick: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxWidth().height(56.dp).clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(text = title, color = color, fontSize = 17.sp, fontWeight = fontWeight)
    }
}

/*
 * Holds fixed composable lambdas for a text input dialog: a clear icon and the cancel and confirm
 * labels. Vals of an object are built once, so the same lambda instances are reused. The labels
 * are RowScope extensions, so they fit content slots that expect that receiver.
 */
package com.soldadex.memories.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R

internal object ComposableSingletonsTextInputDialog {

    /**
     * The content description is a fixed string, not a string resource like the labels below.
     */
    internal val clearIcon: @Composable () -> Unit = {
        Image(painterResource(R.drawable.input_clear), contentDescription = "Clear text")
    }

    /**
     * Cancel uses onSurfaceVariant, while [confirmLabel] keeps the inherited content color.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cancel),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 15.sp
        )
    }

    /**
     * Uses the same 15.sp size as cancelLabel, so the two labels match.
     */
    internal val confirmLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.sure),
            fontSize = 15.sp
        )
    }

}

/*
 * Draws one selectable widget style tile: an 86 dp box holding an 80 dp preview of the style. A 2
 * dp rounded outline in the primary color appears only when styleState holds this style's id.
 * Tapping either the box or the preview passes that id to updateStyle.
 */
package com.soldadex.memories.desktop

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.soldadex.memories.database.widget.WidgetStyle
import com.soldadex.memories.home.widgets.WidgetStyleView

@Composable
internal fun WidgetStyleItem(style: WidgetStyle, viewModel: WidgetEditViewModel, styleState: State<Int?>) {
    val interactionSource = remember { MutableInteractionSource() }
    Box(modifier = Modifier
        .size(86.dp)
        .clickable(interactionSource = interactionSource, indication = null) {
            viewModel.updateStyle(style.id)
        }, contentAlignment = Alignment.Center) {
        // Outline around the currently selected style
        if (styleState.value == style.id) {
            Box(
                Modifier
                    .size(86.dp)
                    .border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(21.dp))
            )
        }
        // The preview has its own click callback, so taps it handles still select this style.
        WidgetStyleView(style = style, modifier = Modifier.size(80.dp), {
            viewModel.updateStyle(style.id)
        })
    }
}

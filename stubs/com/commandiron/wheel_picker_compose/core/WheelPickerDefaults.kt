// Stand-in for the library com.commandiron:WheelPickerCompose (not served by Maven): only the members
// this app calls, written anew for this project.
package com.commandiron.wheel_picker_compose.core

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** How the band that marks the selected row is drawn; read as enabled().value, shape().value, ... */
interface SelectorProperties {
    fun enabled(): State<Boolean>
    fun shape(): State<Shape>
    fun color(): State<Color>
    fun border(): State<BorderStroke?>
}

object WheelPickerDefaults {
    @Composable
    fun selectorProperties(
        enabled: Boolean = true,
        shape: Shape = RoundedCornerShape(16.dp),
        color: Color = MaterialTheme.colorScheme.surface.copy(alpha = 0.7f),
        border: BorderStroke? = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
    ): SelectorProperties = DefaultSelectorProperties(enabled, shape, color, border)
}

private class DefaultSelectorProperties(
    enabled: Boolean,
    shape: Shape,
    color: Color,
    border: BorderStroke?,
) : SelectorProperties {
    private val enabled = mutableStateOf(enabled)
    private val shape = mutableStateOf(shape)
    private val color = mutableStateOf(color)
    private val border = mutableStateOf(border)

    override fun enabled(): State<Boolean> = enabled
    override fun shape(): State<Shape> = shape
    override fun color(): State<Color> = color
    override fun border(): State<BorderStroke?> = border
}

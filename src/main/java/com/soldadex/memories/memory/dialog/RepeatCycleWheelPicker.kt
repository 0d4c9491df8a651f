/*
 * Shows a repeat-cycle selector as up to three side-by-side text wheels: a fixed "every" label, a
 * number wheel and a unit wheel, each a third of the given width. The chosen number and unit live
 * in local state that starts from `value` and `unit`. When either wheel settles, that state is
 * updated and `onValueChanged` receives both current values. Choosing index 0, "no repeat", sets
 * the number to 0 and hides the label and unit wheels.
 */
package com.soldadex.memories.memory.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.commandiron.wheel_picker_compose.core.SelectorProperties
import com.commandiron.wheel_picker_compose.core.WheelPickerDefaults
import com.commandiron.wheel_picker_compose.core.WheelTextPicker
import com.soldadex.memories.R
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import kotlin.math.min

@Composable
fun RepeatCycleWheelPicker(
    modifier: Modifier = Modifier,
    value: Int,
    unit: MemoryRepeatUnit,
    size: DpSize = DpSize(256.dp, 128.dp),
    visibleItemCount: Int = 3,
    style: TextStyle = MaterialTheme.typography.titleMedium,
    color: Color = LocalContentColor.current,
    properties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onValueChanged: (Int, MemoryRepeatUnit) -> Unit,
) {
    // Because `remember` has no keys, these are seeded only on first composition, so the user's
    // picks survive recomposition even if the caller passes new `value` or `unit`.
    var selectedValue by remember { mutableStateOf(value) }
    var selectedUnit by remember { mutableStateOf(unit) }

    // Index 0 is the "no repeat" entry, so a snapped index equals the selected number
    val values: MutableList<String> = (1..999).map { it.toString() }.toMutableList()
    values.add(0, stringResource(id = R.string.no_repeat))

    val units = MemoryRepeatUnit.entries
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ){
        // The wheels' own selectors are disabled, so this single Surface draws the shared
        // highlight band behind them. It is one row high: with the defaults, 128dp / 3 rows ≈
        // 42.7dp tall and 256dp wide.
        if(properties.enabled().value) {
            val shape = properties.shape().value
            val backgroundColor = properties.color().value
            val border = properties.border().value
            Surface(
                modifier = Modifier.size(size.width, size.height / visibleItemCount),
                shape = shape,
                color = backgroundColor,
                border = border
            ) {
            }
        }

        Row (
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ){
            // The "every" wheel holds one text and has no callback; it only labels a nonzero
            // number.
            if(selectedValue > 0){
                WheelTextPicker(
                    size = DpSize(size.width / 3, size.height),
                    texts = listOf(stringResource(id = R.string.every)),
                    startIndex = 0,
                    selectorProperties = WheelPickerDefaults.selectorProperties(enabled = false),
                    rowCount = visibleItemCount,
                    style = style,
                    color = color
                )
            }

            // `indexOfFirst` gives `value - 1` for 1..999, and adding 1 matches the shifted list,
            // so 5 starts at index 5. Any value outside that range gives -1 + 1 = 0, which is "no
            // repeat".
            val valueStartIndex = (1..999).indexOfFirst { it == value } + 1
            WheelTextPicker(
                size = DpSize(size.width / 3, size.height),
                texts = values,
                startIndex = valueStartIndex,
                selectorProperties = WheelPickerDefaults.selectorProperties(enabled = false),
                rowCount = visibleItemCount,
                style = style,
                color = color,
                onScrollFinished = { snappedIndex ->
                    selectedValue = snappedIndex
                    onValueChanged(selectedValue, selectedUnit)
                    snappedIndex
                }
            )

            // Once the number returns to 0 this wheel leaves composition, but `selectedUnit` keeps
            // its last value for the next nonzero choice.
            if(selectedValue > 0){
                val unitTexts: List<String> = units.map { it.title() }
                // Unlike the number wheel, this start index comes from the remembered state, so
                // the wheel reappears at the last picked unit.
                val unitStartIndex = units.indexOf(selectedUnit)
                // The snapped index is clamped to the last entry before the unit is looked up with
                // `fromInt`, and that clamped index is returned to the picker.
                WheelTextPicker(
                    size = DpSize(size.width / 3, size.height),
                    texts = unitTexts,
                    startIndex = unitStartIndex,
                    selectorProperties = WheelPickerDefaults.selectorProperties(enabled = false),
                    rowCount = visibleItemCount,
                    style = style,
                    color = color,
                    onScrollFinished = { snappedIndex ->
                        val index = min(units.size - 1, snappedIndex)
                        selectedUnit = MemoryRepeatUnit.fromInt(index)
                        onValueChanged(selectedValue, selectedUnit)
                        index
                    }
                )
            }
        }
    }
}

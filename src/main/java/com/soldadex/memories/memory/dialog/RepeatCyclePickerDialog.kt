/*
 * Shows a modal picker for a memory's repeat interval, made of a count and a MemoryRepeatUnit, and
 * reports the choice only when the user confirms. The incoming cycle and unit seed a local draft.
 * The wheel picker writes each new selection into that draft, the summary text re-reads it on
 * every change, and the confirm button hands it to onCycleChanged before calling onDismiss. Cancel
 * and outside dismissal go straight to onDismiss, so the caller's values are left untouched.
 */
package com.soldadex.memories.memory.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.commandiron.wheel_picker_compose.core.WheelPickerDefaults
import com.soldadex.memories.R
import com.soldadex.memories.components.AnimatedDialog
import com.soldadex.memories.database.memory.getRepeatText
import com.soldadex.memories.memory.enums.MemoryRepeatUnit

/**
 * The visible flag is passed to AnimatedDialog rather than used to skip composition. Because of
 * that, the draft state below lives as long as this composable stays in the caller's tree, whether
 * or not the dialog is currently shown.
 */
@Composable
fun RepeatCyclePickerDialog(
    visible: Boolean,
    cycle: Int,
    unit: MemoryRepeatUnit,
    onCycleChanged: (cycle: Int, unit: MemoryRepeatUnit) -> Unit,
    onDismiss: () -> Unit
) {

    // Draft count, seeded once from cycle. remember has no key here, so a later change to cycle
    // does not reset the draft while this composable remains in composition.
    var newCycle by remember { mutableIntStateOf(cycle) }

    // Draft unit, kept beside newCycle so that the two values are only ever handed back together
    // on confirm.
    var newUnit by remember { mutableStateOf(unit) }

    AnimatedDialog(
        isVisible = visible,
        onDismissRequest = onDismiss
    ) {
        Box(
            modifier = Modifier
                .wrapContentSize()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(10.dp))
                // Swallows taps on the dialog body
                .clickable { },
            contentAlignment = Alignment.TopStart
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    modifier = Modifier
                        .padding(15.dp),
                    text = stringResource(R.string.repeat_cycle),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    fontSize = 15.sp
                )
                Spacer(modifier = Modifier.height(20.dp))
                // The picker starts at the caller's cycle and unit, not at the draft. Each move
                // reports the snapped count and its unit into the draft. Inside the lambda, the
                // unit parameter shadows the dialog's unit argument.
                RepeatCycleWheelPicker(
                    modifier = Modifier.padding(25.dp),
                    value = cycle,
                    unit = unit,
                    size = DpSize(width = 240.dp, height = 100.dp),
                    visibleItemCount = 3,
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.onBackground,
                    properties = WheelPickerDefaults.selectorProperties(
                        enabled = true,
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFFF2F2F2).copy(alpha = 0.2f),
                        border = BorderStroke(1.dp, Color(0xFFF78686))
                    ),
                    onValueChanged = { snap, unit ->
                        newCycle = snap
                        newUnit = unit
                    }
                )
                Spacer(modifier = Modifier.height(20.dp))
                // Reads both draft states, so the summary recomposes on every picker change. For
                // example, after the cycle is scrolled to 3, it shows getRepeatText(3, newUnit).
                Text(
                    text = getRepeatText(newCycle, newUnit),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
                Row(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(25.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel control that dismisses without calling onCycleChanged, so the
                    // caller's cycle and unit stay as they were.
                    Box(
                        modifier = Modifier
                            .height(50.dp)
                            .width(120.dp)
                            .clip(RoundedCornerShape(25.dp))
                            .border(
                                2.dp,
                                MaterialTheme.colorScheme.primary,
                                RoundedCornerShape(25.dp)
                            )
                            .background(Color.Transparent)
                            .clickable { onDismiss() },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.cancel),
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                    Spacer(Modifier.width(25.dp))
                    // Confirm reports the draft first and dismisses second, so the caller already
                    // holds the new values when it hides the dialog.
                    Button(
                        onClick = {
                            onCycleChanged(newCycle, newUnit)
                            onDismiss()
                        },
                        modifier = Modifier
                            .height(50.dp)
                            .width(120.dp)
                            .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(25.dp)),
                    ) {
                        Text(
                            text = stringResource(R.string.sure),
                        )
                    }
                }
            }
        }
    }

}

/*
 * Shows a Gregorian wheel picker limited to minDate..maxDate and sorted by dateOrder. It takes its
 * starting day from selectedDate and writes each snapped day back to that state. This is the same
 * state LunarWheelContent converts into its starting lunar date.
 */
package com.soldadex.memories.memory.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.commandiron.wheel_picker_compose.core.WheelPickerDefaults
import com.soldadex.memories.components.datepicker.common.CommonWheelDatePicker
import com.soldadex.memories.components.datepicker.common.DateSortOrder
import java.time.LocalDate

// Solar (Gregorian) wheel picker shown inside the dialog's AnimatedVisibility.
@Composable
fun AnimatedVisibilityScope.SolarWheelContent(
    minDate: LocalDate,
    maxDate: LocalDate,
    dateOrder: DateSortOrder,
    selectedDate: MutableState<LocalDate>,
) {
    // Reading selectedDate.value here makes this composable recompose whenever that state changes.
    // The callback stores only the solar date and leaves selectedLunar unchanged. The size, three
    // rows and selector styling match those in LunarWheelContent.
    CommonWheelDatePicker(
        modifier = Modifier.padding(25.dp),
        initPickedDate = selectedDate.value,
        minDate = minDate,
        maxDate = maxDate,
        size = DpSize(240.dp, 100.dp),
        rowCount = 3,
        dateSortOrder = dateOrder,
        textStyle = MaterialTheme.typography.labelLarge,
        textColor = MaterialTheme.colorScheme.onBackground,
        selectorProperties = WheelPickerDefaults.selectorProperties(
            enabled = true,
            shape = RoundedCornerShape(8.dp),
            color = Color(0xFFF2F2F2).copy(alpha = 0.2f),
            border = BorderStroke(1.dp, Color(0xFFF78686))
        ),
        onDateChanged = { snappedDateTime -> selectedDate.value = snappedDateTime }
    )
}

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
import com.soldadex.memories.components.datepicker.lunar.LunarPickerUtil
import com.soldadex.memories.components.datepicker.lunar.LunarUtil
import com.soldadex.memories.components.datepicker.lunar.LunarWheelDatePicker
import com.nlf.calendar.Lunar
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

// Lunar wheel picker; keeps the solar date in sync with the picked lunar date.
@Composable
fun AnimatedVisibilityScope.LunarWheelContent(
    selectedDate: MutableState<LocalDate>,
    selectedLunar: MutableState<Lunar>,
) {
    // Lunar.fromDate takes a java.util.Date, so the solar date is turned into the instant at its
    // start of day in the system default zone. The years are fixed at the lunar picker's own range whatever the
    // solar bounds are. Each snapped date updates both states, so the solar picker, which starts
    // from selectedDate, shows the matching Gregorian day.
    LunarWheelDatePicker(
        modifier = Modifier.padding(25.dp),
        lunar = Lunar.fromDate(Date.from(selectedDate.value.atStartOfDay(ZoneId.systemDefault()).toInstant())),
        range = LunarPickerUtil.MIN_YEAR..LunarPickerUtil.MAX_YEAR,
        size = DpSize(240.dp, 100.dp),
        visibleItemCount = 3,
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.onBackground,
        properties = WheelPickerDefaults.selectorProperties(
            enabled = true,
            shape = RoundedCornerShape(8.dp),
            color = Color(0xFFF2F2F2).copy(alpha = 0.2f),
            border = BorderStroke(1.dp, Color(0xFFF78686))
        ),
        onSnappedDate = { snappedLunar ->
            selectedLunar.value = snappedLunar
            selectedDate.value = LunarUtil.lunarToLocalDate(snappedLunar)
        }
    )
}

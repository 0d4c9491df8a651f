/*
 * Builds a reminder picker of four side-by-side wheels (reminder type, day count, hour and minute)
 * over a band that marks the middle row. The type choices depend on repeatCycle, or, when it is
 * not positive, on the sign of the value DateUtil.daysBetweenNaturalDays returns for the
 * timestamp's date. Each wheel stores its snapped value in local remembered state and then reports
 * it through its own callback. The caller receives the values, while this composable keeps what is
 * shown. Picking a type recomposes the row, and the day, hour and minute wheels fill or empty
 * according to that type's value.
 */
package com.soldadex.memories.memory.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.commandiron.wheel_picker_compose.core.SelectorProperties
import com.commandiron.wheel_picker_compose.core.WheelPickerDefaults
import com.commandiron.wheel_picker_compose.core.WheelTextPicker
import com.soldadex.memories.global.DateUtil
import com.soldadex.memories.global.timestampToLocalDate
import com.soldadex.memories.memory.enums.MemoryRemindType
import com.soldadex.memories.ui.theme.MemoriesTheme

/**
 * rowCount sets both how many rows each wheel shows and the height of the selection band.
 * pickerSize is the whole picker, split among the wheels by width. The day callback gets index +
 * 1, and the hour and minute callbacks get the index itself, which equals the value.
 */
@Composable
fun RemindWheelPicker(
    modifier: Modifier = Modifier,
    type: MemoryRemindType,
    timestamp: Long,
    repeatCycle: Int,
    initialDay: Int,
    initialHour: Int,
    initialMinute: Int,
    rowCount: Int = 3,
    pickerSize: DpSize = DpSize(286.dp, 188.dp),
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    contentColor: Color = LocalContentColor.current,
    properties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onTypeChanged: (MemoryRemindType) -> Unit,
    onDayChanged: (Int) -> Unit,
    onHourChanged: (Int) -> Unit,
    onMinuteChanged: (Int) -> Unit
) {
    // remember has no key, so these four take the passed values on the first composition only.
    // Later changes to type or the initial values do not reset them. Only the wheels' scroll
    // callbacks update them.
    var selectedType by remember { mutableStateOf(type) }
    var selectedDay by remember { mutableIntStateOf(initialDay) }
    var selectedHour by remember { mutableIntStateOf(initialHour) }
    var selectedMinute by remember { mutableIntStateOf(initialMinute) }
    // Used only to build each type's title text for the first wheel.
    val context = LocalContext.current

    // 根据条件获取remindTypes
    val remindTypes = if (repeatCycle > 0) {
        // A positive repeatCycle always offers DaysAhead. Otherwise the sign of daysBetween decides
        // the choices: negative gives only DaysPassed, zero gives TheDay and DaysPassed, and
        // positive gives TheDay and DaysAhead.
        listOf(MemoryRemindType.NoRemind, MemoryRemindType.TheDay, MemoryRemindType.DaysAhead)
    } else {
        // Nothing remembers this, so it runs again on every recomposition of the picker.
        val daysBetween = DateUtil.daysBetweenNaturalDays(timestamp.timestampToLocalDate())
        if (daysBetween < 0) {
            listOf(MemoryRemindType.NoRemind, MemoryRemindType.DaysPassed)
        } else if (daysBetween == 0L) {
            listOf(MemoryRemindType.NoRemind, MemoryRemindType.TheDay, MemoryRemindType.DaysPassed)
        } else {
            listOf(MemoryRemindType.NoRemind, MemoryRemindType.TheDay, MemoryRemindType.DaysAhead)
        }
    }

    // 获取小时和分钟的列表
    val hours = (0..23).toList()
    // In both lists the index equals the value, which is why the callbacks store the index
    // directly. For example, index 7 is hour 7 and shows as "07" through %02d, and initialHour 7
    // starts the hour wheel on index 7. The day wheel is offset by one instead: initialDay 7
    // starts on index 6.
    val minutes = (0..59).toList()

    // Box centers its children on top of each other, so the selection Surface lies behind the
    // middle of the Row.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // With the defaults the band is 286dp wide and 188 / 3 ≈ 62.7dp tall, which is one row.
        // Every wheel passes selectorProperties(enabled = false), so this Surface is the only
        // selector drawn.
        if (properties.enabled().value) {
            Surface(
                modifier = Modifier.size(pickerSize.width, pickerSize.height / rowCount),
                shape = properties.shape().value,
                color = properties.color().value,
                border = properties.border().value,
            ) {}
        }
        // The column widths add up to the full width: 2/5 + 3 × 1/5 = 1. With 286dp that gives
        // 114.4dp for the type wheel and 57.2dp for each of the others. The day wheel lists
        // 1..99999 only for the types after TheDay, and hour and minute list entries only for the
        // types after NoRemind. Otherwise they get an empty list. A day index i means day i + 1. The day start
        // index is clamped at 0, so a day of 0 or less starts on "1".
        Row {
            // The wheel starts on the remembered type's position in remindTypes. If that type is
            // not offered, it starts on index 0, which is NoRemind in all three lists. An example
            // is DaysPassed while repeatCycle is positive.
            WheelTextPicker(
                texts = remindTypes.map { it.title(context) },
                rowCount = rowCount,
                style = textStyle,
                color = contentColor,
                startIndex = if (remindTypes.indexOfFirst { it == selectedType } >= 0) remindTypes.indexOfFirst { it == selectedType } else 0,
                size = DpSize(pickerSize.width * 2 / 5, pickerSize.height),
                selectorProperties = WheelPickerDefaults.selectorProperties(enabled = false),
                onScrollFinished = { index ->
                    if (index in remindTypes.indices) {
                        // Assigning selectedType recomposes the row and switches the other wheels'
                        // lists between full and empty. The range check ignores any index outside
                        // the current choices.
                        selectedType = remindTypes[index]
                        // The caller is told only after the local state is stored, so it and the
                        // wheels below see the same type.
                        onTypeChanged(selectedType)
                    }
                    index
                }
            )

            // 第二个Wheel选择器（选择一个Int值）
            WheelTextPicker(
                texts = if (selectedType.value > MemoryRemindType.TheDay.value) (1..99999).map { it.toString() } else listOf(),
                rowCount = rowCount,
                style = textStyle,
                color = contentColor,
                startIndex = maxOf(selectedDay - 1,0),
                size = DpSize(pickerSize.width / 5, pickerSize.height),
                selectorProperties = WheelPickerDefaults.selectorProperties(enabled = false),
                onScrollFinished = { index ->
                    selectedDay = index + 1 // 将索引映射到实际的Int值（1到 99999）
                    onDayChanged(selectedDay)
                    index
                }
            )

            // 第三个Wheel选择器（选择小时，00-23）
            WheelTextPicker(
                texts = if (selectedType.value > MemoryRemindType.NoRemind.value) hours.map { String.format("%02d", it) } else listOf(),
                rowCount = rowCount,
                style = textStyle,
                color = contentColor,
                startIndex = hours.indexOfFirst { it == selectedHour },
                size = DpSize(pickerSize.width / 5, pickerSize.height),
                selectorProperties = WheelPickerDefaults.selectorProperties(enabled = false),
                onScrollFinished = { index ->
                    selectedHour = index // 将索引映射到实际的小时值
                    onHourChanged(selectedHour)
                    index
                }
            )
            // 第四个Wheel选择器（选择分钟，00-59）
            WheelTextPicker(
                texts = if (selectedType.value > MemoryRemindType.NoRemind.value) minutes.map { String.format("%02d", it) } else listOf(),
                rowCount = rowCount,
                style = textStyle,
                color = contentColor,
                startIndex = minutes.indexOfFirst { it == selectedMinute },
                size = DpSize(pickerSize.width / 5, pickerSize.height),
                selectorProperties = WheelPickerDefaults.selectorProperties(enabled = false),
                onScrollFinished = { index ->
                    selectedMinute = index // 将索引映射到实际的分钟值
                    onMinuteChanged(selectedMinute)
                    index
                }
            )
        }
    }
}

/**
 * 1000 * 60 * 60 * 24 * 10 = 864,000,000 fits in an Int before it is added to the Long timestamp.
 * Because repeatCycle is 10, the first branch is taken.
 */
@Preview(showBackground = true)
@Composable
fun RemindPreview() {
    // The theme provides MaterialTheme.typography, which the textStyle argument reads.
    MemoriesTheme {
        // All four callbacks are empty, so scrolling in the preview only changes the picker's own
        // remembered state.
        RemindWheelPicker(
            type = MemoryRemindType.TheDay,
            timestamp = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 10,
            repeatCycle = 10,
            initialDay = 1,
            initialHour = 0,
            initialMinute = 0,
            pickerSize = DpSize(286.dp, 188.dp),
            textStyle = MaterialTheme.typography.titleMedium,
            onTypeChanged = {
            },
            onDayChanged =  {
            },
            onHourChanged =  {
            },
            onMinuteChanged =  {
            }
        )
    }
}

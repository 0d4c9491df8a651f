/*
 * Shows a three-column wheel picker for Chinese lunar dates, built on the nlf Lunar calendar
 * classes, and reports each settled date to a callback. The scroll callbacks store year, month and
 * day indexes in remembered state. A chain of LaunchedEffects then turns the year index into a
 * year, the year into its month list, the month index into a month and its day list, and the day
 * index into a Lunar date. Each step clamps the next index when the new list is shorter, so the
 * chain depends on this order. The preview composable places the picker beside the library's
 * Gregorian picker with the same selector style.
 */
package com.soldadex.memories.components.datepicker.lunar

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.commandiron.wheel_picker_compose.WheelDatePicker
import com.commandiron.wheel_picker_compose.core.SelectorProperties
import com.commandiron.wheel_picker_compose.core.WheelPickerDefaults
import com.commandiron.wheel_picker_compose.core.WheelTextPicker
import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarYear

@Composable
fun LunarWheelDatePicker(
    modifier: Modifier = Modifier,
    lunar: Lunar = Lunar(),
    range: IntRange = LunarPickerUtil.MIN_YEAR..LunarPickerUtil.MAX_YEAR,
    size: DpSize = DpSize(256.dp, 128.dp),
    visibleItemCount: Int = 3,
    style: TextStyle = MaterialTheme.typography.titleMedium,
    color: Color = LocalContentColor.current,
    properties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onSnappedDate: (Lunar) -> Unit = {}
) {
    // Initial positions come from the passed date. yearIdx is -1 when lunar.year lies outside
    // range, monthIdx is the position in LunarYear.monthsInYear whose month number equals
    // lunar.month, and dayIdx turns the 1-based day into a 0-based index, so day 1 becomes index
    // 0.
    val yearIdx = range.indexOf(lunar.year)
    val lunarYear = LunarYear(lunar.year)
    val monthIdx = lunarYear.monthsInYear.indexOfFirst { it.month == lunar.month }
    val dayIdx = lunar.day - 1
    // remember has no keys, so these states keep their first values across recompositions. A new
    // lunar argument therefore does not move the wheels; only scrolling changes them.
    val yearIndex = remember {
        mutableStateOf(yearIdx)
    }
    val monthIndex = remember {
        mutableStateOf(monthIdx)
    }
    val dayIndex = remember {
        mutableStateOf(dayIdx)
    }
    val snapDate = remember {
        mutableStateOf(lunar)
    }

    /**
     * 当年份改变的时候重新计算月份，并根据新的月份重新计算天数，最后更新对应的日期
     */
    val currentYear = remember {
        mutableStateOf(lunar.year)
    }
    val months = remember {
        mutableStateOf(LunarPickerUtil.getLunarMonths(currentYear.value))
    }
    // The starting month and day are read by index, so the passed date's month and day must exist
    // in these lists for the first composition to succeed.
    val currentLunarMonth = remember {
        mutableStateOf(months.value[monthIndex.value])
    }
    val days = remember {
        mutableStateOf(currentLunarMonth.value.days)
    }
    val currentLunarDay = remember {
        mutableStateOf(days.value[dayIndex.value])
    }

    // range.elementAtOrNull maps the wheel index back to a year; for example, index 123 in
    // 1900..2100 gives 2023. An index outside range falls back to lunar.year.
    LaunchedEffect(yearIndex.value) {
        currentYear.value = range.elementAtOrNull(yearIndex.value) ?: lunar.year
    }
    // A new year can have fewer months than the last one, so the month index is clamped to the new
    // last entry before reading; for example, index 12 in a 13-month year becomes 11 in a 12-month
    // year. Writing monthIndex here also relaunches the month effect below.
    LaunchedEffect(currentYear.value) {
        months.value = LunarPickerUtil.getLunarMonths(currentYear.value)
        if (monthIndex.value >= months.value.size) {
            monthIndex.value = months.value.size - 1
        }
        currentLunarMonth.value = months.value[monthIndex.value]
    }
    // getOrNull keeps the current month when the index is past the end of the list.
    LaunchedEffect(monthIndex.value) {
        currentLunarMonth.value = months.value.getOrNull(monthIndex.value) ?: currentLunarMonth.value
    }
    // Days are clamped the same way: a selected 30th day (index 29) becomes index 28 when the new
    // month has 29 days.
    LaunchedEffect(currentLunarMonth.value) {
        days.value = currentLunarMonth.value.days
        if (dayIndex.value >= days.value.size) {
            dayIndex.value = days.value.size - 1
        }
        currentLunarDay.value = days.value[dayIndex.value]
    }
    // The fallbacks apply in order: the day at the index, else the month's last day, else day 1
    // built from the current year and month with Lunar.fromYmd.
    LaunchedEffect(dayIndex.value) {
        currentLunarDay.value = currentLunarMonth.value.days.getOrNull(dayIndex.value) ?:
            currentLunarMonth.value.days.lastOrNull() ?: Lunar.fromYmd(currentYear.value, currentLunarMonth.value.month, 1)
    }
    // This is the only place the callback fires. Effects also launch on first composition, so the
    // caller receives the starting date as well as every later change.
    LaunchedEffect(currentLunarDay.value) {
        snapDate.value = currentLunarDay.value
        onSnappedDate(snapDate.value)
    }

    // Runs on every recomposition and logs the three current indexes.
    Log.d("LunarWheelDatePicker", "yearIndex: ${yearIndex.value}, monthIndex: ${monthIndex.value}, dayIndex: ${dayIndex.value}")

    // Only the text of each Year reaches the year wheel; the snapped index maps back to a year
    // through range.elementAtOrNull above.
    val years = range.map { year ->
        Year(
            text = year.toString(),
            value = year,
            index = range.indexOf(year)
        )
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // 绘制选择框
        if (properties.enabled().value) {
            // One shared highlight frame spans all three columns and is one row tall. With the
            // default 128.dp height and 3 visible items it is about 42.7.dp high, and the Box
            // centres it over the middle row.
            Surface(
                modifier = Modifier.size(
                    width = size.width,
                    height = size.height / visibleItemCount
                ),
                shape = properties.shape().value,
                color = properties.color().value,
                border = properties.border().value,
                content = {},
            )
        }

        // 绘制滚动项
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each wheel takes a third of the width and disables its own selector, so only the
            // shared frame is drawn. The year wheel starts from yearIdx, recomputed from lunar on
            // each composition, while the month and day wheels start from their state.
            WheelTextPicker(
                startIndex = yearIdx,
                size = DpSize(
                    width = size.width / 3,
                    height = size.height
                ),
                texts = years.map { it.text },
                rowCount = visibleItemCount,
                style = style,
                color = color,
                selectorProperties = WheelPickerDefaults.selectorProperties(
                    enabled = false
                )
            ) {
                // The lambda stores the snapped index and hands it back; the effects above derive
                // the year from it.
                yearIndex.value = it
                Log.d("LunarWheelDatePicker", "Current Year Index: ${yearIndex.value}")
                yearIndex.value
            }

            // Month labels are each month's Chinese name plus 月 and are rebuilt whenever months
            // changes after a year switch.
            WheelTextPicker(
                startIndex = monthIndex.value,
                size = DpSize(
                    width = size.width / 3,
                    height = size.height
                ),
                texts = months.value.map { "${ it.monthInChinese }月" },
                rowCount = visibleItemCount,
                style = style,
                color = color,
                selectorProperties = WheelPickerDefaults.selectorProperties(
                    enabled = false
                )
            ) {
                monthIndex.value = it
                Log.d("LunarWheelDatePicker", "Current Month Index: ${monthIndex.value}")
                monthIndex.value
            }
            // Day labels come from days, so this wheel shows as many entries as the current month
            // has days.
            WheelTextPicker(
                startIndex = dayIndex.value,
                size = DpSize(
                    width = size.width / 3,
                    height = size.height
                ),
                texts = days.value.map { it.dayInChinese },
                rowCount = visibleItemCount,
                style = style,
                color = color,
                selectorProperties = WheelPickerDefaults.selectorProperties(
                    enabled = false
                )
            ) {
                dayIndex.value = it
                Log.d("LunarWheelDatePicker", "Current Day Index: ${dayIndex.value}")
                dayIndex.value
            }
        }
    }
}

/**
 * Shows the lunar picker starting at lunar 2023, month 5, day 1 above the library's Gregorian
 * WheelDatePicker. Both use the same rounded, bordered selector so the two can be compared.
 */
@Composable
fun LunarWheelDatePickerPreview() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.size(16.dp))
        Text("农历日期选择器")
        LunarWheelDatePicker(
            modifier = Modifier
                .height(148.dp)
                .padding(25.dp),
            lunar = Lunar.fromYmd(2023, 5, 1),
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
            )
        )
        Spacer(Modifier.size(16.dp))
        Text("新历日期选择器")
        WheelDatePicker(
            modifier = Modifier
                .padding(25.dp),
            size = DpSize(240.dp, 100.dp),
            rowCount = 3,
            textStyle = MaterialTheme.typography.labelLarge,
            textColor = MaterialTheme.colorScheme.onBackground,
            selectorProperties = WheelPickerDefaults.selectorProperties(
                enabled = true,
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFF2F2F2).copy(alpha = 0.2f),
                border = BorderStroke(1.dp, Color(0xFFF78686))
            )
        )
    }
}

package com.soldadex.memories.components.datepicker.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.commandiron.wheel_picker_compose.core.SelectorProperties
import com.commandiron.wheel_picker_compose.core.WheelPickerDefaults
import com.commandiron.wheel_picker_compose.core.WheelTextPicker
import java.time.LocalDateTime
import java.time.Month
import java.time.YearMonth
import java.util.Locale
import java.time.format.TextStyle as MonthNameStyle

/** The years the wheel lists at most; a null or farther minDateTime/maxDateTime is cut to them. */
private val WHEEL_YEARS = 1900..2100

/**
 * Date wheels (ordered by sortOrder) followed by hour and minute wheels, for a moment between
 * minDateTime and maxDateTime (null: no limit but the wheel's years). Each wheel lists only what
 * the range allows; a day past the month's end is clamped. onDateTimeChanged gets the picked value
 * (to the minute) whenever a wheel settles, and once at the start. A new dateTime starts the wheels
 * over on it.
 */
@Composable
fun CommonWheelDateTimePicker(
    modifier: Modifier = Modifier,
    dateTime: LocalDateTime = LocalDateTime.now(),
    minDateTime: LocalDateTime? = null,
    maxDateTime: LocalDateTime? = null,
    size: DpSize = DpSize(280.dp, 128.dp),
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    textColor: Color = LocalContentColor.current,
    focusedItemCount: Int = 3,
    sortOrder: DateSortOrder = DateSortOrder.YEAR_MONTH_DAY,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onDateTimeChanged: (LocalDateTime) -> Unit = {},
) {
    val wheelMin = LocalDateTime.of(WHEEL_YEARS.first, 1, 1, 0, 0)
    val wheelMax = LocalDateTime.of(WHEEL_YEARS.last, 12, 31, 23, 59)
    val min = if (minDateTime == null || minDateTime < wheelMin) wheelMin else minDateTime.withSecond(0).withNano(0)
    val max = if (maxDateTime == null || maxDateTime > wheelMax) wheelMax else maxDateTime.withSecond(0).withNano(0)

    var picked by remember(dateTime) { mutableStateOf(clampDateTime(dateTime.withSecond(0).withNano(0), min, max)) }

    val years = (min.year..max.year).toList()
    val atMinYear = picked.year == min.year
    val atMaxYear = picked.year == max.year
    val months = (if (atMinYear) min.monthValue else 1)..(if (atMaxYear) max.monthValue else 12)
    val yearMonth = YearMonth.from(picked)
    val atMinMonth = yearMonth == YearMonth.from(min)
    val atMaxMonth = yearMonth == YearMonth.from(max)
    val days = (if (atMinMonth) min.dayOfMonth else 1)..(if (atMaxMonth) max.dayOfMonth else yearMonth.lengthOfMonth())
    val atMinDay = picked.toLocalDate() == min.toLocalDate()
    val atMaxDay = picked.toLocalDate() == max.toLocalDate()
    val hours = (if (atMinDay) min.hour else 0)..(if (atMaxDay) max.hour else 23)
    val atMinHour = atMinDay && picked.hour == min.hour
    val atMaxHour = atMaxDay && picked.hour == max.hour
    val minutes = (if (atMinHour) min.minute else 0)..(if (atMaxHour) max.minute else 59)

    // The fields asked for are kept where the range allows them, else clamped.
    fun pick(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        val ym = YearMonth.of(year, month)
        picked = clampDateTime(LocalDateTime.of(year, month, minOf(day, ym.lengthOfMonth()), hour, minute), min, max)
        onDateTimeChanged(picked)
    }

    val wheelSize = DpSize(size.width / 5, size.height)
    val noSelector = WheelPickerDefaults.selectorProperties(enabled = false)

    // One wheel over a range of values; a new range starts a new wheel on the picked value.
    @Composable
    fun wheel(range: IntRange, value: Int, label: (Int) -> String, onPicked: (Int) -> Unit) {
        key(range.first, range.last) {
            WheelTextPicker(
                startIndex = value - range.first, size = wheelSize, texts = range.map(label),
                rowCount = focusedItemCount, style = textStyle, color = textColor, selectorProperties = noSelector,
            ) { index -> onPicked(range.first + index); index }
        }
    }

    val yearWheel: @Composable () -> Unit = {
        wheel(years.first()..years.last(), picked.year, { it.toString() }) {
            pick(it, picked.monthValue, picked.dayOfMonth, picked.hour, picked.minute)
        }
    }
    val monthWheel: @Composable () -> Unit = {
        wheel(months, picked.monthValue, { Month.of(it).getDisplayName(MonthNameStyle.SHORT, Locale.getDefault()) }) {
            pick(picked.year, it, picked.dayOfMonth, picked.hour, picked.minute)
        }
    }
    val dayWheel: @Composable () -> Unit = {
        wheel(days, picked.dayOfMonth, { it.toString() }) {
            pick(picked.year, picked.monthValue, it, picked.hour, picked.minute)
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        SelectorBand(size, focusedItemCount, selectorProperties)
        Row {
            when (sortOrder) {
                DateSortOrder.YEAR_MONTH_DAY -> { yearWheel(); monthWheel(); dayWheel() }
                DateSortOrder.DAY_MONTH_YEAR -> { dayWheel(); monthWheel(); yearWheel() }
            }
            wheel(hours, picked.hour, { "%02d".format(it) }) {
                pick(picked.year, picked.monthValue, picked.dayOfMonth, it, picked.minute)
            }
            wheel(minutes, picked.minute, { "%02d".format(it) }) {
                pick(picked.year, picked.monthValue, picked.dayOfMonth, picked.hour, it)
            }
        }
    }
}

private fun clampDateTime(value: LocalDateTime, min: LocalDateTime, max: LocalDateTime): LocalDateTime =
    if (value < min) min else if (value > max) max else value

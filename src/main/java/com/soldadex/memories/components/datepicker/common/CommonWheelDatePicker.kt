/*
 * Keeps one picked date in state and, on every recomposition, derives from it the list each wheel
 * shows. When a wheel settles, its callback calls pick with that wheel's new field and the other
 * two fields as they are; pick rebuilds the date, clamps it into range, stores it and reports it.
 * The lists narrow only in the range's first and last year or month. A single band drawn behind
 * the row marks the selected row, while each wheel's own selector is turned off.
 */
package com.soldadex.memories.components.datepicker.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import java.time.LocalDate
import java.time.YearMonth
import java.util.Locale
import java.time.format.TextStyle as MonthNameStyle

/**
 * Year, month and day wheels for a date between minDate and maxDate, ordered by dateSortOrder. The
 * month and day wheels list only what the range allows, and a day past the month's end is clamped.
 * onDateChanged gets the picked date whenever a wheel settles, and once at the start.
 */
@Composable
fun CommonWheelDatePicker(
    modifier: Modifier = Modifier,
    initPickedDate: LocalDate = LocalDate.now(),
    minDate: LocalDate = LocalDate.of(1900, 1, 1),
    maxDate: LocalDate = LocalDate.of(2100, 12, 31),
    size: DpSize = DpSize(256.dp, 128.dp),
    rowCount: Int = 3,
    dateSortOrder: DateSortOrder = DateSortOrder.YEAR_MONTH_DAY,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    textColor: Color = LocalContentColor.current,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onDateChanged: (LocalDate) -> Unit = {},
) {
    // Remembered without keys, so a later initPickedDate, minDate or maxDate does not reset the
    // pick; the initial date is clamped only once.
    var picked by remember { mutableStateOf(clampDate(initPickedDate, minDate, maxDate)) }
    // Because picked is always clamped into the range, indexOf in the year wheel always finds
    // picked.year.
    val years = (minDate.year..maxDate.year).toList()
    // Example: with minDate 2020-03-15, a pick in 2020 gives months 3..12 and a pick in 2021 gives
    // 1..12.
    val months = (if (picked.year == minDate.year) minDate.monthValue else 1)..
            (if (picked.year == maxDate.year) maxDate.monthValue else 12)
    val yearMonth = YearMonth.from(picked)
    // Example: with minDate 2020-03-15, a pick in March 2020 gives days 15..31 and a pick in
    // February 2021 gives 1..28.
    val days = (if (yearMonth == YearMonth.from(minDate)) minDate.dayOfMonth else 1)..
            (if (yearMonth == YearMonth.from(maxDate)) maxDate.dayOfMonth else yearMonth.lengthOfMonth())

    // The month or day asked for is kept where the new year/month allows it, else clamped.
    fun pick(year: Int, month: Int, day: Int) {
        val ym = YearMonth.of(year, month)
        // Example: a pick of 2020-01-31 with the month wheel moved to February gives 2020-02-29,
        // which is then clamped into the range.
        picked = clampDate(ym.atDay(minOf(day, ym.lengthOfMonth())), minDate, maxDate)
        onDateChanged(picked)
    }

    // Each of the three wheels gets a third of the width and the full height.
    val wheelSize = DpSize(size.width / 3, size.height)
    val noSelector = WheelPickerDefaults.selectorProperties(enabled = false)
    val yearWheel: @Composable () -> Unit = {
        WheelTextPicker(
            startIndex = years.indexOf(picked.year), size = wheelSize, texts = years.map { it.toString() },
            rowCount = rowCount, style = textStyle, color = textColor, selectorProperties = noSelector,
        ) { index -> pick(years[index], picked.monthValue, picked.dayOfMonth); index }
    }
    // The callback hands the settled index back unchanged after updating the pick.
    val monthWheel: @Composable () -> Unit = {
        // A new month list (another year at the range's ends) starts a new wheel on the picked month.
        key(months.first, months.last) {
            // startIndex is the picked month's offset from the start of the list, so it stays
            // within the list's bounds.
            WheelTextPicker(
                startIndex = picked.monthValue - months.first, size = wheelSize,
                texts = months.map { java.time.Month.of(it).getDisplayName(MonthNameStyle.SHORT, Locale.getDefault()) },
                rowCount = rowCount, style = textStyle, color = textColor, selectorProperties = noSelector,
            ) { index -> pick(picked.year, months.first + index, picked.dayOfMonth); index }
        }
    }
    val dayWheel: @Composable () -> Unit = {
        key(days.first, days.last) {
            // Keyed on the day range, so going from January (1..31) to February 2021 (1..28)
            // starts a fresh wheel.
            WheelTextPicker(
                startIndex = picked.dayOfMonth - days.first, size = wheelSize, texts = days.map { it.toString() },
                rowCount = rowCount, style = textStyle, color = textColor, selectorProperties = noSelector,
            ) { index -> pick(picked.year, picked.monthValue, days.first + index); index }
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The band is drawn first so that the wheels lie over it in the Box.
        SelectorBand(size, rowCount, selectorProperties)
        Row {
            when (dateSortOrder) {
                DateSortOrder.YEAR_MONTH_DAY -> { yearWheel(); monthWheel(); dayWheel() }
                // The month wheel stays in the middle; only the year and day wheels swap places.
                DateSortOrder.DAY_MONTH_YEAR -> { dayWheel(); monthWheel(); yearWheel() }
            }
        }
    }
}

/** One band behind all the wheels of a picker marks the selected row. */
@Composable
internal fun SelectorBand(size: DpSize, rowCount: Int, selectorProperties: SelectorProperties) {
    // The band is one row high: the default 128dp height with 3 rows gives about 42.7dp.
    if (selectorProperties.enabled().value) {
        Surface(
            modifier = Modifier.size(size.width, size.height / rowCount),
            shape = selectorProperties.shape().value,
            color = selectorProperties.color().value,
            border = selectorProperties.border().value,
        ) {}
    }
}

private fun clampDate(date: LocalDate, minDate: LocalDate, maxDate: LocalDate): LocalDate =
    if (date < minDate) minDate else if (date > maxDate) maxDate else date

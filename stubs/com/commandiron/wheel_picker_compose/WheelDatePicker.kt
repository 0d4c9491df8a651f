// Stand-in for the library com.commandiron:WheelPickerCompose (not served by Maven): a plain
// year/month/day wheel written anew for this project (the app uses it in a preview only).
package com.commandiron.wheel_picker_compose

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

@Composable
fun WheelDatePicker(
    modifier: Modifier = Modifier,
    startDate: LocalDate = LocalDate.now(),
    yearsRange: IntRange = 1922..2122,
    size: DpSize = DpSize(256.dp, 128.dp),
    rowCount: Int = 3,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    textColor: Color = LocalContentColor.current,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onSnappedDate: (LocalDate) -> Unit = {},
) {
    var date by remember { mutableStateOf(startDate) }
    val wheel = DpSize(size.width / 3, size.height)
    fun pick(year: Int, month: Int, day: Int) {
        val ym = YearMonth.of(year, month)
        date = ym.atDay(minOf(day, ym.lengthOfMonth()))
        onSnappedDate(date)
    }
    Row(modifier = modifier) {
        WheelTextPicker(
            startIndex = date.dayOfMonth - 1, size = wheel, texts = (1..date.lengthOfMonth()).map { "$it" },
            rowCount = rowCount, style = textStyle, color = textColor, selectorProperties = selectorProperties,
        ) { pick(date.year, date.monthValue, it + 1); null }
        WheelTextPicker(
            startIndex = date.monthValue - 1, size = wheel, texts = (1..12).map { "$it" },
            rowCount = rowCount, style = textStyle, color = textColor, selectorProperties = selectorProperties,
        ) { pick(date.year, it + 1, date.dayOfMonth); null }
        WheelTextPicker(
            startIndex = yearsRange.indexOf(date.year).coerceAtLeast(0), size = wheel, texts = yearsRange.map { "$it" },
            rowCount = rowCount, style = textStyle, color = textColor, selectorProperties = selectorProperties,
        ) { pick(yearsRange.elementAt(it), date.monthValue, date.dayOfMonth); null }
    }
}

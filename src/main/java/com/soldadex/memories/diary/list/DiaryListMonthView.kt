/*
 * Draws a month grid above the diary list: a header with arrows and the month name, a Sunday-first
 * weekday row, then the days in rows of seven. Each day looks up its feeling in the view model's
 * feelingsMap by its yyyy-MM-dd text. A tap on a day hands that day's timestamp to didSelectDate.
 * The shown month is local Compose state, kept apart from the view model, so paging months loads
 * nothing here.
 */
package com.soldadex.memories.diary.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R
import com.soldadex.memories.database.diary.DiaryFeeling
import com.soldadex.memories.global.dateText
import com.soldadex.memories.global.localDateToTimestamp
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/**
 * The month calendar under the diary list's top bar: each day shows its feeling icon (the day's
 * first entry with a feeling), and a tap scrolls the list to that day's entries. The arrows step
 * through the months.
 */
@Composable
fun DiaryListMonthView(viewModel: DiaryListViewModel) {
    // Observed so the icons follow the list as it loads and changes.
    val feelingsMap by viewModel.feelingsMap.observeAsState(emptyMap())
    // Held with remember, not rememberSaveable, so it starts again at the current month when the
    // activity is recreated.
    var month by remember { mutableStateOf(YearMonth.now()) }
    val today = LocalDate.now()

    // The outer padding sets the margin, the background then fills the rounded card, and the inner
    // 8dp pads its content; swapping the order would move the card's edges.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(10.dp))
            .padding(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(36.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The previous arrow reuses the right-arrow drawable turned 180 degrees; clickable
            // comes before padding, so the whole 28dp square takes the tap while the icon is
            // inset.
            Image(
                painter = painterResource(R.drawable.edit_right_arrow),
                contentDescription = null,
                modifier = Modifier.size(28.dp).clickable { month = month.minusMonths(1) }.padding(8.dp).rotate(180f)
            )
            Text(
                text = month.atDay(1).dateText("MMMM yyyy"),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            // There is no upper or lower limit: the arrows step into any past or future month.
            Image(
                painter = painterResource(R.drawable.edit_right_arrow),
                contentDescription = null,
                modifier = Modifier.size(28.dp).clickable { month = month.plusMonths(1) }.padding(8.dp)
            )
        }

        // Weeks start on Sunday.
        val weekDays = listOf(DayOfWeek.SUNDAY) + DayOfWeek.entries.filter { it != DayOfWeek.SUNDAY }
        Row(modifier = Modifier.fillMaxWidth()) {
            // Names come from the default locale in short form, so their text follows the device
            // language while the order stays Sunday-first.
            weekDays.forEach {
                Text(
                    text = it.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
        Spacer(modifier = Modifier.height(4.dp))

        // Blank cells before the 1st, so it falls under its weekday: a month starting on a
        // Wednesday has 3.
        val leading = month.atDay(1).dayOfWeek.value % 7
        // Example: a 31-day month starting on a Wednesday gives 3 nulls plus 31 dates, 34 cells,
        // which chunk into four full weeks and a last week of 6.
        val cells = List(leading) { null } + (1..month.lengthOfMonth()).map { month.atDay(it) }
        cells.chunked(7).forEach { week ->
            Row(modifier = Modifier.fillMaxWidth()) {
                // The loop runs a fixed 7 times rather than over week, so a short last week still
                // gets 7 equal-weight boxes and its days stay in their columns; getOrNull gives
                // null for the missing ones.
                for (i in 0 until 7) {
                    val date = week.getOrNull(i)
                    Box(modifier = Modifier.weight(1f).height(44.dp), contentAlignment = Alignment.Center) {
                        if (date != null) {
                            // A day missing from the map shows as NONE; the key must be written in
                            // the same yyyy-MM-dd pattern the map's keys use.
                            val feeling = feelingsMap[date.dateText("yyyy-MM-dd")] ?: DiaryFeeling.NONE
                            DiaryMonthDayCell(date, feeling, date == today) {
                                // didSelectDate takes the day as a timestamp; DiaryListView then
                                // scrolls using the scrollEvent and scrollIndex the view model
                                // exposes.
                                viewModel.didSelectDate(date.localDateToTimestamp())
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one day's cell: the day number, ringed in the primary colour for today, over its feeling
 * icon.
 */
@Composable
private fun DiaryMonthDayCell(date: LocalDate, feeling: DiaryFeeling, isToday: Boolean, onClick: () -> Unit) {
    // Only this column is clickable, not the 44dp box around it, so the tap area is just the
    // number and icon.
    Column(
        modifier = Modifier.clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = date.dayOfMonth.toString(),
            modifier = Modifier
                .background(if (isToday) MaterialTheme.colorScheme.primary else Color.Transparent, CircleShape)
                .padding(horizontal = 5.dp),
            color = if (isToday) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp
        )
        // A NONE feeling gets an empty 20dp spacer instead of an icon, so the numbers sit at the
        // same height in every cell.
        if (feeling != DiaryFeeling.NONE) {
            Image(
                painter = painterResource(feeling.iconResId()),
                contentDescription = feeling.title(LocalContext.current),
                modifier = Modifier.size(20.dp)
            )
        } else {
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}

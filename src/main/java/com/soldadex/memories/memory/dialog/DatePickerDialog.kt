/*
 * Shows a date picker dialog where the user picks a date on either a solar or a lunar wheel,
 * switched by a pill-shaped toggle with an animated highlight. Remembered state (the chosen
 * LocalDate, its Lunar counterpart and the solar/lunar flag) is created once and handed to
 * SolarWheelContent and LunarWheelContent as the same state objects. On confirm, the dialog
 * reports whatever selectedDate holds at that moment, plus whether lunar mode was active, and then
 * calls onDismiss. Cancel and the dialog's dismiss request only call onDismiss, so nothing is
 * reported.
 */
package com.soldadex.memories.memory.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R
import com.soldadex.memories.components.AnimatedDialog
import com.soldadex.memories.components.datepicker.common.DateSortOrder
import com.soldadex.memories.global.AppUtil
import com.nlf.calendar.Lunar
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/**
 * show drives the dialog's visibility. minDate and maxDate reach only the solar wheel. The Boolean
 * passed to onDateChanged is true when the lunar tab was active at confirm time.
 */
@Composable
fun DatePickerDialog(
    show: Boolean,
    initialDate: LocalDate,
    isLunarCalendar: Boolean,
    minDate: LocalDate = LocalDate.of(1970, 1, 1),
    maxDate: LocalDate = LocalDate.of(2125, 12, 31),
    bottomText: String? = null,
    onDateChanged: (LocalDate, Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Field order depends on the UI language: CJK languages get year-month-day, and all others get
    // day-month-year. Only the solar wheel receives this order.
    val dateOrder = if (AppUtil.isCJKLanguage(context)) {
        DateSortOrder.YEAR_MONTH_DAY
    } else {
        DateSortOrder.DAY_MONTH_YEAR
    }
    // remember has no key, so initialDate is read only on first composition. A later change to
    // initialDate while the dialog stays composed does not reset the selection.
    val selectedDate = remember {
        mutableStateOf(initialDate)
    }
    // The LocalDate becomes midnight in the system default zone and then a java.util.Date, because
    // Lunar.fromDate takes a Date. For example, 2023-05-01 becomes local midnight on that day
    // before conversion. Like selectedDate, this runs only once.
    val selectedLunar = remember {
        mutableStateOf(
            Lunar.fromDate(
                Date.from(
                    initialDate.atStartOfDay(ZoneId.systemDefault()).toInstant()
                )
            )
        )
    }
    // The initial tab is the inverse of isLunarCalendar. It is remembered without a key, so a
    // later change to isLunarCalendar does not switch tabs.
    var isSolar by remember {
        mutableStateOf(!isLunarCalendar)
    }

    // Both widths stay at 0.dp until each label's onGloballyPositioned reports its measured size.
    // On the first frame the highlight is therefore computed from zero widths, and then it
    // animates to its real place.
    var solarWidth by remember { mutableStateOf(0.dp) }  // 存储 Solar 文字宽度
    var lunarWidth by remember { mutableStateOf(0.dp) }  // 存储 Lunar 文字宽度

    // The content lambda holds the whole dialog body, and the dismiss request is forwarded
    // unchanged to onDismiss.
    AnimatedDialog(
        isVisible = show,
        content = {
            val density = LocalDensity.current
            val indicatorWidth = solarWidth + lunarWidth + 24.dp // 选中框宽度

            val selectedWidth = if (isSolar) solarWidth else lunarWidth
            val indicatorOffsetX = if (isSolar) {
                // The label row is 8dp + solar + 8dp + lunar + 8dp, which equals indicatorWidth.
                // The pill centers both the row and the highlight, so the offset moves the
                // highlight's center from the row center to the label center. Example: with solar
                // 30dp and lunar 40dp, indicatorWidth is 94dp and the offset is 8 + 15 − 47 =
                // −24dp.
                8.dp + solarWidth / 2 - indicatorWidth / 2
            } else {
                // The lunar label's center sits after the first spacer, the solar label and the
                // second spacer. With the same 30dp and 40dp widths: 8 + 30 + 8 + 20 − 47 = 19dp.
                // The highlight's width is the selected label plus 8dp, which leaves 4dp on each
                // side.
                8.dp + solarWidth + 8.dp + lunarWidth / 2 - indicatorWidth / 2
            }

            // 动画平滑移动
            val animatedOffsetX by animateDpAsState(
                targetValue = indicatorOffsetX,
                animationSpec = tween(durationMillis = 300),
                label = "offsetXAnimation"
            )
            val animatedWidth by animateDpAsState(
                targetValue = selectedWidth + 8.dp,
                animationSpec = tween(durationMillis = 300),
                label = "widthAnimation"
            )

            val textColorSolar by animateColorAsState(
                targetValue = if (isSolar) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                label = "solarColorAnimation"
            )
            val textColorLunar by animateColorAsState(
                targetValue = if (!isSolar) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                label = "lunarColorAnimation"
            )

            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(10.dp))
                    .clickable(onClick = {}),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Center alignment is what the offset math relies on: both the highlight
                        // and the label row are placed centered in this 30dp bordered pill.
                        Box(
                            modifier = Modifier
                                .height(30.dp)
                                .border(
                                    width = 1.dp,
                                    color = MaterialTheme.colorScheme.primary,
                                    shape = RoundedCornerShape(25.dp)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The highlight is declared before the label Row, so it is drawn
                            // behind the text. It is 22dp tall, which leaves 4dp of the 30dp pill
                            // above and below it.
                            Box(
                                modifier = Modifier
                                    .offset(x = animatedOffsetX)
                                    .height(22.dp)
                                    .width(animatedWidth)
                                    .background(
                                        MaterialTheme.colorScheme.primary,
                                        shape = RoundedCornerShape(10.dp)
                                    ),
                                contentAlignment = Alignment.TopStart
                            ) {}
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // This 8dp spacer is the leading 8.dp in both offset formulas.
                                // Changing it without updating those formulas misaligns the
                                // highlight.
                                Spacer(modifier = Modifier.width(8.dp))
                                // Tapping the label only flips isSolar, which retargets the
                                // offset, width and color animations. The width callback converts
                                // measured pixels to dp with the density captured above and writes
                                // solarWidth, which triggers recomposition.
                                Text(
                                    text = stringResource(R.string.solar),
                                    modifier = Modifier
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() }, // 必须提供新的 interactionSource
                                            indication = null, // 禁用水波纹效果
                                            onClick = { isSolar = true }, // 点击事件
                                        )
                                        .onGloballyPositioned { coordinates ->
                                            solarWidth = with(density) { coordinates.size.width.toDp() }
                                        },
                                    color = textColorSolar,
                                    fontSize = 12.sp,
                                )
                                // The spacer between the labels is the middle 8.dp in the lunar
                                // offset formula and part of the 24dp in indicatorWidth.
                                Spacer(modifier = Modifier.width(8.dp))
                                // This mirrors the solar label: tapping sets isSolar to false, and
                                // the measured width goes into lunarWidth.
                                Text(
                                    text = stringResource(R.string.lunar),
                                    modifier = Modifier
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() }, // 必须提供新的 interactionSource
                                            indication = null, // 禁用水波纹效果
                                            onClick = { isSolar = false }, // 点击事件
                                        )
                                        .onGloballyPositioned { coordinates ->
                                            lunarWidth = with(density) { coordinates.size.width.toDp() }
                                        },
                                    color = textColorLunar,
                                    fontSize = 12.sp
                                )
                                // The trailing spacer completes the 24dp total (three 8dp gaps)
                                // added in indicatorWidth.
                                Spacer(modifier = Modifier.width(8.dp))
                            }

                        }
                    }


                    // The Box stacks both wheel columns at the same top-start spot. During a
                    // switch, the outgoing wheel fades and slides out while the incoming one fades
                    // and slides in, so they overlap briefly.
                    Box(
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            AnimatedVisibility(
                                visible = isSolar,
                                enter = fadeIn() + slideInVertically(),
                                exit = fadeOut() + slideOutVertically()
                            ) {
                                // The solar wheel gets the date range and the field order, and
                                // shares selectedDate with the lunar wheel. Whatever it leaves in
                                // that state is what confirm reports.
                                SolarWheelContent(
                                    minDate = minDate,
                                    maxDate = maxDate,
                                    dateOrder = dateOrder,
                                    selectedDate = selectedDate)
                            }
                        }

                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            AnimatedVisibility(
                                visible = !isSolar,
                                enter = fadeIn() + slideInVertically(),
                                exit = fadeOut() + slideOutVertically()
                            ) {
                                // The lunar wheel receives neither minDate, maxDate nor dateOrder.
                                // It gets both the shared selectedDate and the selectedLunar
                                // state.
                                LunarWheelContent(
                                    selectedDate = selectedDate,
                                    selectedLunar = selectedLunar
                                )
                            }
                        }
                    }


                    // The hint appears only when bottomText is non-null, with a 20dp gap above it.
                    // Otherwise there is no extra space.
                    bottomText?.let {
                        Spacer(modifier = Modifier.height(20.dp))
                        Text(
                            text = it,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp
                        )
                    }
                    Row(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(25.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The Cancel button is built as a bordered Box instead of a Button, so it
                        // gets the outlined look. It is clipped to the same 25dp radius as its
                        // border so the ripple stays inside the rounded shape.
                        Box(
                            modifier = Modifier
                                .height(50.dp)
                                .width(120.dp)
                                .clip(RoundedCornerShape(25.dp)) // 圆形效果
                                .border(
                                    width = 2.dp,
                                    color = MaterialTheme.colorScheme.primary, // 边框颜色
                                    shape = RoundedCornerShape(25.dp) // 圆形边框
                                )
                                .background(Color.Transparent)
                                .clickable {
                                    // Cancel only closes the dialog, so the current selection is
                                    // discarded without calling onDateChanged.
                                    onDismiss()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.cancel),
                                color = MaterialTheme.colorScheme.primary
                            )
                        }
                        Spacer(modifier = Modifier.width(25.dp))
                        // Confirm always reports a LocalDate, even in lunar mode, with !isSolar as
                        // the lunar flag. onDateChanged runs before onDismiss, so the caller gets
                        // the date before the close request.
                        Button(
                            onClick = {
                                onDateChanged(selectedDate.value, !isSolar)
                                onDismiss()
                            },
                            modifier = Modifier
                                .height(50.dp)
                                .width(120.dp)
                                .background(
                                    MaterialTheme.colorScheme.primary,
                                    shape = RoundedCornerShape(25.dp)
                                ),
                            content = {
                                Text(text = stringResource(R.string.sure))
                            },
                        )
                    }
                }
            }
        },
        onDismissRequest = { onDismiss() }
    )

}

/**
 * The preview starts on the lunar tab, because isLunarCalendar is true, with 1 May 2023. It uses
 * the default date range and no bottom text.
 */
@Preview(widthDp = 400, heightDp = 1000, showBackground = true)
@Composable
private fun DatePickerDialogPreview() {
    val date = LocalDate.of(2023, 5, 1)
    DatePickerDialog(
        show = true,
        onDismiss = {},
        isLunarCalendar = true,
        initialDate = date,
        onDateChanged = { date, isLunarCalendar ->
            println("Selected Date: $date, Is Solar: $isLunarCalendar")
        }
    )

}

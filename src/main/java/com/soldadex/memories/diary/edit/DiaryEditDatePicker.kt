/*
 * Shows a bottom-aligned dialog with a wheel date-time picker for choosing a diary entry's date,
 * and reports the choice only when the user confirms. Each value the wheel reports is stored in a
 * remembered state. The confirm button passes that state to onDateChanged and then calls
 * onDismiss. Cancel and an outside dismiss call only onDismiss. The dialog's visibility comes
 * solely from the visible parameter, so whether it closes depends on what the caller does in
 * onDismiss.
 */
package com.soldadex.memories.diary.edit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.commandiron.wheel_picker_compose.core.WheelPickerDefaults
import com.soldadex.memories.R
import com.soldadex.memories.components.AnimatedDialog
import com.soldadex.memories.components.datepicker.common.CommonWheelDateTimePicker
import com.soldadex.memories.components.datepicker.common.DateSortOrder
import com.soldadex.memories.global.AppUtil
import java.time.LocalDateTime

/**
 * minDateTime defaults to the start of 1970 and maxDateTime to LocalDateTime.MAX, and both are
 * passed unchanged to the wheel as its bounds. bottomText is an optional note rendered between the
 * wheel and the buttons.
 */
@Composable
fun DiaryEditDatePicker(
    visible: Boolean,
    initialDateTime: LocalDateTime,
    minDateTime: LocalDateTime? = LocalDateTime.of(1970, 1, 1, 0, 0),
    maxDateTime: LocalDateTime? = LocalDateTime.MAX,
    bottomText: String? = null,
    onDateChanged: (LocalDateTime) -> Unit,
    onDismiss: () -> Unit
) {
    // Holds the last value the wheel reported, so Done with no scrolling returns initialDateTime.
    // Keyed on initialDateTime, so a later value (the record loaded in edit mode) resets it.
    val snappedDate = remember(initialDateTime) {
        mutableStateOf(initialDateTime)
    }

    // The context is read on every recomposition, so the language check below runs each time the
    // dialog recomposes.
    val context = LocalContext.current
    // The wheel's column order follows the language check: a CJK language gives year, month, day,
    // and any other language gives day, month, year.
    val defaultSortOrder = if (AppUtil.isCJKLanguage(context))
        DateSortOrder.YEAR_MONTH_DAY else DateSortOrder.DAY_MONTH_YEAR

    // Dismissing the dialog from outside goes straight to onDismiss and never reports the wheel's
    // value, so it behaves the same as Cancel.
    AnimatedDialog(
        isVisible = visible,
        alignment = Alignment.BottomCenter,
        onDismissRequest = {
            onDismiss()
        }
    ) {
        // The card draws the surface colour with 10dp corners, while the dialog itself supplies
        // the bottom-centre placement.
        Box(
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(10.dp))
                .clickable {
                    // To prevent closing the dialog when clicking on the background
                },
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The wheel is seeded with initialDateTime rather than snappedDate, so it always
                // opens at the caller's value. Every onDateTimeChanged overwrites snappedDate with
                // the wheel's latest value.
                CommonWheelDateTimePicker(
                    modifier = Modifier.padding(25.dp),
                    dateTime = initialDateTime,
                    minDateTime = minDateTime,
                    maxDateTime = maxDateTime,
                    size = DpSize(280.dp, 100.dp),
                    textStyle = MaterialTheme.typography.labelLarge,
                    textColor = MaterialTheme.colorScheme.onBackground,
                    focusedItemCount = 3,
                    sortOrder = defaultSortOrder, // 中/日/韩 年月日，其它 日月年
                    selectorProperties = WheelPickerDefaults.selectorProperties(
                        enabled = true,
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFFF2F2F2).copy(alpha = 0.2f),
                        border = BorderStroke(1.dp, Color(0xFFF78686)),
                    ),
                    onDateTimeChanged = { date ->
                        snappedDate.value = date
                    }
                )

                // Any non-null text, even an empty one, adds both the 20dp spacer and the Text, so
                // only null removes the gap.
                if (bottomText != null) {
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = bottomText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp
                    )
                }

                // The row holds two 120dp buttons with a 25dp gap between them, for 120 + 25 + 120
                // = 265dp of content. The 25dp padding on each side brings the row to 315dp.
                Row(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(25.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel button
                    Box(
                        modifier = Modifier
                            .height(50.dp)
                            .width(120.dp)
                            .clip(RoundedCornerShape(25.dp))
                            .border(
                                width = 2.dp,
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(25.dp)
                            )
                            .background(Color.Transparent)
                            .clickable() {
                                // Cancel leaves snappedDate unreported, so the caller's date stays
                                // as it was.
                                onDismiss()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.cancel),
                            color = MaterialTheme.colorScheme.primary
                        )
                    }

                    // Confirm calls onDateChanged before onDismiss, so the caller already holds
                    // the new date when it handles the close.
                    Spacer(modifier = Modifier.width(25.dp))

                    // Confirm button
                    Button(
                        onClick = {
                            onDateChanged(snappedDate.value)
                            onDismiss()
                        },
                        modifier = Modifier
                            .height(50.dp)
                            .width(120.dp)
                            .background(
                                MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(25.dp)
                            ),
                    ) {
                        Text(
                            text = stringResource(R.string.sure)
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview relies on the default bounds and has no bottomText, so it shows only the wheel and
 * the two buttons.
 */
@Preview
@Composable
fun DiaryEditDatePickerPreview() {
    // now() runs on every recomposition of the preview and produces a new key for
    // remember(initialDateTime). That new key resets snappedDate to the fresh time.
    val dateTime = LocalDateTime.now()
    DiaryEditDatePicker(
        visible = true,
        initialDateTime = dateTime,
        onDateChanged = {},
        onDismiss = {}
    )
}

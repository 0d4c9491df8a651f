/*
 * Shows a dialog where the user picks a reminder type, day and time of day, previews the resulting
 * reminder text and returns the choice through a callback. The choice is held in remembered states
 * seeded from the parameters. The wheel picker writes each change back into these states, and the
 * preview text and OK button read them. remindTime is handled as seconds within a day: it is split
 * into hour and minute on entry and recombined on confirm. When AppUtil.isChineseBrand() is true,
 * a tip linking to settings appears below the card.
 */
package com.soldadex.memories.memory.dialog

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
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.commandiron.wheel_picker_compose.core.WheelPickerDefaults
import com.soldadex.memories.R
import com.soldadex.memories.components.AnimatedDialog
import com.soldadex.memories.database.memory.getRemindText
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.NotificationUtil
import com.soldadex.memories.memory.enums.MemoryRemindType

/**
 * 提醒选择对话框, 点击[确认]返回数据，点击取消或者对话框外区域隐藏
 */
@Composable
fun RemindPickerDialog(visible: Boolean,
                       type: MemoryRemindType,
                       targetDate: Long,
                       repeatCycle: Int,
                       remindDay: Int,
                       remindTime: Long,
                       onRemindChanged: (type: MemoryRemindType, day: Int, time: Long) -> Unit,
                       onDismiss: () -> Unit)
{
    // remember has no keys, so these states are seeded only once while the composable stays in the
    // composition. Later changes to type or remindDay do not reset them. Values edited and then
    // cancelled are still there when the dialog is shown again.
    val currentType = remember { mutableStateOf(type) }
    val currentDay = remember { mutableStateOf(remindDay) }
    // Worked example: remindTime 30600 gives 30600 / 3600 = 8 hours and 30600 % 3600 / 60 = 30
    // minutes, which is 08:30. These values are recalculated on each recomposition but only seed
    // the remembered states.
    val currentHour = (remindTime / 3600).toInt()
    val currentMin = (remindTime % 3600 / 60).toInt()
    val currentHourState = remember { mutableIntStateOf(currentHour) }
    val currentMinState = remember { mutableIntStateOf(currentMin) }

    AnimatedDialog(isVisible = visible, onDismissRequest = { onDismiss() }) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally){
            // The empty click handler makes the card absorb taps, so they are not delivered to any
            // clickable content around it.
            Box(modifier = Modifier
                .wrapContentSize()
                .background(MaterialTheme.colorScheme.surface, shape = RoundedCornerShape(10.dp))
                .clickable(onClick = {}),
                ) {
                Column(modifier = Modifier,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    //title
                    val title = stringResource(R.string.remind_picker_title)
                    Text(text = title, modifier = Modifier
                        .padding(15.dp),
                        color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp,
                        fontWeight = FontWeight.Medium)
                    // The wheel picker below gets the current states as its initial values and
                    // reports each wheel change through its callbacks. This keeps the preview text
                    // and the OK result in step with the wheels.
                    Spacer(Modifier.height(6.dp))

                    //picker
                    RemindWheelPicker(Modifier.padding(25.dp),
                        type = currentType.value, timestamp = targetDate, repeatCycle = repeatCycle,
                        initialDay = currentDay.value, initialHour = currentHourState.intValue,
                        initialMinute = currentMinState.intValue, textStyle = MaterialTheme.typography.labelLarge,
                        contentColor = MaterialTheme.colorScheme.onBackground, properties = WheelPickerDefaults.selectorProperties(
                            true,
                            RoundedCornerShape(8.dp),
                            Color(0xFFF2F2F2).copy(0.2f),
                            BorderStroke(1.dp, Color(0xFFF78686))
                        ), onTypeChanged = {
                            currentType.value = it
                        }, onDayChanged = {
                            currentDay.value = it
                        }, onHourChanged = {
                            currentHourState.intValue = it
                        }, onMinuteChanged = {
                            currentMinState.intValue = it
                        })
                    // The preview is recomposed from getRemindText whenever any of the four states
                    // changes.
                    Spacer(Modifier.height(6.dp))
                    //remind text
                    Text(text = getRemindText(currentType.value,currentDay.value,currentHourState.intValue,currentMinState.intValue),
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)

                    // dialog button
                    Row(modifier = Modifier
                        .wrapContentSize()
                        .padding(25.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        //cancel button
                        Box(modifier = Modifier
                            .height(50.dp)
                            .width(120.dp)
                            .clip(shape = RoundedCornerShape(25.dp))
                            .border(
                                width = 2.dp,
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(25.dp)
                            )
                            .background(Color.Transparent)
                            .clickable(onClick = { onDismiss() }),
                            contentAlignment = Alignment.Center) {
                            // Cancel only calls onDismiss and never onRemindChanged, so edits are
                            // not reported, though they remain in the remembered states.
                            Text(
                                text = stringResource(R.string.cancel),
                                color = MaterialTheme.colorScheme.primary
                            )
                        }
                        // On OK, hour and minute are turned back into seconds using Long
                        // arithmetic (8 * 3600L + 30 * 60L = 30600), the inverse of the split
                        // above. The result is passed before onDismiss, so the caller receives the
                        // value before the dialog is hidden.
                        Spacer(Modifier.width(25.dp))
                        // ok button
                        Button(onClick = {
                            onRemindChanged(currentType.value, currentDay.value, currentHourState.intValue * 3600L + currentMinState.intValue * 60L)
                            onDismiss()
                        }, modifier = Modifier
                            .height(50.dp)
                            .width(120.dp)
                            .background(
                                MaterialTheme.colorScheme.primary,
                                RoundedCornerShape(25.dp)
                            )) {
                            // ok text
                            val btnOk = stringResource(R.string.sure)
                            Text(
                                text = btnOk,
                            )
                        }
                    }
                }
            }

            //show the tips
            if (AppUtil.isChineseBrand()) {
                // The tip sits outside the surface card, directly on the dialog's column.
                Spacer(Modifier.height(14.dp))
                AutoStartTips()
            }

        }
    }
}

/**
 * Renders the auto_start_tips text with an underlined go_settings link. The link is tagged so that
 * only taps inside it open settings through NotificationUtil.
 */
@Composable
fun AutoStartTips() {
    val goSettingsText = stringResource(R.string.go_settings)
    val tips = stringResource(R.string.auto_start_tips)
    // Context is read here during composition because LocalContext.current cannot be read inside
    // the non-composable onClick lambda.
    val context = LocalContext.current
    val annotatedText = buildAnnotatedString  {
        // Only the text before the first "%s" is kept, and the link text takes the place of the
        // placeholder. Anything after the placeholder is dropped: "Tap %s now" shows "Tap " plus
        // the link. The resource must contain "%s": otherwise indexOf returns -1 and substring(0,
        // -1) throws.
        append(tips.substring(0, tips.indexOf("%s")))
        // Only the tag is checked when a tap is handled, so the empty annotation value is never
        // read. The push/pop pair limits the annotation to the link's character range.
        pushStringAnnotation(tag = "Settings", annotation = "")
        withStyle(SpanStyle(color = Color(0xFF59ADFF), textDecoration = TextDecoration.Underline)) {
            append(goSettingsText)
        }
        pop()
    }
    ClickableText(text = annotatedText,
        modifier = Modifier.padding(horizontal = 40.dp),
        style = TextStyle(color = Color.White,  fontSize = 14.sp),
        onClick = {
            offset -> if (annotatedText.getStringAnnotations("Settings", offset, offset).firstOrNull() != null)
        {
            // Uses the Context captured during composition.
            NotificationUtil.openSettings(context)
        }
        })
}

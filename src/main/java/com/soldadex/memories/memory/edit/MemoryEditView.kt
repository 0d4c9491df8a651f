/*
 * Builds the Compose screen for editing one memory: a top bar with back and save, an editable
 * title, a card of setting rows, an optional bottom banner, a delete row, and the picker and
 * confirmation dialogs those rows open. Displayed values come from the passed record and from the
 * view model's LiveData. Every edit is sent to a MemoryEditViewModel update method instead of
 * being kept locally. Dialog visibility lives in remembered flags inside MemoryEditView; the child
 * composables only receive callbacks that clear focus and set those flags. Save counts presses in
 * preferences and, on every second press, shows an interstitial behind a spinner before finishing
 * the activity.
 */
package com.soldadex.memories.memory.edit

import android.app.Activity
import android.util.Size
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.soldadex.memories.R
import com.soldadex.memories.ad_manager.BannerAdLoader
import com.soldadex.memories.ad_manager.InterstitialAdLoader
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.targetDateText
import com.soldadex.memories.database.memory.weekDay
import com.soldadex.memories.database.memory.getRemindSummary
import com.soldadex.memories.database.memory.getRepeatSummary
import com.soldadex.memories.database.memory.nextTargetDate
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.NotificationUtil
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.bannerId
import com.soldadex.memories.global.dialogBannerId
import com.soldadex.memories.global.interstitialId
import com.soldadex.memories.global.localDateToTimestamp
import com.soldadex.memories.global.timestampToLocalDate
import com.soldadex.memories.home.views.ConfirmDialog
import com.soldadex.memories.memory.dialog.DatePickerDialog
import com.soldadex.memories.memory.dialog.MemoryTagPickerDialog
import com.soldadex.memories.memory.dialog.RemindPickerDialog
import com.soldadex.memories.memory.dialog.RepeatCyclePickerDialog
import com.soldadex.memories.memory.enums.MemoryRemindType
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import com.soldadex.memories.memory.enums.MemoryTag

/**
 * Hosts the whole edit screen. The dialogs and the spinner are emitted after the main Box, so each
 * is composed last in this function. They appear only while their flag is true.
 */
@Composable
fun MemoryEditView(
    record: MemoryRecord, viewModel: MemoryEditViewModel
) {
    val context = LocalContext.current
    val scroll = rememberScrollState()
    val focus = LocalFocusManager.current
    // Each dialog flag belongs to this composition alone. Every dialog's onDismiss sets its own
    // flag back to false, so a dialog closes only through that callback or a confirm action.
    var showDatePicker by remember { mutableStateOf(false) }
    var showRepeatPickerDialog by remember { mutableStateOf(false) }
    var showRemindPickerDialog by remember { mutableStateOf(false) }
    var showTagPickerDialog by remember { mutableStateOf(false) }
    var showDeleteConfirm by remember { mutableStateOf(false) }
    var showNotificationDialog by remember { mutableStateOf(false) }
    // Set by the top bar while an interstitial is pending, and cleared when the ad's completion
    // callback runs.
    var isShowLoading by remember { mutableStateOf(false) }
    // observeAsState yields null until the LiveData holds a value, which is why every read of it
    // below falls back with ?: false.
    val notificationState = viewModel.showNotificationDialog.observeAsState()
    // Mirrors the view model's LiveData into local state so the notification dialog can be driven by
    // it; null is treated as false.
    LaunchedEffect(notificationState.value) {
        showNotificationDialog = notificationState.value ?: false
    }
    // Holds the banner View handed back by the ad loader. Null leaves the bottom slot empty, and
    // onBannerClosed returns it to null.
    val bottomBanner = remember {
        mutableStateOf<View?>(null)
    }

    // Keyed on Unit, so the banner is requested once when the screen enters composition, not on
    // each recomposition. The width is the screen width minus 25 dp of padding on each side, and
    // the height is 45/300 of that width. For example, a 360 dp screen gives 310 by 46.5,
    // truncated to Size(310, 46). The hosting context must implement BannerAdLoader, or the cast
    // throws.
    LaunchedEffect(Unit) {
        val width = AppUtil.getScreenSizeInDp(context).width.value - 25 * 2
        (context as BannerAdLoader).loadBannerAd(
            slotId = bannerId, size = Size(width.toInt(), (45 * width / 300).toInt()), callback = { banner ->
                bottomBanner.value = banner
            }, onBannerClosed = {
                bottomBanner.value = null
            })
    }

    // Tapping any bare area of the background clears focus, which takes focus off the title field.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .clickable {
                focus.clearFocus()
            }, contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding(),
        ) {
            // The top bar reports the start and end of its interstitial through this lambda, which
            // drives the spinner at the bottom of this function.
            MemoryEditTopBar { show ->
                isShowLoading = show
            }
            Spacer(Modifier.height(25.dp))
            // weight(1f) gives this scrolling column all the height left over, so the top bar,
            // banner and delete row stay fixed while the title and cells scroll.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(scroll),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title box seeds its text from record.title once and then reports each
                // keystroke to updateTitle.
                EditMemoryTitleBox(record.title) {
                    viewModel.updateTitle(it)
                }
                Spacer(Modifier.height(25.dp))
                // Each opener clears focus before raising its flag, so the text field is no longer
                // focused while the dialog is up.
                DataEditView(viewModel, record, showDatePicker = {
                    focus.clearFocus()
                    showDatePicker = true
                }, showRepeatPicker = {
                    focus.clearFocus()
                    showRepeatPickerDialog = true
                }, showTagPicker = {
                    focus.clearFocus()
                    showTagPickerDialog = true
                }, showRemindPicker = {
                    focus.clearFocus()
                    showRemindPickerDialog = true
                })
            }
            Spacer(Modifier.height(17.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 25.dp)
                    .wrapContentHeight(), contentAlignment = Alignment.Center
            ) {
                // The banner is attached only while a View is held. Clearing bottomBanner removes
                // the AndroidView from the tree.
                bottomBanner.value?.let { banner ->
                    AndroidView(
                        factory = { banner },
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                    )
                }
            }
            Spacer(Modifier.height(17.dp))
            // This row only raises the confirm flag. Deletion itself happens in the confirm dialog
            // below.
            Box(
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 25.dp)
                    .background(
                        MaterialTheme.colorScheme.surface,
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clickable {
                        showDeleteConfirm = true
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.delete_memory),
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.primary
                )
            }
            Spacer(Modifier.height(50.dp))
        }
    }
    // The stored timestamp is turned into a LocalDate to seed the picker. The picked date and
    // lunar flag are converted back to a timestamp for updateTargetDate.
    val chooseDate = record.targetDate.timestampToLocalDate()
    DatePickerDialog(showDatePicker, initialDate = chooseDate, isLunarCalendar = record.isLunar, onDismiss = {
        showDatePicker = false
    }, onDateChanged = { newDate, newLunar ->
        viewModel.updateTargetDate(newDate.localDateToTimestamp(), newLunar)
    }, bottomText = stringResource(R.string.select_date_tips))
    // repeatUnit is stored as an Int and mapped to the enum for the picker. The chosen unit goes
    // back to the view model as unit.value.
    RepeatCyclePickerDialog(
        showRepeatPickerDialog, record.repeatCycle, MemoryRepeatUnit.fromInt(record.repeatUnit), onCycleChanged = { cycle, unit ->
            viewModel.updateRepeatCycle(cycle, unit.value)
        }, onDismiss = {
            showRepeatPickerDialog = false
        })
    // The picker is given the record's next occurrence from nextTargetDate() rather than the
    // stored targetDate. A null remindTime is passed as 0L.
    RemindPickerDialog(
        visible = showRemindPickerDialog,
        MemoryRemindType.fromInt(record.remindType),
        targetDate = record.nextTargetDate().localDateToTimestamp(),
        repeatCycle = record.repeatCycle,
        remindDay = record.remindDays,
        remindTime = record.remindTime ?: 0L,
        onRemindChanged = { type, days, remindAt ->
            viewModel.updateRemind(type, days, remindAt)
        },
        onDismiss = {
            showRemindPickerDialog = false
        })
    // hasOfficial is read through .value, not observed. This list is therefore rebuilt only when
    // something else recomposes the screen, not when that LiveData changes on its own.
    val hasOfficial = (viewModel.hasOfficial.value ?: false)
    // When hasOfficial is true, BeginDay is left out of the choices. Otherwise it is offered
    // first, giving five tags instead of four.
    val list = if (hasOfficial) {
        listOf(MemoryTag.Memory, MemoryTag.Countdown, MemoryTag.Birthday, MemoryTag.BigDay)
    } else {
        listOf(MemoryTag.BeginDay, MemoryTag.Memory, MemoryTag.Countdown, MemoryTag.Birthday, MemoryTag.BigDay)
    }
    // A dateTag that fromInt cannot map opens the picker on Memory.
    MemoryTagPickerDialog(
        showTagPickerDialog,
        initialTag = MemoryTag.fromInt(record.dateTag) ?: MemoryTag.Memory,
        tagList = list, onTagChanged = {
            viewModel.updateTag(it)
        }, onDismiss = {
            showTagPickerDialog = false
        })
    // Confirm deletes through the view model and closes the dialog. Dismiss only closes it.
    ConfirmDialog(
        visible = showDeleteConfirm,
        text = stringResource(R.string.delete_confirm),
        bannerId = dialogBannerId,
        onConfirmAction = {
            viewModel.delete()
            showDeleteConfirm = false
        },
        onDismiss = {
            showDeleteConfirm = false
        })
    // Both buttons call displayNotificationDialog(false), and the LaunchedEffect above carries
    // that back to hide the dialog. Confirm also opens the system notification settings.
    ConfirmDialog(
        visible = showNotificationDialog,
        text = stringResource(R.string.allow_notifications_for_reminder_function),
        onConfirmAction = {
            viewModel.displayNotificationDialog(false)
            NotificationUtil.openNotificationSettings(context)
        },
        onDismiss = {
            viewModel.displayNotificationDialog(false)
        })
    if (isShowLoading) {
        CircularProgressIndicator(
            modifier = Modifier.size(40.dp), strokeWidth = 4.dp
        )
    }
}

/**
 * Top bar with back and save actions. Neither action calls the view model: back finishes the
 * activity, and save counts the press, may show an ad, then finishes.
 */
@Composable
fun MemoryEditTopBar(handleLoading: (loading: Boolean) -> Unit = {}) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .height(52.dp)
            .fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start
    ) {
        Spacer(modifier = Modifier.width(13.dp))
        // The as? cast turns the back tap into a no-op when the context is not an Activity.
        IconButton(
            onClick = {
                (context as? Activity)?.finish()
            }, modifier = Modifier.size(44.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.back_icon), contentDescription = null
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        Button(
            onClick = {
                val count = PreferencesHelper.getInt("SaveMemoryCount", 0)
                val newCount = count + 1
                PreferencesHelper.setInt("SaveMemoryCount", newCount)
                if (newCount % 2 == 0) {
                    // The spinner is raised before the ad call. The trailing lambda clears it and
                    // finishes the activity, and loadFinished does nothing. This branch needs the
                    // context to be both an InterstitialAdLoader and an Activity, or the casts
                    // throw.
                    handleLoading(true)
                    (context as InterstitialAdLoader).showInterstitialAd(slotId = interstitialId, loadFinished = {}) {
                        handleLoading(false)
                        (context as Activity).finish()
                    }
                } else {
                    (context as Activity).finish()
                }
            }
        ) {
            // The button only runs the save flow above.
            Text(stringResource(R.string.save))
        }
        Spacer(modifier = Modifier.width(25.dp))
    }
}

/**
 * remember has no key, so the text is seeded from title on first composition only. A later change
 * to the title argument does not overwrite what the user typed.
 */
@Composable
fun EditMemoryTitleBox(title: String, onTitleChanged: (title: String) -> Unit) {
    var text by remember { mutableStateOf(title) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 25.dp)
            .height(100.dp)
            .background(
                MaterialTheme.colorScheme.surface, shape = RoundedCornerShape(10.dp)
            ), contentAlignment = Alignment.Center
    ) {
        // The unfocused border shares the background color, so the outline shows only while the
        // field is focused.
        OutlinedTextField(
            value = text,
            onValueChange = {
                text = it
                onTitleChanged(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 25.dp),
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = MaterialTheme.colorScheme.background,
                unfocusedContainerColor = MaterialTheme.colorScheme.background,
                disabledContainerColor = MaterialTheme.colorScheme.background,
                unfocusedBorderColor = MaterialTheme.colorScheme.background,
            ),
            trailingIcon = {
                if (text.isNotEmpty()) {
                    IconButton(onClick = {
                        text = ""
                        onTitleChanged("")
                    }) {
                        Icon(
                            painter = painterResource(R.drawable.input_clear), contentDescription = null
                        )
                    }
                }
            })
    }
}

/**
 * Setting rows read most values from record. The remind warning and the top switch read view model
 * LiveData, with null treated as false.
 */
@Composable
fun DataEditView(
    viewModel: MemoryEditViewModel,
    record: MemoryRecord,
    showDatePicker: () -> Unit,
    showRepeatPicker: () -> Unit,
    showTagPicker: () -> Unit,
    showRemindPicker: () -> Unit
) {
    val showNotificationWarning = viewModel.showNotificationWarning.observeAsState()
    val isTop = viewModel.isTop.observeAsState()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 25.dp)
            .wrapContentHeight()
            .background(
                MaterialTheme.colorScheme.surface, shape = RoundedCornerShape(10.dp)
            ), contentAlignment = Alignment.TopStart
    ) {
        Column {
            // Official records hide the category row, so their tag cannot be changed from this
            // screen.
            if (!record.isOfficial) {
                val tag = MemoryTag.fromInt(record.dateTag) ?: MemoryTag.Memory
                EditCell(title = stringResource(R.string.date_category), tail = tag.title(), onClick = {
                    showTagPicker()
                })
            }
            EditCell(
                title = stringResource(R.string.date),
                tail = record.targetDateText() + " " + record.weekDay(),
                onClick = {
                    showDatePicker()
                })
            EditCell(title = stringResource(R.string.repeat_cycle), tail = record.getRepeatSummary(), onClick = {
                showRepeatPicker()
            })
            // Tapping the warning calls displayNotificationDialog() with no argument. The
            // resulting LiveData value decides whether MemoryEditView shows the notification
            // dialog.
            EditCell(
                title = stringResource(R.string.remind),
                tail = record.getRemindSummary(),
                showWarning = showNotificationWarning.value ?: false,
                onWarningClick = {
                    viewModel.displayNotificationDialog()
                },
                onClick = {
                    showRemindPicker()
                })
            SwitchCell(
                title = stringResource(R.string.memory_set_top),
                checked = isTop.value ?: false,
                onSwitchChanged = {
                    viewModel.updateTop(it)
                })
            // The include-target-date switch is offered only when repeatCycle is 0.
            if (record.repeatCycle == 0) {
                SwitchCell(
                    title = stringResource(R.string.include_target_date),
                    checked = record.includeTargetDay,
                    onSwitchChanged = {
                        viewModel.updateIncludeTargetDay(it)
                    })
            }
        }
    }
}


/**
 * Shows a label on the left, with a weighted spacer pushing the value text and arrow to the right.
 * The whole row calls onClick. The warning icon has its own clickable inside the row, so a tap on
 * the icon goes to onWarningClick.
 */
@Composable
fun EditCell(
    title: String, tail: String, showWarning: Boolean = false, onWarningClick: () -> Unit = {}, onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .clickable {
                onClick()
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(25.dp))
        Text(
            title, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // The warning icon and its two 10 dp spacers are added only when showWarning is true.
        // Otherwise the label sits directly before the weighted spacer.
        if (showWarning) {
            Spacer(modifier = Modifier.width(10.dp))
            Image(
                painter = painterResource(R.drawable.edit_warning),
                contentDescription = null,
                modifier = Modifier
                    .size(15.dp)
                    .clickable {
                        onWarningClick()
                    }
            )
            Spacer(modifier = Modifier.width(10.dp))
        }
        Spacer(modifier = Modifier.weight(1f))
        Text(
            tail, fontSize = 15.sp, color = MaterialTheme.colorScheme.onSurface
        )
        Spacer(modifier = Modifier.width(14.dp))
        // Color.Unspecified draws the arrow drawable in its own colors instead of tinting it.
        Icon(
            painter = painterResource(R.drawable.edit_right_arrow),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(12.dp)
        )
        Spacer(modifier = Modifier.width(25.dp))
    }
}

/**
 * A labeled switch row. The local state lets the switch move as soon as it is tapped, before the
 * caller's value catches up.
 */
@Composable
fun SwitchCell(
    title: String, checked: Boolean, onSwitchChanged: (checked: Boolean) -> Unit
) {
    // The local state follows its own taps and is seeded again whenever checked changes.
    var isChecked by remember(checked) { mutableStateOf(checked) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(25.dp))
        Text(
            title, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(modifier = Modifier.weight(1f))
        // The switch sets the local state first and then reports the new value. The unchecked
        // border is made transparent.
        Switch(checked = isChecked, onCheckedChange = {
            isChecked = it
            onSwitchChanged(it)
        }, colors = SwitchDefaults.colors().copy(
            uncheckedBorderColor = Color.Transparent
        ))
        Spacer(modifier = Modifier.width(25.dp))
    }
}

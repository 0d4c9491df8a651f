/*
 * Builds the Compose screen for creating a memory. It has a top bar, an editable title, a list of
 * settings cells, a banner ad, and pickers for date, repeat, remind and tag. All the data lives in
 * MemoryCreateViewModel as LiveData. The screen observes it and writes changes back only through
 * the view model's update calls. Which dialog is open is kept in local remembered flags. The
 * settings cells only flip those flags through callbacks. The top bar reports a loading state
 * upward so the parent can draw a spinner over everything while an interstitial ad is pending
 * before a save.
 */
package com.soldadex.memories.memory.edit

import android.app.Activity
import android.util.Log
import android.util.Size
import android.view.View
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.soldadex.memories.R
import com.soldadex.memories.ad_manager.BannerAdLoader
import com.soldadex.memories.ad_manager.InterstitialAdLoader
import com.soldadex.memories.database.memory.getRemindText
import com.soldadex.memories.database.memory.getRepeatText
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.NotificationUtil
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.bannerId
import com.soldadex.memories.global.interstitialId
import com.soldadex.memories.global.localDateToTimestamp
import com.soldadex.memories.global.timestampToDateText
import com.soldadex.memories.global.timestampToLocalDate
import com.soldadex.memories.global.timestampToWeekDay
import com.soldadex.memories.home.views.ConfirmDialog
import com.soldadex.memories.memory.dialog.DatePickerDialog
import com.soldadex.memories.memory.dialog.MemoryTagPickerDialog
import com.soldadex.memories.memory.dialog.RemindPickerDialog
import com.soldadex.memories.memory.dialog.RepeatCyclePickerDialog
import com.soldadex.memories.memory.enums.MemoryRemindType
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import com.soldadex.memories.memory.enums.MemoryTag
import java.time.LocalDate

/**
 * Lays out the whole screen and holds every dialog. The cells in MemoryCreateDataView only set the
 * show flags declared here. Each dialog's dismiss callback clears its flag again.
 */
@Composable
fun MemoryCreateView(viewModel: MemoryCreateViewModel) {
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    val focusManager = LocalFocusManager.current
    var showDatePicker by remember { mutableStateOf(false) }
    var showRepeat by remember { mutableStateOf(false) }
    var showTagPicker by remember { mutableStateOf(false) }
    var showRemindPicker by remember { mutableStateOf(false) }
    // Null until the LiveData first emits; the title box then shows the memory_default_title
    // string instead.
    val title = viewModel.title.observeAsState().value
    var showNotificationDialog by remember { mutableStateOf(false) }
    // Only the LaunchedEffect below writes the local flag. The dialog callbacks call
    // displayNotificationDialog(false) and never clear the local flag directly, so the dialog
    // hides only when this observed value changes.
    val vmShowNotificationDialog = viewModel.showNotificationDialog.observeAsState().value
    // The initial value of false makes isLunar non-null even before the LiveData emits.
    val isLunar = viewModel.isLunar.observeAsState(initial = false).value
    LaunchedEffect(vmShowNotificationDialog) {
        showNotificationDialog = vmShowNotificationDialog ?: false
    }
    val hasOfficial = viewModel.hasOfficial.observeAsState().value
    // LaunchedEffect runs when it first enters composition and again whenever hasOfficial changes.
    // So the tag picker opens as soon as the screen appears, and again on each change.
    LaunchedEffect(hasOfficial) {
        showTagPicker = true
    }
    var bannerAdView by remember { mutableStateOf<View?>(null) }
    // The Unit key loads the banner once while the screen stays composed. The cast throws if the
    // context does not implement BannerAdLoader. Example: a 400dp-wide screen gives width 350, and
    // 45 * 350 / 300 = 52.5, truncated to a height of 52.
    LaunchedEffect(Unit) {
        // Banner is screen width minus 50dp, with a 300:45 aspect ratio
        val width = AppUtil.getScreenSizeInDp(context).width.value - 50
        (context as BannerAdLoader).loadBannerAd(
            bannerId,
            Size(width.toInt(), (45 * width / 300).toInt()),
            callback = {
                bannerAdView = it
            },
            onBannerClosed = {
                bannerAdView = null
            }
        )
    }
    // Set only by MemoryCreateTopBar through its showLoading callback. It shows the spinner drawn
    // last in this Box.
    var loading by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .clickable {
                // Tapping any empty area of the screen clears focus from the focused input.
                focusManager.clearFocus()
            },
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        )
        {
            MemoryCreateTopBar(viewModel) {
                loading = it
            }
            Spacer(modifier = Modifier.height(25.dp))
            // weight(1f) gives the scrolling column whatever height is left. This keeps the banner
            // and the 44dp bottom spacer fixed under it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(state = scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                EditMemoryTitleBox(title = title ?: stringResource(R.string.memory_default_title)) {
                    viewModel.updateTitle(it)
                }
                Spacer(modifier = Modifier.height(25.dp))
                // The date, repeat and tag callbacks clear focus before opening their picker. The
                // remind callback opens its picker without clearing focus.
                MemoryCreateDataView(
                    viewModel,
                    showDatePicker = {
                        focusManager.clearFocus()
                        showDatePicker = true
                    },
                    showRepeatPicker = {
                        focusManager.clearFocus()
                        showRepeat = true
                    },
                    showTagPicker = {
                        focusManager.clearFocus()
                        showTagPicker = true
                    },
                    showRemindPicker = { showRemindPicker = true }
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 25.dp)
                    .wrapContentHeight(),
                contentAlignment = Alignment.Center,
            ) {
                // The factory dereferences bannerAdView only inside this null check. When
                // onBannerClosed sets it back to null, the AndroidView leaves the composition.
                if (bannerAdView != null)
                    AndroidView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        factory = { bannerAdView!! }
                    )
            }
            Spacer(modifier = Modifier.height(44.dp))
        }

        // The initial date comes from reading targetDate.value directly rather than observing it;
        // a null date becomes timestamp 0L. The chosen date and lunar flag are converted back to a
        // timestamp before updateTargetDate.
        DatePickerDialog(
            showDatePicker,
            (viewModel.targetDate.value ?: 0L).timestampToLocalDate(),
            isLunarCalendar = isLunar,
            bottomText = stringResource(R.string.select_date_tips),
            onDateChanged = { date: LocalDate, lunar: Boolean ->
                viewModel.updateTargetDate(date.localDateToTimestamp(), lunar)
            }) {
            // The trailing lambda is the dismiss handler, which closes the picker.
            showDatePicker = false
        }

        // A missing cycle becomes 0, and a missing unit goes through MemoryRepeatUnit.fromInt(0).
        // On change, the unit is stored as its int value.
        RepeatCyclePickerDialog(
            showRepeat,
            viewModel.repeatCycle.value ?: 0,
            MemoryRepeatUnit.fromInt(viewModel.repeatUnit.value ?: 0),
            onCycleChanged = { cycle: Int, unit: MemoryRepeatUnit ->
                viewModel.updateRepeatCycle(cycle, unit.value)
            },
            onDismiss = {
                showRepeat = false
            })

        // Besides its own remind settings, the picker also gets nextTargetDate and repeatCycle.
        // Nulls become NoRemind, 0 or 0L.
        RemindPickerDialog(
            showRemindPicker,
            viewModel.remindType.value ?: MemoryRemindType.NoRemind,
            viewModel.nextTargetDate.value ?: 0L,
            viewModel.repeatCycle.value ?: 0,
            viewModel.remindDays.value ?: 0,
            viewModel.remindTime.value ?: 0L,
            onRemindChanged = { type, days, time ->
                viewModel.updateRemind(type, days, time)
            },
            onDismiss = { showRemindPicker = false }
        )

        // When hasOfficial is true, BeginDay is left out, so the picker offers 4 tags instead of
        // 5. A null hasOfficial counts as false and keeps all 5.
        val tagList = if (viewModel.hasOfficial.value ?: false) listOf(
            MemoryTag.Memory,
            MemoryTag.Countdown,
            MemoryTag.Birthday,
            MemoryTag.BigDay
        ) else listOf(
            MemoryTag.BeginDay,
            MemoryTag.Memory,
            MemoryTag.Countdown,
            MemoryTag.Birthday,
            MemoryTag.BigDay
        )
        MemoryTagPickerDialog(
            show = showTagPicker,
            initialTag = viewModel.memoryTag.value ?: MemoryTag.Memory,
            tagList = tagList,
            onTagChanged = { tag: MemoryTag ->
                viewModel.updateTag(tag)
            },
        ) {
            showTagPicker = false
        }

        // Confirming clears the view model's flag and then opens the system notification settings.
        // Dismissing only clears the flag.
        ConfirmDialog(
            showNotificationDialog,
            text = stringResource(id = R.string.allow_notifications_for_reminder_function),
            onConfirmAction = {
                viewModel.displayNotificationDialog(false)
                NotificationUtil.openNotificationSettings(context)
            },
            onDismiss = {
                viewModel.displayNotificationDialog(false)
            })

        // Declared after all other children of the centered Box, so the 40dp spinner draws on top
        // of the screen while loading is true.
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(40.dp), strokeWidth = 4.dp)
        }
    }
}

/**
 * The close button finishes the host only if the context is an Activity; otherwise the safe cast
 * makes the tap do nothing. The OK button is enabled only when canSave is true; null disables it.
 */
@Composable
fun MemoryCreateTopBar(viewModel: MemoryCreateViewModel, showLoading: (Boolean) -> Unit) {
    val context = LocalContext.current
    val canSave = viewModel.canSave.observeAsState().value
    Row(
        modifier = Modifier
            .height(52.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.width(13.dp))
        IconButton(
            onClick = {
                (context as? Activity)?.finish()
            },
            modifier = Modifier
                .size(44.dp),
            content = {
                Icon(imageVector = Icons.Rounded.Close, contentDescription = "back")
            })
        Spacer(modifier = Modifier.weight(1.0f))
        // The counter is stored under "SaveMemoryCount" and goes up on every tap, before the save.
        // Example: stored 3 becomes 4, which is even, so the ad path runs; stored 4 becomes 5,
        // which is odd, so the memory saves at once.
        Button(
            onClick = {
                var saveCount =
                    PreferencesHelper.getInt("SaveMemoryCount", 0)
                saveCount += 1
                PreferencesHelper.setInt("SaveMemoryCount", saveCount)
                // Every second save shows an interstitial ad before saving
                if (saveCount % 2 == 0) {
                    // The spinner stays up until the ad callback runs, once the ad is closed or
                    // has failed; either way it saves and hides the spinner. The hosting Activity
                    // must implement InterstitialAdLoader, or the cast throws.
                    showLoading(true)
                    (context as InterstitialAdLoader).showInterstitialAd(
                        interstitialId,
                        loadFinished = {
                        },
                        callback = {
                            Log.d("MemoryCreateActivity", "saveMemory: ${viewModel.title.value}")
                            viewModel.saveMemory()
                            showLoading(false)
                        })
                } else {
                    // Odd counts save right away, without the spinner.
                    viewModel.saveMemory()
                }
            },
            enabled = canSave ?: false,
            content = {
                Text(text = "OK")
            }
        )
        Spacer(modifier = Modifier.width(25.dp))
    }
}

/**
 * Shows one row per setting from the observed view model values. A tap on a row only calls the
 * matching callback. The parent's dialogs make the actual changes, except for the two switches,
 * which update the view model directly.
 */
@Composable
fun MemoryCreateDataView(
    viewModel: MemoryCreateViewModel,
    showDatePicker: () -> Unit,
    showRepeatPicker: () -> Unit,
    showTagPicker: () -> Unit,
    showRemindPicker: () -> Unit
) {
    // Observed values are null until their LiveData emits. Each one falls back to a default where
    // it is used below.
    val memoryTag = viewModel.memoryTag.observeAsState().value
    val targetDate = viewModel.targetDate.observeAsState().value
    val repeatCycle = viewModel.repeatCycle.observeAsState().value
    val repeatUnit = viewModel.repeatUnit.observeAsState().value
    val isTop = viewModel.isTop.observeAsState().value
    val remindType = viewModel.remindType.observeAsState().value
    val remindDays = viewModel.remindDays.observeAsState().value
    val remindTime = viewModel.remindTime.observeAsState().value
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 25.dp)
            .wrapContentHeight()
            .background(color = MaterialTheme.colorScheme.surface, shape = RoundedCornerShape(10.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null tag or an int that fromInt cannot match both fall back to MemoryTag.Memory.
            val tag = MemoryTag.fromInt(memoryTag?.value ?: 0) ?: MemoryTag.Memory
            EditCell(
                title = stringResource(id = R.string.date_category),
                tail = tag.title(),
                onClick = { showTagPicker() }
            )
            // The date text and the weekday are both derived from the same targetDate timestamp,
            // joined by a space.
            EditCell(
                title = stringResource(id = R.string.date),
                tail = "${targetDate?.timestampToDateText()} ${targetDate?.timestampToWeekDay()}",
                onClick = { showDatePicker() }
            )
            // The repeat text is built from the cycle and the unit, with 0 used for either when
            // missing.
            EditCell(
                title = stringResource(id = R.string.repeat_cycle),
                tail = getRepeatText(
                    repeatCycle ?: 0,
                    MemoryRepeatUnit.fromInt(repeatUnit ?: 0)
                ),
                onClick = { showRepeatPicker() }
            )
            // The remind text uses NoRemind, 0 days and 0L time when the values are missing.
            EditCell(
                title = stringResource(id = R.string.remind),
                tail = getRemindText(
                    remindType ?: MemoryRemindType.NoRemind,
                    remindDays ?: 0,
                    remindTime ?: 0L
                ),
                onClick = { showRemindPicker() }
            )
            // A null isTop shows as unchecked. Toggling the switch writes straight to updateTop.
            SwitchCell(
                stringResource(id = R.string.memory_set_top),
                checked = isTop ?: false
            ) {
                viewModel.updateTop(it)
            }
            // This switch appears only when repeatCycle is exactly 0. A null cycle also hides it,
            // because null == 0 is false.
            if (repeatCycle == 0) {
                // Its checked state reads includeTargetDay.value directly rather than observing
                // it. A null value shows as unchecked.
                SwitchCell(
                    stringResource(id = R.string.include_target_date),
                    checked = viewModel.includeTargetDay.value ?: false
                ) {
                    viewModel.updateIncludeTargetDay(it)
                }
            }
        }
    }
}

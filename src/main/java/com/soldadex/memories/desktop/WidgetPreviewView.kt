/*
 * Builds the widget preview screen from the view model's LiveData: a preview of the current record
 * and style, a scrollable memory picker, and a floating save button. Saving may first go through a
 * reward ad, chosen by needShowRewardAd() at click time. A save-failure flag opens a dialog that
 * leads to shortcut permission settings. The flag is then handed back to the view model for reset.
 */
package com.soldadex.memories.desktop

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.soldadex.memories.R
import com.soldadex.memories.ad_manager.RewardAdLoader
import com.soldadex.memories.global.MiuiUtil
import com.soldadex.memories.global.rewardId
import com.soldadex.memories.home.views.ConfirmDialog

@Composable
fun WidgetPreviewView(
    viewModel: WidgetPreviewViewModel
) {
    val context = LocalContext.current
    // Kept as a State rather than delegated, so it is read through .value below; a null value
    // (nothing emitted yet) leaves the button disabled.
    val canSave = viewModel.canSave.observeAsState()
    val currenRecord by viewModel.currenRecord.observeAsState()
    val currentStyle by viewModel.currentStyle.observeAsState()
    val needAd by viewModel.needAd.observeAsState()
    // Dialog visibility lives only in this composition; the view model just reports the failure.
    var showShortCutDialog by remember { mutableStateOf(false) }
    val saveFailed by viewModel.saveFailed.observeAsState()
    // While true, a spinner is drawn over the screen; it is set before the ad is requested and
    // cleared in the ad's completion callback.
    var isLoadingAd by remember { mutableStateOf(false) }
    // Restarts each time saveFailed changes; only true opens the dialog, null or false do nothing,
    // and the flag is reset right after so the view model can report a later failure.
    LaunchedEffect(saveFailed) {
        if (saveFailed == true) {
            showShortCutDialog = true
            viewModel.resetSaveFailed()
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(
                WindowInsets.systemBars.only(WindowInsetsSides.Bottom)
            )
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center,
    ) {
        // 页面内容
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 36.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(44.dp))
            WidgetEditTopBar()
            Spacer(modifier = Modifier.height(20.dp))
            WidgetPreview(currenRecord, currentStyle)
            Spacer(modifier = Modifier.height(40.dp))
            PreviewMemoryPicker(viewModel)
        }

        // 浮动按钮
        Box (
            modifier = Modifier
                .padding(bottom = 30.dp)
                .align(Alignment.BottomCenter),
            contentAlignment = Alignment.TopStart
        ) {
            Button(
                onClick = {
                    if (viewModel.needShowRewardAd()) {
                        isLoadingAd = true
                        (context as RewardAdLoader).showRewardAd(rewardId, {
                        }, {
                            // The second callback gets a Boolean: true marks the ad as no longer
                            // needed before saving, so the next save skips it; false only shows a
                            // toast and nothing is saved.
                            isLoadingAd = false
                            if (it) {
                                viewModel.dontShowRewardAd();
                                viewModel.saveWidget()
                            } else {
                                Toast.makeText(context, context.getString(R.string.ad_load_faile_try_later), Toast.LENGTH_LONG).show()
                            }
                        })
                    } else {
                        viewModel.saveWidget()
                    }
                },
                enabled = canSave.value ?: false,
                content = {
                    Text(
                        text = stringResource(R.string.save),
                        color = androidx.compose.ui.graphics.Color.White
                    )
                },
            )
            // The ad badge follows the needAd LiveData, separately from needShowRewardAd() used on
            // click; null counts as no badge.
            if (needAd == true) {
                Image(
                    painter = painterResource(id = R.drawable.widget_ad),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .align(Alignment.TopEnd)
                            .size(width = 36.dp, height = 18.dp)
                )
            }
        }

        // Confirm opens the shortcut permission settings and then hides the dialog; dismiss only
        // hides it.
        ConfirmDialog(showShortCutDialog,
            stringResource(R.string.need_desktop_shortcut_permission),
            onConfirmAction = {
                MiuiUtil.openShortcutPermissionSettings(context)
                showShortCutDialog = false
            }, onDismiss = {
                showShortCutDialog = false
            })
        // Placed last in the outer Box so it draws above the content, centered by the Box's
        // alignment.
        if (isLoadingAd) {
            CircularProgressIndicator(
                modifier = Modifier.size(40.dp),
                strokeWidth = 4.dp
            )
        }
    }
}

@Composable
fun PreviewMemoryPicker(viewModel: WidgetPreviewViewModel) {
    // Before the list is loaded it is null and the picker renders no cells.
    val list by viewModel.memoryRecords.observeAsState()
    val scrollState = rememberScrollState()
    val currentMemoryId by viewModel.currentMemoryId.observeAsState()
    Column (
        modifier = Modifier
            .fillMaxWidth()
            .offset(y = (-20).dp)
            .verticalScroll(scrollState),
        horizontalAlignment = Alignment.Start,
    ) {
        list?.forEach {
            // A cell is marked selected when its id equals currentMemoryId; tapping it passes that
            // id to updateMemoryId.
            MemoryPickerCell(it,it.id == currentMemoryId) {
                viewModel.updateMemoryId(it.id)
            }
        }
    }
}

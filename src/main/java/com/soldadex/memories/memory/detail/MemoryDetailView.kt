/*
 * Shows the detail screen for one memory record: its background, a top bar, a centred title with
 * the day count and target date, and, for official records, an avatar area, with every dialog
 * stacked on top. Each dialog is shown or hidden by its own local boolean state. Callbacks only
 * flip these flags or forward edits to the view model, and the screen reads the record only to
 * display it. To change an avatar, an action sheet sets a boy or girl flag and opens the image
 * picker. The picked image goes to UCrop, and the crop result is sent to the matching view model
 * call based on that flag. Tapping the screen cycles the date format, and MemoryDayCountFormatView
 * draws whichever format is active.
 */
package com.soldadex.memories.memory.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.idapgroup.autosizetext.AutoSizeText
import com.soldadex.memories.R
import com.soldadex.memories.ad_manager.InterstitialAdLoader
import com.soldadex.memories.components.ActionSheetDialog
import com.soldadex.memories.components.DialogAction
import com.soldadex.memories.components.TextInputDialog
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.dayCount
import com.soldadex.memories.database.memory.dayUnit
import com.soldadex.memories.database.memory.monthCountText
import com.soldadex.memories.database.memory.targetDateText
import com.soldadex.memories.database.memory.weekCountText
import com.soldadex.memories.database.memory.yearCountText
import com.soldadex.memories.global.interstitialId
import com.soldadex.memories.home.views.MemoryBGType
import com.soldadex.memories.home.views.MemoryBGView
import com.soldadex.memories.memory.dialog.MemoryBGPickerDialog
import com.soldadex.memories.memory.dialog.MemoryShareStyleDialog
import com.soldadex.memories.memory.edit.MemoryEditActivity
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlin.math.abs

/**
 * Reads everything it shows from record and sends every change through viewModel, so the screen
 * updates only when the caller passes in a new record.
 */
@Composable
fun MemoryDetailView(record: MemoryRecord, viewModel: MemoryDetailViewModel) {
    val mContext = LocalContext.current
    val showBGPicker = remember { mutableStateOf(false) }
    val showBoyAvatarOptionsSheet = remember { mutableStateOf(false) }
    val showGirlAvatarOptionsSheet = remember { mutableStateOf(false) }
    val showBoyNickInputDialog = remember { mutableStateOf(false) }
    val showGirlNickInputDialog = remember { mutableStateOf(false) }
    // These two flags are the only link between the avatar sheet that started a pick and the crop
    // result that comes back later, because neither launcher carries which avatar is being
    // changed.
    val showChangeBoyAvatarByUcrop = remember { mutableStateOf(false) }
    val showChangeGirlAvatarByUcrop = remember { mutableStateOf(false) }
    val showSelectShareStyleAction = remember { mutableStateOf(false) }

    // Receives the result of the UCrop activity started by contentLauncher and turns it into an
    // avatar update for whichever side is flagged.
    val cropLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                val resultUri: Uri? = UCrop.getOutput(data)
                resultUri?.let { uri ->
                    if (showChangeBoyAvatarByUcrop.value) {
                        viewModel.changeBoyAvatar(uri)
                    } else if (showChangeGirlAvatarByUcrop.value) {
                        viewModel.changeGirlAvatar(uri)
                    }
                }
                // Both flags are cleared even when UCrop returns no output URI, so a later crop
                // cannot be sent to a stale target.
                showChangeBoyAvatarByUcrop.value = false
                showChangeGirlAvatarByUcrop.value = false
            }
        } else {
            showChangeBoyAvatarByUcrop.value = false
            showChangeGirlAvatarByUcrop.value = false
        }
    }

    // GetContent returns null when the user backs out of the picker; in that case the else branch
    // clears the flags and no crop is started.
    val contentLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let { selectedUri ->
            val destination = File(mContext.cacheDir, "cropped_image.jpg")
            val destinationUri = Uri.fromFile(destination)
            val uCropInstance = UCrop.of(selectedUri, destinationUri).apply {
                // A square aspect ratio with a 400 by 400 cap means the avatar is at most 400
                // pixels on each side.
                withAspectRatio(1f, 1f)
                withMaxResultSize(400, 400)
            }
            val cropIntent = uCropInstance.getIntent(mContext)
            // Cropping runs as a separate activity, and its result arrives through cropLauncher
            // above.
            cropLauncher.launch(cropIntent)
        } ?: run {
            showChangeBoyAvatarByUcrop.value = false
            showChangeGirlAvatarByUcrop.value = false
        }
    }

    // A tap anywhere on the full-screen box cycles the date display format, and MemoryContent
    // sends the same action for taps on the count.
    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.primary).clickable {
            viewModel.switchDateFormat()
        }, contentAlignment = Alignment.TopStart
    ) {
        // The background is drawn first, so the Column below it is layered on top.
        MemoryBGView(record = record)
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MemoryDetailTopBar(record = record, onBGCAction = {
                showBGPicker.value = true
            }, onShareAction = {
                showSelectShareStyleAction.value = true
            })
            // This spacer and the one after MemoryContent have equal weight, so they split the
            // free height and keep the content vertically centred between the top bar and the
            // bottom area.
            Spacer(Modifier.weight(1f))

            MemoryContent(record){
                viewModel.switchDateFormat()
            }

            Spacer(Modifier.weight(1f))
            // Only official records get the avatar and nickname area, and each tap there opens the
            // matching sheet or input dialog.
            if (record.isOfficial) {
                MemoryAvatarArea(record = record, onBoyAvatarTap = {
                    showBoyAvatarOptionsSheet.value = true
                }, onBoyNickTap = {
                    showBoyNickInputDialog.value = true
                }, onGirlAvatarTap = {
                    showGirlAvatarOptionsSheet.value = true
                }, onGirlNickTap = {
                    showGirlNickInputDialog.value = true
                })
            }

            // A fixed 84 dp gap keeps the avatar area clear of the bottom edge.
            Spacer(Modifier.height(84.dp))
        }


        // The picker is given the record's current background type, system image name and custom
        // image path; its trailing lambda closes it.
        MemoryBGPickerDialog(
            visible = showBGPicker.value,
            showDefault = record.isOfficial,
            bgType = MemoryBGType.fromInt(record.bgType),
            initialBG = record.bgImageName,
            onSelectedSystemBG = {
                viewModel.updateSysmteBG(it)
            },
            onPickCustomImage = {
                if (it != null){
                    viewModel.updateCustomBG(it)
                    // This cast requires the screen's context to implement InterstitialAdLoader.
                    // The ad is shown after a custom background has been saved, and its callbacks
                    // do nothing.
                    val _activity = mContext as InterstitialAdLoader
                    _activity.showInterstitialAd(slotId = interstitialId, loadFinished = {

                    }, callback = {

                    })
                } else{
                    // When the picker returns no image, only the background type is switched to
                    // Custom.
                    viewModel.updateBGType(MemoryBGType.Custom)
                }
                //全屏广告
            },
            onDeleteCustomImage = {
                viewModel.deleteCustomBG()
            },
            initialCustomBG = record.bgImagePath
        ) {
            showBGPicker.value = false
        }


        // A Delete action is offered only when a boy avatar path exists; otherwise the sheet has
        // just the edit action.
        ActionSheetDialog(
            isPresent = showBoyAvatarOptionsSheet.value, actions = if (!record.boyAvatarPath.isNullOrEmpty()) {
                listOf(DialogAction(title = stringResource(id = R.string.edit_avatar), isDestructive = false) {
                    // The flag must be set before the picker launches, because the crop callback
                    // reads it to decide which avatar to update.
                    showChangeBoyAvatarByUcrop.value = true
                    contentLauncher.launch("image/*")
                }, DialogAction(title = stringResource(id = R.string.delete), isDestructive = true) {
                    viewModel.deleteBoyAvatar()
                })
            } else {
                listOf(DialogAction(title = stringResource(id = R.string.edit_avatar), isDestructive = false) {
                    showChangeBoyAvatarByUcrop.value = true
                    contentLauncher.launch("image/*")
                })
            }, cancelTitle = stringResource(id = R.string.cancel)
        ) {
            // Called when the sheet is dismissed, whether by an action or by cancel, and it hides
            // the sheet.
            showBoyAvatarOptionsSheet.value = false
        }

        // Mirrors the boy sheet but reads the girl avatar path and sets the girl crop flag.
        ActionSheetDialog(
            isPresent = showGirlAvatarOptionsSheet.value, actions = if (!record.girlAvatarPath.isNullOrEmpty()) {
                listOf(DialogAction(title = stringResource(id = R.string.edit_avatar), isDestructive = false) {
                    showChangeGirlAvatarByUcrop.value = true
                    contentLauncher.launch("image/*")
                }, DialogAction(title = stringResource(id = R.string.delete), isDestructive = true) {
                    viewModel.deleteGirlAvatar()
                })
            } else {
                listOf(DialogAction(title = stringResource(id = R.string.edit_avatar), isDestructive = false) {
                    showChangeGirlAvatarByUcrop.value = true
                    contentLauncher.launch("image/*")
                })
            }, cancelTitle = stringResource(id = R.string.cancel)
        ) {
            showGirlAvatarOptionsSheet.value = false
        }


        // A null nickname starts the field empty. Confirming saves the text through the view model
        // and closes the dialog; dismissing closes it without saving.
        TextInputDialog(
            isVisible = showBoyNickInputDialog.value,
            title = stringResource(id = R.string.input_nick),
            initialText = record.boyName ?: "",
            onChangeAction = { newBoyName ->
                viewModel.changeBoyName(newBoyName)
                showBoyNickInputDialog.value = false
            },
            onDismiss = {
                showBoyNickInputDialog.value = false
            }
        )

        TextInputDialog(
            isVisible = showGirlNickInputDialog.value,
            title = stringResource(id = R.string.input_nick),
            initialText = record.girlName ?: "",
            onChangeAction = { newGirlName ->
                viewModel.changeGirlName(newGirlName)
                showGirlNickInputDialog.value = false
            },
            onDismiss = {
                showGirlNickInputDialog.value = false
            }
        )


        // The share style dialog receives the whole record and hides itself through the trailing
        // lambda.
        MemoryShareStyleDialog(
            showSelectShareStyleAction.value,
            record = record
        ) {
            showSelectShareStyleAction.value = false
        }

    }
}


/**
 * A 52 dp row: back on the left, then, pushed right by a weighted spacer, share, background and
 * edit buttons. Share and background only call the given callbacks.
 */
@Composable
fun MemoryDetailTopBar(
    record: MemoryRecord,
    onBGCAction: () -> Unit,
    onShareAction: () -> Unit
) {
    val mContext = LocalContext.current
    Row(
        modifier = Modifier.height(52.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(13.dp))
        IconButton(
            onClick = {
                if (mContext is Activity) {
                    mContext.finish()
                }
            },
            modifier = Modifier.size(44.dp)
        ) {
            ComposableSingletonsMemoryDetailActivity.backIcon()
        }
        Spacer(Modifier.weight(1f))
        IconButton(
            onClick = {
                onShareAction()
            },
            modifier = Modifier.size(44.dp)
        ) {
            ComposableSingletonsMemoryDetailActivity.shareIcon()
        }
        Spacer(Modifier.width(18.dp))
        IconButton(
            onClick = {
                onBGCAction()
            },
            modifier = Modifier.size(44.dp)
        ) {
            ComposableSingletonsMemoryDetailActivity.backgroundIcon()
        }
        Spacer(Modifier.width(18.dp))
        // Edit opens MemoryEditActivity with the record under the "record" extra and leaves this
        // screen on the back stack.
        IconButton(
            onClick = {
                val i = Intent(mContext, MemoryEditActivity::class.java)
                i.putExtra("record", record)
                mContext.startActivity(i)
            },
            modifier = Modifier.size(44.dp)
        ) {
            ComposableSingletonsMemoryDetailActivity.editIcon()
        }
        Spacer(Modifier.width(13.dp))
    }
}

/**
 * A null record draws nothing. Otherwise it stacks the centred title, the count from
 * MemoryDayCountFormatView and the target date text.
 */
@Composable
fun MemoryContent(
    record: MemoryRecord?,
    onTapAction: () -> Unit
) {
    record?.let {

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //Title
            Text(
                text = record.title, modifier = Modifier.padding(horizontal = 25.dp), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(2.dp))

            //DayCount
            Box(
                modifier = Modifier.padding(horizontal = 25.dp, vertical = 11.dp), contentAlignment = Alignment.Center
            ) {
                MemoryDayCountFormatView(record)
            }

            Spacer(Modifier.height(2.dp))

            //targetDate
            Text(
                text = record.targetDateText(), color = Color.White, fontSize = 14.sp
            )


        }
    }
}

@Composable
fun MemoryDayCountFormatView(record: MemoryRecord) {
    // Chooses one rendering for each stored display format, the value that switchDateFormat
    // changes.
    when (MemoryDateDisplayFormat.fromInt(record.dateDisplayFormat)) {
        MemoryDateDisplayFormat.Day -> {
            val dayCount = record.dayCount()
            // A day count of zero shows the "today" string in place of a number.
            if (dayCount == 0) {
                Text(
                    text = stringResource(id = R.string.today), color = Color.White, fontSize = 70.sp, fontWeight = FontWeight.SemiBold
                )
            } else {
                Column(
                    modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The sign is dropped, so -12 and 12 both show "12"; only the text from
                    // dayUnit below can tell past and future apart.
                    Text(
                        text = abs(dayCount).toString(), color = Color.White, fontSize = 80.sp, fontWeight = FontWeight.SemiBold
                    )
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = record.dayUnit(), color = Color.White, fontSize = 15.sp
                    )
                }
            }
        }

        MemoryDateDisplayFormat.Week -> {
            // AutoSizeText with maxLines set to 1 starts at 70 sp and shrinks the text until the
            // week text fits on one line. The month and year branches below work the same way.
            AutoSizeText(
                text = record.weekCountText(), modifier = Modifier.padding(vertical = 10.dp), color = Color.White, fontSize = 70.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center, maxLines = 1
            )
        }

        MemoryDateDisplayFormat.Month -> {
            AutoSizeText(
                text = record.monthCountText(), modifier = Modifier.padding(vertical = 10.dp), color = Color.White, fontSize = 70.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center, maxLines = 1
            )
        }


        MemoryDateDisplayFormat.Year -> {
            AutoSizeText(
                text = record.yearCountText(), modifier = Modifier.padding(vertical = 10.dp), color = Color.White, fontSize = 70.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center, maxLines = 1
            )
        }
    }

}

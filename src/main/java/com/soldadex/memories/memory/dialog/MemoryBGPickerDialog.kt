/*
 * Shows a bottom-aligned dialog with a horizontally scrolling row of backgrounds: one custom-image
 * cell first, then bundled drawable backgrounds referred to by resource name. Tapping a drawable
 * reports its name through onSelectedSystemBG. Tapping an empty custom cell opens the system
 * content picker, crops the chosen image with UCrop to the screen's aspect ratio and reports the
 * cropped Uri through onPickCustomImage. The remembered states selectedBG and selectedCustom hold
 * the highlight, and every handler that sets one also clears the other. Each handler that commits
 * a choice ends by calling onDismiss.
 */
package com.soldadex.memories.memory.dialog

import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.soldadex.memories.R
import com.soldadex.memories.components.AnimatedDialog
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.home.views.MemoryBGType
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * The caller owns the stored background: this dialog only highlights a choice and reports it
 * through the callbacks, and initialCustomBG is read as a file path for decoding.
 */
@Composable
fun MemoryBGPickerDialog(visible: Boolean,
                         showDefault: Boolean = false,
                         bgType: MemoryBGType,
                         initialBG: String?,
                         initialCustomBG: String?,
                         onSelectedSystemBG: (String) -> Unit,
                         onPickCustomImage: (Uri?) -> Unit,
                         onDeleteCustomImage: () -> Unit,
                         onDismiss: () -> Unit) {

    // The list is rebuilt on every recomposition, and each name is resolved as a drawable by
    // MemorySysmteBGCell; a name with no matching drawable shows a grey placeholder instead.
    val bgList = mutableListOf(
            "memory_bg_01",
            "memory_bg_02",
            "memory_bg_03",
            "memory_bg_04",
            "memory_bg_05",
            "memory_bg_06",
            "memory_bg_07",
            "memory_bg_08",
            "memory_bg_09",
            "memory_bg_10",
            "memory_bg_11",
            "memory_bg_12",
            "memory_bg_13",
            "memory_bg_14"
    )

    // Because bgList is a fresh list on each pass, this insert never duplicates the default entry;
    // with showDefault the row holds the custom cell plus 15 system cells, the default being
    // first.
    if (showDefault) {
        bgList.add(0, "memory_default_bg")
    }

    // Remembered without a key, so initialBG is read only on first composition; a later initialBG
    // only comes back when onDelete restores it.
    val selectedBG = remember { mutableStateOf(initialBG) }
    val selectedCustom = remember { mutableStateOf(false) }

    // This runs during every recomposition, so while bgType is Custom it puts the custom highlight
    // back and clears selectedBG each pass, overriding state set by taps or onDelete until the
    // caller changes bgType.
    when (bgType) {
        MemoryBGType.Custom -> {
            selectedCustom.value = true
            selectedBG.value = null
        }
        else -> {}
    }

    // Keyed on initialCustomBG, so a newly stored custom image shows in the cell and a tap selects it.
    val customBGState = remember(initialCustomBG) { mutableStateOf(initialCustomBG) }

    // The row is kept in remembered scroll state, so its offset survives recompositions.
    val scrollState = rememberScrollState()

    val context = LocalContext.current

    // This launcher receives UCrop's result. It is declared before contentLauncher because
    // contentLauncher launches it. Only RESULT_OK with an output Uri commits the choice; a cancel or
    // a missing output leaves the selection unchanged and the dialog open.
    val cropLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
    ) { res ->
        if (res.resultCode == Activity.RESULT_OK) {
            // UCrop.getOutput reads the output Uri from the result intent; with no data or no
            // output the chain stops and nothing is reported.
            res.data?.let { UCrop.getOutput(it) }?.let {
                // The Uri is reported first, then the custom cell is marked and the system
                // highlight cleared, so exactly one cell is highlighted before the dialog closes.
                onPickCustomImage.invoke(it)
                selectedCustom.value = true
                selectedBG.value = null
                onDismiss()
            }
        }
    }

    // GetContent yields a null Uri when the user backs out of the picker, in which case no crop
    // starts.
    val contentLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { inputUri ->
            val outputUri = Uri.fromFile(File(context.cacheDir, "cropped_image.jpg"))

            // The crop ratio is the screen's width over its height, so a 1080 by 2400 px screen
            // gives a 1080:2400 frame and the result fills the screen proportion.
            val screenSizeInPx = AppUtil.getScreenSizeInPx()

            // The output always goes to the same cache file, so each new crop overwrites the
            // previous one at that path.
            UCrop.of(inputUri, outputUri)
                .withAspectRatio(screenSizeInPx.width.toFloat(), screenSizeInPx.height.toFloat())
                .run {
                    // The intent is launched through cropLauncher rather than started directly, so
                    // UCrop's result comes back to the callback above.
                    val intent = getIntent(context)
                    cropLauncher.launch(intent)
                }
        }
    }

    // Dismiss requests from AnimatedDialog are forwarded unchanged, leaving the current selection
    // as it was.
    AnimatedDialog(isVisible = visible,
            alignment = Alignment.BottomCenter,
            onDismissRequest = { onDismiss() }) {
        // The empty clickable makes the sheet itself consume taps on its background instead of
        // leaving them to what lies beneath.
        Box(
                modifier = Modifier
                    .wrapContentSize()
                    .background(
                            MaterialTheme.colorScheme.surface,
                            RoundedCornerShape(10.dp, 10.dp)
                    )
                    .clickable { },
        ) {
            // The large bottom padding keeps the cells clear of the screen's lower edge, since the
            // dialog is bottom-aligned.
            Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 24.dp, end = 24.dp, top = 38.dp, bottom = 56.dp)
                        .horizontalScroll(scrollState),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {

                // The custom cell always comes first; its delete action tells the caller, drops
                // the local path so the cell shows the add icon, and restores initialBG as the
                // highlighted system background.
                MemoryCustomBGCell(
                        selected = selectedCustom.value,
                        image = customBGState.value,
                        onChecked = {
                            when (customBGState.value) {
                                null -> {
                                    // With no stored image, a tap starts the pick-then-crop chain
                                    // instead of selecting anything.
                                    contentLauncher.launch("image/*")
                                }
                                else -> {
                                    // Null, not a Uri, is reported here, separating reuse of the
                                    // already stored image from a newly cropped one.
                                    onPickCustomImage.invoke(null)
                                    selectedCustom.value = true
                                    selectedBG.value = null
                                    onDismiss()
                                }
                            }
                        },
                        onDelete = {
                            onDeleteCustomImage.invoke()
                            selectedCustom.value = false
                            selectedBG.value = initialBG
                            customBGState.value = null
                        }
                )

                // A cell is highlighted only when its name equals selectedBG, so while the custom
                // cell is selected selectedBG is null and no system cell shows a border.
                bgList.forEach { data ->
                    MemorySysmteBGCell(
                            selected = data == selectedBG.value,
                            image = data,
                            onChecked = {
                                selectedBG.value = data
                                selectedCustom.value = false
                                onSelectedSystemBG.invoke(data)
                                onDismiss()
                            }
                    )
                }
            }
        }
    }

}

/**
 * Draws one system background thumbnail, resolving the name at runtime, with an optional highlight
 * frame behind it.
 */
@Composable
fun MemorySysmteBGCell(selected: Boolean, image: String, onChecked: () -> Unit) {

    val context = LocalContext.current

    Box(
            modifier = Modifier
                .wrapContentSize()
                .padding(horizontal = 6.dp)
                .clickable { onChecked.invoke() },
            contentAlignment = Alignment.Center
    ) {
        // The 68 by 98 dp frame is centred behind the 60 by 90 dp image, leaving 4 dp each side: a
        // 2 dp border and a 2 dp gap.
        if (selected) {
            Box(
                    modifier = Modifier
                        .width(68.dp)
                        .height(98.dp)
                        .border(
                                2.dp,
                                MaterialTheme.colorScheme.primary,
                                RoundedCornerShape(8.dp)
                        )
            )
        }

        // getIdentifier returns 0 when no drawable has this name, which selects the placeholder
        // branch below.
        val resourceId = context.resources.getIdentifier(image, "drawable", context.packageName)

        if (resourceId != 0) {
            Image(
                    painter = painterResource(resourceId),
                    contentDescription = null,
                    modifier = Modifier
                        .width(60.dp)
                        .height(90.dp)
                        .clip(RoundedCornerShape(6.dp)),
                    contentScale = ContentScale.Crop
            )
        } else {
            // The grey placeholder has the thumbnail's size and corners, so a missing drawable
            // doesn't shift the row layout.
            Box(
                    modifier = Modifier
                        .width(60.dp)
                        .height(90.dp)
                        .background(Color(0xFFE8E8E8), RoundedCornerShape(6.dp))
            )
        }
    }
}

/**
 * Shows the custom image with a delete badge when the path decodes, or an add icon otherwise.
 */
@Composable
fun MemoryCustomBGCell(selected: Boolean,
                       image: String?,
                       onChecked: () -> Unit,
                       onDelete: () -> Unit) {

    Box(
            modifier = Modifier
                .wrapContentSize()
                .padding(horizontal = 6.dp)
                .clickable { onChecked.invoke() },
            contentAlignment = Alignment.Center
    ) {

        if (selected) {
            Box(
                    modifier = Modifier
                        .width(68.dp)
                        .height(98.dp)
                        .border(
                                2.dp,
                                MaterialTheme.colorScheme.primary,
                                RoundedCornerShape(8.dp)
                        )
            )
        }

        // The file is decoded on every recomposition; a missing or unreadable file gives null, so
        // the cell falls back to the add icon.
        val bitmap = BitmapFactory.decodeFile(image)


        if (bitmap != null) {
            Box(
                    modifier = Modifier
                        .width(60.dp)
                        .height(90.dp)
                        .clip(RoundedCornerShape(6.dp)),
                    contentAlignment = Alignment.TopStart
            ) {
                Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .width(60.dp)
                            .height(90.dp)
                            .clip(RoundedCornerShape(6.dp)),
                        contentScale = ContentScale.Crop
                )
                // The delete icon has its own clickable, so a tap on it runs onDelete instead of
                // reaching the cell's onChecked.
                Icon(
                        painter = painterResource(R.drawable.bg_delete),
                        contentDescription = null,
                        modifier = Modifier
                            .size(32.dp)
                            .padding(0.dp)
                            .align(Alignment.BottomStart)
                            .clickable { onDelete.invoke() },
                        tint = Color.Unspecified
                )
            }
        } else {
            Box(
                    modifier = Modifier
                        .width(60.dp)
                        .height(90.dp)
                        .background(Color(0xFFE8E8E8), RoundedCornerShape(6.dp)),
                    contentAlignment = Alignment.Center,
            ) {
                // This add icon marks the empty state, where the parent's onChecked opens the
                // content picker.
                Icon(
                        painter = painterResource(R.drawable.bg_add),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = Color.Unspecified
                )
            }
        }
    }
}

/*
 * Lets the user pick one of twelve share-card styles for a memory record and preview the card in
 * that style. The preview is captured as a bitmap, which is then either saved to the gallery or
 * written to a file and handed to the system share sheet. The selected style index is the state
 * shared by the picture row and the preview. The capture state wraps only the preview, so a
 * capture always reflects the style currently drawn. On Android 9 and below, saving first asks for
 * the storage permission when it has not been granted.
 */
package com.soldadex.memories.memory.dialog

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.lorrevio.composescreencapture.ScreenCapture
import com.lorrevio.composescreencapture.ScreenShotResult
import com.lorrevio.composescreencapture.rememberScreenCaptureState
import com.soldadex.memories.R
import com.soldadex.memories.components.AnimatedDialog
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.global.ShareImageUtil
import com.soldadex.memories.memory.detail.sharestyle.MemoryDetailShareContentView
import java.io.IOException

// The small picture of each share style, in style order 0..11.
private val shareStylePictures = listOf(
    R.drawable.memory_share_style_small_0,
    R.drawable.memory_share_style_small_1,
    R.drawable.memory_share_style_small_2,
    R.drawable.memory_share_style_small_3,
    R.drawable.memory_share_style_small_4,
    R.drawable.memory_share_style_small_5,
    R.drawable.memory_share_style_small_6,
    R.drawable.memory_share_style_small_7,
    R.drawable.memory_share_style_small_8,
    R.drawable.memory_share_style_small_9,
    R.drawable.memory_share_style_small_10,
    R.drawable.memory_share_style_small_11,
)

/**
 * Shows the record's share card in the chosen style above a bottom sheet with the small pictures
 * of all styles. The card as shown is captured as a bitmap, then saved to the gallery or handed to
 * the system share sheet; either closes the dialog.
 */
@Composable
fun MemoryShareStyleDialog(show: Boolean, record: MemoryRecord, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Index into shareStylePictures, also passed as the style of the preview card. It starts at 0
    // and is remembered outside AnimatedDialog, so hiding and showing the dialog again keeps the
    // last chosen style.
    var selectedStyle by remember { mutableIntStateOf(0) }
    // Connects the ScreenCapture wrapper around the preview with the capture() calls made by both
    // buttons.
    val captureState = rememberScreenCaptureState()

    fun saveToGallery() {
        // Any capture result other than Success returns here, so nothing is saved, no toast
        // appears and the dialog stays open.
        val bitmap = (captureState.capture() as? ScreenShotResult.Success)?.bitmap ?: return
        ShareImageUtil.saveBitmapToGallery(bitmap, context)
        // The toast and onDismiss run only after saveBitmapToGallery has returned.
        Toast.makeText(context, R.string.save_to_gallery_success, Toast.LENGTH_SHORT).show()
        onDismiss()
    }

    // Below Android 10 the picture is written to the public Pictures folder, which needs the
    // storage permission first.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) saveToGallery()
    }

    // The sheet sits at the bottom of the screen, and any dismiss request goes straight to the
    // caller's onDismiss, which is expected to clear show.
    AnimatedDialog(isVisible = show, alignment = Alignment.BottomCenter, onDismissRequest = onDismiss) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Only the card inside this block ends up in the bitmap, not the sheet of pictures and
            // buttons below it.
            ScreenCapture(state = captureState) {
                MemoryDetailShareContentView(style = selectedStyle, record = record)
            }
            Spacer(modifier = Modifier.height(20.dp))
            // The empty clickable keeps taps on the sheet from reaching the scrim.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(10.dp, 10.dp))
                    .clickable { }
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(id = R.string.share),
                        modifier = Modifier.padding(15.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                    // horizontalScroll comes before padding, so the 18dp inset belongs to the
                    // scrolling content and scrolls off with it.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState())
                            .padding(horizontal = 18.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The list index is both the style number passed to the preview and the
                        // test tag, so the picture order must follow the style numbers.
                        shareStylePictures.forEachIndexed { style, picture ->
                            ShareStyleCell(picture = picture, selected = style == selectedStyle, style = style) {
                                // Changing the style recomposes the preview, so the next capture
                                // uses the new style.
                                selectedStyle = style
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(15.dp))
                    HorizontalDivider(thickness = .5.dp)
                    // Each button has weight 1f, so the two buttons split the row width equally on
                    // either side of the divider.
                    Row(modifier = Modifier.fillMaxWidth().height(54.dp), verticalAlignment = Alignment.CenterVertically) {
                        TextButton(modifier = Modifier.weight(1f), onClick = {
                            if (needsStoragePermission(context)) {
                                // The outcome is handled by permissionLauncher, and a denied
                                // request does nothing.
                                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            } else {
                                // This is reached on Android 10 and above, or when the permission
                                // has already been granted.
                                saveToGallery()
                            }
                        }) {
                            Text(text = stringResource(id = R.string.save), fontSize = 15.sp)
                        }
                        VerticalDivider(thickness = .5.dp)
                        // Share makes its own capture, and a failed capture leaves the dialog open
                        // without any message.
                        TextButton(modifier = Modifier.weight(1f), onClick = {
                            val bitmap = (captureState.capture() as? ScreenShotResult.Success)?.bitmap
                            if (bitmap != null) {
                                try {
                                    // Either this call or shareImage can throw IOException, which
                                    // is caught below.
                                    val uri = ShareImageUtil.saveBitmapAndGetUri(context, bitmap)
                                    ShareImageUtil.shareImage(context, uri)
                                    // The dialog closes only when both the file write and the
                                    // share call have returned.
                                    onDismiss()
                                } catch (e: IOException) {
                                    // After an IOException the stack trace is printed, the dialog
                                    // stays open and the user is not told.
                                    e.printStackTrace()
                                }
                            }
                        }) {
                            Text(text = stringResource(id = R.string.share_to_friends), fontSize = 15.sp)
                        }
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
    }
}

/**
 * True only below API 29 and only while the permission is missing. For example, API 28 without the
 * grant gives true, and API 29 gives false whatever the grant state.
 */
private fun needsStoragePermission(context: Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED

/**
 * One picture cell. The border is always drawn 2dp wide, transparent when the cell is not
 * selected, so selecting a cell does not change its size.
 */
@Composable
private fun ShareStyleCell(picture: Int, selected: Boolean, style: Int, onChecked: () -> Unit) {
    // The outer 6dp padding sits outside clip and clickable, so the gap between cells does not
    // respond to taps. The clip comes before clickable, so the ripple keeps the rounded shape. The
    // test tag reads, for example, share_style_3 for the fourth picture.
    Box(
        modifier = Modifier
            .padding(horizontal = 6.dp)
            .clip(RoundedCornerShape(8.dp))
            .border(2.dp, if (selected) MaterialTheme.colorScheme.primary else Color.Transparent, RoundedCornerShape(8.dp))
            .clickable { onChecked() }
            .testTag("share_style_$style")
            .padding(4.dp),
        contentAlignment = Alignment.Center
    ) {
        // Crop scales the picture to cover the full 54x96dp area and cuts off whatever overflows.
        // The image has no content description.
        Image(
            painter = painterResource(id = picture),
            contentDescription = null,
            modifier = Modifier
                .width(54.dp)
                .height(96.dp)
                .clip(RoundedCornerShape(6.dp)),
            contentScale = ContentScale.Crop
        )
    }
}

/*
 * Builds the share preview by drawing the entry's content through a drawWithCache modifier. On
 * every frame, that modifier records the content into one remembered Picture and then replays the
 * Picture on screen. The Save and Share buttons turn that Picture into a Bitmap with toBitmap and
 * pass it to ShareImageUtil, so the Picture is the only state shared between the drawing and the
 * click handlers. Each press builds a fresh bitmap from the latest recording.
 */
package com.soldadex.memories.diary.detail

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.drawscope.draw
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.soldadex.memories.R
import com.soldadex.memories.components.AnimatedDialog
import com.soldadex.memories.global.ShareImageUtil

/**
 * Shows the entry as it will be shared (DiaryDetailContentView with its photos drawn at once) and
 * turns it into an image: Save puts it in the gallery, Share hands it to the system share sheet.
 * Either one ends with onDone.
 */
@Composable
fun DiaryDetailShareDialog(
    visible: Boolean,
    viewModel: DiaryDetailViewModel,
    onDismiss: () -> Unit,
    onDone: () -> Unit
) {
    val context = LocalContext.current
    // Every frame of the card is recorded here too, so the image is the card as last drawn, at its
    // full height even where the preview scrolls.
    val picture = remember { Picture() }

    // The dialog is centered, and its dismiss requests go straight to onDismiss.
    AnimatedDialog(
        isVisible = visible,
        alignment = Alignment.Center,
        onDismissRequest = onDismiss
    ) {
        // systemBarsPadding keeps both the card and the buttons clear of the status and navigation
        // bars.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .systemBarsPadding()
                .padding(horizontal = 20.dp, vertical = 30.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f, fill = false) lets the card shrink to the height left above the buttons
            // without stretching to fill it, and the vertical scroll handles the overflow. The
            // empty clickable keeps taps on the card from reaching the dialog's scrim.
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable {}
                    .verticalScroll(rememberScrollState())
            ) {
                // MaterialTheme.colorScheme can only be read during composition, so it is captured
                // here for use in the non-composable modifier chain below.
                val background = MaterialTheme.colorScheme.surface
                // drawWithCache sits before background and padding, so the recording includes the
                // surface fill and the 10dp side margins. The saved image therefore gets a solid
                // background, not a transparent one.
                DiaryDetailContentView(
                    viewModel = viewModel,
                    modifier = Modifier
                        .fillMaxWidth()
                        .drawWithCache {
                            // Pixel sizes are truncated to Int, for example 1080.6 becomes 1080.
                            // The cache block runs again whenever the card's size changes, so the
                            // recording size always follows the layout.
                            val width = size.width.toInt()
                            val height = size.height.toInt()
                            onDrawWithContent {
                                // beginRecording starts a new recording that replaces the previous
                                // one. The native canvas it returns is wrapped as a Compose Canvas
                                // so the DrawScope can target it.
                                val pictureCanvas =
                                    androidx.compose.ui.graphics.Canvas(picture.beginRecording(width, height))
                                // Points the DrawScope at the picture canvas for the duration of
                                // the block, so drawContent paints into the recording instead of
                                // the screen.
                                draw(this, layoutDirection, pictureCanvas, size) {
                                    this@onDrawWithContent.drawContent()
                                }
                                // The recording must be ended before the Picture can be drawn,
                                // either below or later in toBitmap.
                                picture.endRecording()
                                // The content went only into the Picture, so replaying it here is
                                // what makes the card visible on screen at all.
                                drawIntoCanvas { it.nativeCanvas.drawPicture(picture) }
                            }
                        }
                        .background(background)
                        .padding(horizontal = 10.dp),
                    enabled = false
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            Row {
                // Saves to the gallery, shows the success toast straight after the call returns,
                // then calls onDone.
                Button(
                    onClick = {
                        ShareImageUtil.saveBitmapToGallery(picture.toBitmap(), context)
                        Toast.makeText(context, R.string.save_to_gallery_success, Toast.LENGTH_SHORT).show()
                        onDone()
                    },
                    modifier = Modifier.width(130.dp)
                ) {
                    Text(stringResource(R.string.save))
                }
                Spacer(modifier = Modifier.width(20.dp))
                // Writes the bitmap out to obtain a Uri, hands that Uri to the share sheet, then
                // calls onDone.
                Button(
                    onClick = {
                        val uri = ShareImageUtil.saveBitmapAndGetUri(context, picture.toBitmap())
                        ShareImageUtil.shareImage(context, uri)
                        onDone()
                    },
                    modifier = Modifier.width(130.dp)
                ) {
                    Text(stringResource(R.string.share_to_friends))
                }
            }
        }
    }
}

/** The recorded drawing as a bitmap of its own size (at least 1x1, as a bitmap can't be empty). */
private fun Picture.toBitmap(): Bitmap {
    // A Picture that has not been recorded yet reports width and height of 0, so a press before
    // the first draw gives a 1x1 bitmap.
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    // This is android.graphics.Canvas, drawing the Picture 1:1 from the bitmap's origin. It is not
    // the Compose Canvas used above.
    Canvas(bitmap).drawPicture(this)
    return bitmap
}

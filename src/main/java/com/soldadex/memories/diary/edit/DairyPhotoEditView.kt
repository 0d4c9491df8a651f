/*
 * Renders the photo row purely from the images list the caller passes in. This composable changes
 * nothing itself: additions and removals go back through onAdd and onDelete, and the row updates
 * only when the caller supplies a new list. The add tile launches the system content picker for
 * any image MIME type, and its result comes back through a launcher callback.
 */
package com.soldadex.memories.diary.edit

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.soldadex.memories.R
import java.io.File

/** The most photos one entry holds; the add tile hides once they are there. */
private const val MAX_IMAGES = 3

/**
 * The edit screen's photo row: each photo with its delete badge, then an add tile that opens the
 * system picker for images. The picked Uris go to onAdd as one batch (the ViewModel checks the
 * limit), a badge's tap sends that photo's path to onDelete.
 */
@Composable
fun DairyPhotoEditView(images: List<String>, onAdd: (List<Uri>) -> Unit, onDelete: (String) -> Unit) {
    // The launcher is remembered across recompositions. Its callback receives an empty list when
    // the user cancels, so onAdd is only called with at least one Uri.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) {
            // GetMultipleContents sets no count, so the batch can go past the free slots. For
            // example, with 2 photos held, picking 3 sends all 3 here.
            onAdd(uris)
        }
    }

    // The row does not scroll. Three 86dp tiles with 8dp spacers take 282dp plus 40dp of side
    // padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each path is loaded as a File by Coil, and the same string is what onDelete receives.
        images.forEach { path ->
            Box(modifier = Modifier.size(86.dp)) {
                // The gray background is applied before the clip, so a rounded gray square shows
                // while the file loads or if it can't be read. The 6dp padding leaves a 74dp
                // image.
                Image(
                    painter = rememberAsyncImagePainter(model = File(path), contentScale = ContentScale.Crop),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(6.dp)
                        .background(Color.Gray, RoundedCornerShape(10.dp))
                        .clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop
                )
                // Declared after the photo, so the badge draws on top of it at the box's top-right
                // corner, overlapping the 6dp margin.
                Image(
                    painter = painterResource(R.drawable.diary_img_delete),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(22.dp)
                        .testTag("diary_photo_delete")
                        .clickable { onDelete(path) }
                )
            }
            // Every photo, including the last, is followed by a spacer, so the add tile sits 8dp
            // after the final photo.
            Spacer(modifier = Modifier.width(8.dp))
        }
        // With 2 photos the tile shows; with 3, or more if the caller passes more, it is hidden.
        if (images.size < MAX_IMAGES) {
            // Uses the same 86dp size and 6dp inset as the photo tiles, so the add tile lines up
            // with them.
            Image(
                painter = painterResource(R.drawable.diary_img_add),
                contentDescription = null,
                modifier = Modifier
                    .size(86.dp)
                    .padding(6.dp)
                    .testTag("diary_photo_add")
                    .clickable { picker.launch("image/*") }
            )
        }
    }
}

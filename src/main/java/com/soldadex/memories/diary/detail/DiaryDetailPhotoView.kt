/*
 * Lays out a diary entry's photos as a grid of square, rounded, cropped cells, with a shape that
 * depends on how many paths are given, and opens a full-screen image viewer at the tapped photo.
 * The top composable picks a layout by count. Each layout splits the list into rows and hands them
 * to the row composable, which draws up to four cells and pads short rows with spacers. Each cell
 * reads its file either through Coil or by decoding it at once. A tap flows back up as the tapped
 * path, which the top composable turns into an index and a flag that starts the viewer.
 */
package com.soldadex.memories.diary.detail

import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.flyjingfish.openimagelib.OpenImage
import com.flyjingfish.openimagelib.enums.MediaType
import java.io.File

@Composable
fun DiaryDetailPhotoView(images: List<String>, asyncLoad: Boolean = true) {

    // Index into images that the viewer opens at. It is read only when the effect below starts, so
    // each tap handler sets it before turning showViewer true.
    var clickPosition by remember { mutableStateOf(0) }
    var showViewer by remember { mutableStateOf(false) }

    Box {
        // Counts above sixteen fall to the else branch, which shows only the first image and
        // passes no click handler, so the viewer cannot be opened from that layout.
        when (images.size) {
            0 -> {
            }

            1 -> DiaryDetailSinglePhotoView(images.first(), asyncLoad) {
                clickPosition = 0
                showViewer = true
            }

            2, 3 -> DiaryDetailTwoOrThreePhotoView(images, asyncLoad) {
                // indexOf returns the first match, so with a duplicated path, e.g. [a, b, a],
                // tapping the third cell opens the viewer at position 0.
                clickPosition = images.indexOf(it)
                showViewer = true
            }

            4 -> DiaryDetailFourPhotoView(images, asyncLoad) {
                clickPosition = images.indexOf(it)
                showViewer = true
            }

            in 5..9 -> DiaryDetailThreeLinesPhotoView(images, asyncLoad) {
                // Five to nine images fill up to three rows of three; nine is the most three rows
                // hold.
                clickPosition = images.indexOf(it)
                showViewer = true
            }

            in 10..16 -> DiaryDetailFourLinesPhotoView(images, asyncLoad) {
                // Ten to sixteen images fill up to four rows of four.
                clickPosition = images.indexOf(it)
                showViewer = true
            }

            else -> DiaryDetailSinglePhotoView(images.first(), asyncLoad)
        }
        if (showViewer) {
            val context = LocalContext.current
            // Keyed on Unit, the effect runs once each time it enters composition, using
            // clickPosition and images as they are at that moment.
            LaunchedEffect(Unit) {
                val openImage =
                    OpenImage.with(context).setImageUrlList(images, MediaType.IMAGE)
                        .setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
                        .setClickPosition(clickPosition)
                        .setNoneClickView()
                        .setShowDownload()
                // Clearing the flag on exit lets a later tap open the viewer again; the flag stays
                // true while it is shown, and recomposing meanwhile opens no second viewer.
                openImage.setOnExitListener { showViewer = false }.show()
            }
        }
    }

}

@Composable
fun DiaryDetailSinglePhotoView(
    imgPath: String,
    asyncLoad: Boolean,
    onImageClick: (String) -> Unit = {}
) {
    // A full-width square box holds a one-cell row, so the lone photo fills the width as a single
    // square.
    Box(modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(1f)
    ) {
        DiaryDetailPhotoRowView(listOf(imgPath), asyncLoad = asyncLoad, onImageClick = onImageClick)
    }
}

@Composable
fun DiaryDetailTwoOrThreePhotoView(
    images: List<String>,
    asyncLoad: Boolean,
    onImageClick: (String) -> Unit = {}
) {
    // With slots left at 0 no spacers are added, so two photos each take half the width and three
    // each take a third.
    DiaryDetailPhotoRowView(images, asyncLoad = asyncLoad, onImageClick = onImageClick)
}

@Composable
fun DiaryDetailFourPhotoView(
    images: List<String>,
    asyncLoad: Boolean,
    onImageClick: (String) -> Unit = {}
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        DiaryDetailPhotoRowView(images.take(2), asyncLoad = asyncLoad, onImageClick = onImageClick)
        // drop(2).take(2) yields the third and fourth paths. This layout is only chosen for
        // exactly four images, so both rows are full.
        DiaryDetailPhotoRowView(images.drop(2).take(2), asyncLoad = asyncLoad, onImageClick = onImageClick)
    }
}

@Composable
fun DiaryDetailThreeLinesPhotoView(
    images: List<String>,
    asyncLoad: Boolean,
    onImageClick: (String) -> Unit = {}
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        DiaryDetailPhotoRowView(images.take(3), 3, asyncLoad = asyncLoad, onImageClick = onImageClick)
        DiaryDetailPhotoRowView(images.drop(3).take(3), 3, asyncLoad = asyncLoad, onImageClick = onImageClick)
        // A third row exists only for seven to nine images. The row composable reads images[0]
        // without a check, so an empty slice must not reach it. The first two rows always have
        // items, since at least five images arrive.
        images.drop(6).take(3).run {
            if (isNotEmpty())
                DiaryDetailPhotoRowView(this, 3, asyncLoad = asyncLoad, onImageClick = onImageClick)
        }
    }
}

@Composable
fun DiaryDetailFourLinesPhotoView(
    images: List<String>,
    asyncLoad: Boolean,
    onImageClick: (String) -> Unit = {}
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        DiaryDetailPhotoRowView(images.take(4), 4, asyncLoad = asyncLoad, onImageClick = onImageClick)
        DiaryDetailPhotoRowView(images.drop(4).take(4), 4, asyncLoad = asyncLoad, onImageClick = onImageClick)
        DiaryDetailPhotoRowView(images.drop(8).take(4), 4, asyncLoad = asyncLoad, onImageClick = onImageClick)
        // Only 13 to 16 images reach a fourth row. Since at least ten arrive, the third row always
        // gets two or more.
        images.drop(12).take(4).run {
            if (isNotEmpty())
                DiaryDetailPhotoRowView(this, 4, asyncLoad = asyncLoad, onImageClick = onImageClick)
        }
    }
}

/**
 * slots fixes how many equal columns the row has: each position below slots without a photo gets a
 * weighted spacer. Example: seven images in the three-line layout leave a last row of one, so two
 * spacers keep that photo one third wide and aligned with the rows above. Paths beyond the fourth
 * are not drawn.
 */
@Composable
fun DiaryDetailPhotoRowView(
    images: List<String>,
    slots: Int = 0,
    asyncLoad: Boolean,
    onImageClick: (String) -> Unit = {}
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .wrapContentHeight()
    ) {

        // Padding comes after weight and aspectRatio, so the 4 dp gap lies inside each square slot
        // and the cell's gray rounded area is inset by it. images[0] is read unguarded, so callers
        // must not pass an empty list.
        DiaryDetailPhotoCell(
            modifier = Modifier
                .weight(1f)
                .aspectRatio(1f)
                .padding(4.dp),
            imgPath = images[0],
            asyncLoad = asyncLoad,
            onClick = { onImageClick(images[0]) })

        if (images.size >= 2) {
            DiaryDetailPhotoCell(
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .padding(4.dp),
                imgPath = images[1],
                asyncLoad = asyncLoad,
                onClick = { onImageClick(images[1]) })
        } else if (slots >= 2) {
            // The spacer carries the same weight, aspect ratio and padding as a cell, so it
            // reserves an identical square.
            Spacer(
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .padding(4.dp)
            )
        }

        if (images.size >= 3) {
            DiaryDetailPhotoCell(
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .padding(4.dp),
                imgPath = images[2],
                asyncLoad = asyncLoad,
                onClick = { onImageClick(images[2]) })
        } else if (slots >= 3) {
            Spacer(
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .padding(4.dp)
            )
        }

        if (images.size >= 4) {
            DiaryDetailPhotoCell(
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .padding(4.dp),
                imgPath = images[3],
                asyncLoad = asyncLoad,
                onClick = { onImageClick(images[3]) })
        } else if (slots >= 4) {
            Spacer(
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .padding(4.dp)
            )
        }

    }
}

@Composable
fun DiaryDetailPhotoCell(
    modifier: Modifier = Modifier,
    imgPath: String,
    asyncLoad: Boolean,
    onClick: () -> Unit
) {
    // In this branch the gray rounded background is drawn at once, and Coil fills in the cropped
    // image from the file once it loads.
    if (asyncLoad) {
        val painter =
            rememberAsyncImagePainter(
                model = File(imgPath),
                contentScale = ContentScale.Crop
            )

        Box(
            modifier = modifier
                .background(Color.Gray, RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp))
                .clickable { onClick() },
        ) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    } else {
        // Decodes the whole file while composing. remember keyed on imgPath reuses the bitmap
        // across recompositions until the path changes.
        val bitmap = remember(imgPath) { BitmapFactory.decodeFile(imgPath) }
        // decodeFile returns null when the file can't be decoded. In that case no box is emitted,
        // and within a row the remaining weighted cells share its width.
        bitmap?.let {
            Box(
                modifier = modifier
                    .background(Color.Gray, RoundedCornerShape(12.dp))
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onClick() },
            ) {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}

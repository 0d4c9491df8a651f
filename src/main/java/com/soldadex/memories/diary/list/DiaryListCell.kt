/*
 * Renders one diary entry row for a list: a 72dp date column (or a blank gutter of the same width)
 * beside a rounded, clickable card with the entry text, up to three photo thumbnails, a
 * feeling-and-time footer and an image count. DiaryListCell reads everything from the cell model's
 * record, and falls back to empty text, the current time and feeling value 0 when the record is
 * null. The day's feeling comes from the view model, separately from the entry's own feeling.
 * DiaryListPhotoCell draws thumbnails from local file paths, and HighlightedText marks the search
 * keyword in the body. Card and image taps leave through the two callbacks.
 */
package com.soldadex.memories.diary.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.google.gson.Gson
import com.soldadex.memories.R
import com.soldadex.memories.database.diary.DiaryFeeling
import com.soldadex.memories.global.DateUtil
import com.soldadex.memories.global.timestampToDateText
import com.soldadex.memories.global.timestampToWeekDay
import java.io.File
import java.util.Date

@Composable
fun DiaryListCell(cellModel: DiaryListCellModel, viewModel: DiaryListViewModel, onCardClicked: () -> Unit, onImageClicked: (images: List<String>, index: Int) -> Unit) {
    val context = LocalContext.current
    val content = cellModel.record?.content ?: ""
    // With no record, the cell is dated now, so the date column shows today's day and month.
    val createTime = cellModel.record?.createTime ?: Date().time
    val day = createTime.timestampToDateText("dd")
    // Dates in the current year show the month name and weekday joined by a middle dot. Older
    // dates show the month and the year instead, since the weekday alone would not pin them down.
    val month =
        if (DateUtil.isThisYear(createTime))
            "${createTime.timestampToDateText("MMMM")}·${createTime.timestampToWeekDay()}"
        else
            createTime.timestampToDateText("MMMM·yyyy")
    val time = createTime.timestampToDateText("HH:mm")
    val feelingValue = cellModel.record?.feeling ?: 0
    // A null record gives value 0 here, which is then resolved by DiaryFeeling.fromValue. The
    // footer below shows its icon and title only when the result is not NONE.
    val feeling = DiaryFeeling.fromValue(feelingValue)
    Row(
        modifier = Modifier.padding(end = 20.dp)
    ) {
        // When showDate is false, the 72dp spacer in the else branch keeps this card lined up with
        // cells that do show the date column.
        if (cellModel.showDate) {
            // This is the view model's feeling for the whole day of createTime, not this entry's
            // feeling. Its icon appears under the month only when it is not NONE.
            val feelingOfTheDay = viewModel.getFeelingForDate(createTime)
            Column(
                modifier = Modifier
                    .width(72.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = day,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = month,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )
                if (feelingOfTheDay != DiaryFeeling.NONE) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Image(
                        painter = painterResource(feelingOfTheDay.iconResId()),
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                    )
                }
            }
        } else {
            Spacer(modifier = Modifier.width(72.dp))
        }
        Box(
            modifier = Modifier
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = RoundedCornerShape(10.dp)
                )
                .clip(RoundedCornerShape(10.dp))
                .clickable { onCardClicked() },
            contentAlignment = Alignment.CenterStart
        ) {
            Column(
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(24.dp))
                HighlightedText(content, cellModel.searchKeyword)

                // Stays 0 unless imgJson holds entries. It drives the right-aligned count label in
                // the footer, and it counts every image, not just the three shown.
                var imageCount = 0
                val json = cellModel.record?.imgJson
                // A null or empty imgJson skips both the thumbnail row and the 16dp spacer after
                // it. A non-empty string that parses to an empty array still gets the spacer.
                if (json != null && json.isNotEmpty()) {
                    cellModel.record?.imgJson?.let { imgJson ->
                        val images = Gson().fromJson(imgJson, Array<String>::class.java).toList()
                        imageCount = images.count()
                        if (images.isNotEmpty()) {
                            // Only the first three images are shown in the list
                            val displayImages =  if (images.count() > 3) images.subList(0, 3) else images
                            Row(
                                modifier = Modifier.padding(top = 8.dp)
                            ) {
                                // Gives a 22dp lead-in (58 − 36) before the first thumbnail.
                                Spacer(modifier = Modifier.width(58.dp - 36.dp))
                                displayImages.forEach { img ->
                                    DiaryListPhotoCell(
                                        modifier = Modifier
                                            .size(74.dp)
                                            .clickable {
                                                // Passes the full image list, not just the three
                                                // displayed, so the handler can reach every image.
                                                // indexOf returns the first match, so a repeated
                                                // path opens at its first position.
                                                onImageClicked(images, images.indexOf(img))
                                            },
                                        imgPath = img)
                                    Spacer(modifier = Modifier.width(8.dp))
                                }
                            }
                        }
                    }
                    // Sits inside the non-empty-JSON branch, so text-only entries go straight from
                    // the body text to the footer.
                    Spacer(modifier = Modifier.height(16.dp))
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(Modifier.width(24.dp))
                    // With a feeling set, the footer shows a 13dp icon tinted in the feeling's
                    // colour, then "title · HH:mm". Otherwise it shows only the time.
                    if (feeling != DiaryFeeling.NONE) {
                        Icon(
                            painterResource(R.drawable.ic_diary_feeling_tiny),
                            contentDescription = null,
                            modifier = Modifier.size(13.dp),
                            tint = feeling.tintColor()
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = "${feeling.title(context)} · $time",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal
                        )
                    } else {
                        Text(
                            text = time,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                    if (imageCount > 0) {
                        // The weighted spacer takes up the leftover width, which pushes the image
                        // count to the card's right edge.
                        Spacer(Modifier.weight(1f))
                        Text(
                            text = context.getString(R.string.diary_image_count, imageCount),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                    Spacer(Modifier.width(24.dp))
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

@Composable
fun DiaryListPhotoCell(
    modifier: Modifier = Modifier,
    imgPath: String
) {
    // Loads the image from a File built from the stored path and crops it to fill the box.
    val painter = rememberAsyncImagePainter(
        model = File(imgPath),
        contentScale = ContentScale.Crop
    )
    Box (
        modifier = modifier
            .background(Color.Gray, RoundedCornerShape(12.dp))
            .clip(RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        // The caller's modifier is applied again to the Image, so the picture takes the same 74dp
        // size as the rounded box that clips it.
        Image(painter = painter,
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Crop)
    }
}

@Composable
fun HighlightedText(content: String, keyword: String) {
    val annotatedString = buildAnnotatedString {
        // Only the first case-insensitive match is highlighted. Example: content "Rainy day" with
        // keyword "DAY" gives start 6, so "Rainy " stays plain and "day" becomes yellow and bold.
        // An empty keyword matches at 0, which leaves an empty styled span and the text unchanged.
        val start = content.indexOf(keyword, ignoreCase = true)
        if (start >= 0) {
            append(content.substring(0, start))
            withStyle(style = SpanStyle(color = Color.Yellow, fontWeight = FontWeight.Bold)) {
                append(content.substring(start, start + keyword.length))
            }
            append(content.substring(start + keyword.length))
        } else {
            append(content)
        }
    }

    // With softWrap false, lines break only at explicit newlines. Up to five of them are shown,
    // and overflow is cut with an ellipsis.
    Text(
        text = annotatedString,
        modifier = Modifier
            .padding(horizontal = 24.dp),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 5
    )
}

/*
 * Draws a fixed 320 dp square share card for a memory record: a background drawable fills the box,
 * and a weighted row sets a wide left column with the title, day-count text and watermark beside a
 * narrow right column with a label and the next target date. Both columns split their height with
 * weighted spacers, so vertical positions scale with the space left over instead of sitting at
 * fixed offsets. A preview builds a sample record and shows the card inside the app theme.
 */
package com.soldadex.memories.memory.detail.sharestyle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.idapgroup.autosizetext.AutoSizeText
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.dayCount
import com.soldadex.memories.database.memory.formattedDayCountText
import com.soldadex.memories.database.memory.nextTargetDate
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.global.dateText
import com.soldadex.memories.global.dosisFontFamily
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.ui.theme.MemoriesTheme
import com.soldadex.memories.R

@Composable
fun MemoryDetailShareStyle10(record: MemoryRecord) {

    // The Image below uses the default Fit scaling, so this primary colour shows wherever the
    // drawable does not cover the square.
    Box(
        modifier = Modifier
            .size(320.dp)
            .background(MaterialTheme.colorScheme.primary),
        ) {

        Image(
            painter = painterResource(id = R.drawable.memory_share_bg_10),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )

        // Horizontal weights 0.30, 2.0, 0.8 and 0.25 add up to 3.35, so on the 320 dp card the
        // left column gets about 191 dp and the right column about 76 dp.
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.Top,
        ) {
            Spacer(modifier = Modifier.weight(0.30f))

            val textColor = Color(0xFF3D2F1D)

            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(2.0f),
                ) {

                // Weights 2.0, 0.6 and 1.7 share the height left after the text, watermark and 15
                // dp gap: about 47% above the title, 14% between title and count, and 40% below
                // the count.
                Spacer(modifier = Modifier.weight(2.0f))

                Text(
                    text = record.title,
                    color = textColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )

                Spacer(modifier = Modifier.weight(0.6f))

                // The start size is 70 sp when dateDisplayFormat equals Day's value and 50 sp for
                // any other format, and the text is held to one line.
                AutoSizeText(
                    text = record.formattedDayCountText(LocalContext.current),
                    fontSize = (if (record.dateDisplayFormat == MemoryDateDisplayFormat.Day.value) 70 else 50).sp,
                    color = textColor,
                    fontWeight = FontWeight.Bold,
                    fontFamily = dosisFontFamily,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )

                Spacer(modifier = Modifier.weight(1.7f))

                AppWaterMarkView(color = textColor)

                Spacer(modifier = Modifier.height(15.dp))
            }

            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(0.8f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.weight(1.0f))

                // A dayCount of zero or more picks target_day, and a negative count picks
                // begin_day; for example, -3 shows begin_day.
                Text(
                    text = stringResource(id = if (record.dayCount() >= 0) R.string.target_day else R.string.begin_day),
                    color = textColor,
                    fontSize = 10.sp,
                )

                Spacer(modifier = Modifier.height(24.dp))

                // The date is formatted three times with separate patterns so the year can sit on
                // its own line above a day-first day/month line.
                val nextTargetYear = record.nextTargetDate().dateText("yyyy")
                val nextTargetMonth = record.nextTargetDate().dateText("MM")
                val nextTargetDay = record.nextTargetDate().dateText("dd")

                Text(
                    text = nextTargetYear,
                    color = textColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )

                // The negative offset moves only the drawn text 10 dp up toward the year; it does
                // not change the measured layout, so the spacers keep their sizes.
                Text(
                    text = "${nextTargetDay}/${nextTargetMonth}",
                    modifier = Modifier.offset(y = (-10).dp),
                    color = textColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )

                // Spacers of 1.0 above and 1.1 below place the label and date block slightly above
                // the column's vertical middle.
                Spacer(modifier = Modifier.weight(1.1f))
            }

            Spacer(modifier = Modifier.weight(0.25f))
        }
    }
}

@ShareDialogPreview
@Composable
fun MemoryShareStyle10Preview() {

    val context = LocalContext.current
    ContextProvider.setPreviewContext(context)

    // targetDate is in epoch milliseconds; fields not passed keep their defaults, including
    // dateDisplayFormat, which picks the count's font size.
    val record = MemoryRecord(
        title = "在一起",
        targetDate = 1704042061000L,
        bgImageName = "memory_bg_01",
    )

    MemoriesTheme {
        MemoryDetailShareStyle10(record = record)
    }
}

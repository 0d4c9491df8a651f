/*
 * Draws a fixed 320 dp square share card for one MemoryRecord, with the record's data laid over a
 * background image. The Box stacks the image first and a Column second, so the text and footer
 * draw on top of the image. The Column runs top to bottom through a header row, the title, a large
 * day-count line and a footer row with the app name and launcher icon. Fixed spacers set the
 * margins, and weighted spacers share the rest of the height. The preview sets a preview context,
 * builds a sample record and shows the card inside MemoriesTheme.
 */
package com.soldadex.memories.memory.detail.sharestyle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.idapgroup.autosizetext.AutoSizeText
import com.soldadex.memories.R
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.dayCount
import com.soldadex.memories.database.memory.formattedDayCountText
import com.soldadex.memories.database.memory.nextTargetDate
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.global.dateText
import com.soldadex.memories.global.dosisFontFamily
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.ui.theme.MemoriesTheme

@Composable
fun MemoryDetailShareStyle11(record: MemoryRecord) {
    // The primary colour shows through wherever the background image leaves the square uncovered
    // or transparent.
    Box(modifier = Modifier
        .size(320.dp)
        .background(MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.TopStart
    ) {

        Image(
            painter = painterResource(id = R.drawable.memory_share_bg_11),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(top = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The label depends only on the sign of dayCount(): zero or positive picks
                // target_day, negative picks begin_day, so a count of 0 still shows target_day.
                Text(
                    text = stringResource(if (record.dayCount() >= 0) R.string.target_day else R.string.begin_day),
                    fontSize = 10.sp,
                    color = Color(0xFF3D2F1D)
                )

                // The weighted spacer takes all the free width, which pushes the date against the
                // right padding.
                Spacer(modifier = Modifier.weight(1f))

                // The date pattern comes from the current context, so the same nextTargetDate()
                // text follows the device's date format.
                Text(
                    text = record.nextTargetDate().dateText(
                        AppUtil.getDateFormatPattern(LocalContext.current)
                    ),
                    fontSize = 10.sp,
                    color = Color(0xFF3D2F1D)
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            // The title is limited to one line and ellipsized, so a long title cannot push the day
            // count down; with 30 dp padding on each side it gets 260 of the 320 dp.
            Text(
                text = record.title,
                modifier = Modifier.padding(horizontal = 30.dp),
                fontSize = 14.sp,
                color = Color(0xFF3D2F1D),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // Together with the 1f spacer below, this divides the leftover height 0.6 to 1, so the
            // day count sits 0.6/1.6 = 37.5% of the way down the free space.
            Spacer(modifier = Modifier.weight(0.6f))

            AutoSizeText(
                text = record.formattedDayCountText(LocalContext.current),
                modifier = Modifier.padding(horizontal = 30.dp),
                fontSize = if (record.dateDisplayFormat != MemoryDateDisplayFormat.Day.value) 50.sp else 70.sp,
                color = Color(0xFF3D2F1D),
                fontWeight = FontWeight.Bold,
                fontFamily = dosisFontFamily,
                textAlign = TextAlign.Center,
                maxLines = 1
            )

            // The larger weight keeps more free space below the count, so the footer stays at the
            // bottom with only the fixed 15 dp under it.
            Spacer(modifier = Modifier.weight(1f))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.app_name),
                    fontSize = 10.sp,
                    color = Color(0xFF3D2F1D)
                )

                Spacer(modifier = Modifier.weight(1f))

                Image(
                    painter = painterResource(id = R.mipmap.ic_launcher),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(3.dp))
                        .size(17.dp)
                )
            }

            // This matches the 15 dp top padding of the header, so the margins above and below are
            // the same.
            Spacer(modifier = Modifier.height(15.dp))
        }
    }
}

@Preview
@Composable
fun MemoryShareStyle11Preview() {
    // This runs before the record is built and the theme is applied, so the preview context is
    // already set when the card composes.
    ContextProvider.setPreviewContext(LocalContext.current)

    // Only the title, targetDate (epoch milliseconds) and bgImageName are set; every other field
    // of the sample record keeps its default.
    val record = MemoryRecord(title = "在一起", targetDate =  1704042061000L, bgImageName = "memory_bg_01")
    MemoriesTheme {
        MemoryDetailShareStyle11(record)
    }
}

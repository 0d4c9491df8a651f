/*
 * Draws a fixed 320dp square share card for one memory record, with a drawable background layered
 * over the theme's primary color. A title, the day count and the target date stack on top, with
 * the app watermark at the bottom. The layout uses weighted spacers rather than fixed offsets, so
 * the text block keeps its proportions inside the square. The preview builds a sample record and
 * renders the card inside the app theme.
 */
package com.soldadex.memories.memory.detail.sharestyle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.idapgroup.autosizetext.AutoSizeText
import com.soldadex.memories.R
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.formattedDayCountText
import com.soldadex.memories.database.memory.targetDateText
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.global.dosisFontFamily
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.ui.theme.MemoriesTheme

@Composable
fun MemoryDetailShareStyle9(record: MemoryRecord) {
    // Read once here during composition because formattedDayCountText needs a Context to build its
    // string.
    val context = LocalContext.current
    // Box draws its children in order, so the image paints over the primary color and the text
    // column paints over the image; the color shows only where the image leaves gaps.
    Box(
        modifier = Modifier
            .size(320.dp)
            .background(MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.TopStart
    ) {
        // A null contentDescription keeps this purely decorative background out of accessibility
        // output.
        Image(
            painter = painterResource(id = R.drawable.memory_share_bg_9),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
        )
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The watermark and the 15dp spacer are measured first. The leftover height is then
            // split 0.8 : 2 : 1 of 3.8, giving this top gap about 21%, the text block about 53%
            // and the gap above the watermark about 26%.
            Spacer(modifier = Modifier.weight(0.8f))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(2f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Across the 320dp width, the weights 0.3 : 2 : 0.8 (total 3.1) give about 31dp of
                // left margin, a 206dp text column and about 83dp of right margin.
                Spacer(modifier = Modifier.weight(0.3f))
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(2f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // One line with an ellipsis keeps a long title from taking height away from
                    // the day count below it.
                    Text(
                        text = record.title,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.Black,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // This spacer and the one after the day count have equal weights, so the day
                    // count sits vertically centered between the title and the date.
                    Spacer(modifier = Modifier.weight(1f))
                    // The Day format starts from 70sp, any other format from 50sp.
                    AutoSizeText(
                        text = record.formattedDayCountText(context),
                        color = Color.Black,
                        fontSize = if (record.dateDisplayFormat == MemoryDateDisplayFormat.Day.value) 70.sp else 50.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = dosisFontFamily,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = record.targetDateText(),
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                // The wider right margin keeps the text block off the right part of the background
                // image.
                Spacer(modifier = Modifier.weight(0.8f))
            }
            Spacer(modifier = Modifier.weight(1f))
            // Black to match the text; it sits 15dp above the card's bottom edge.
            AppWaterMarkView(color = Color.Black)
            Spacer(modifier = Modifier.height(15.dp))
        }
    }
}

@Preview
@Composable
fun MemoryShareStyle9Preview() {
    // Set before the record is built or drawn, so code that reads ContextProvider while this
    // preview composes finds the preview's context.
    ContextProvider.setPreviewContext(LocalContext.current)
    val record = MemoryRecord(
        isTop = false,
        title = "在一起",
        targetDate = 1704042061000L,
        bgImageName = "memory_bg_01",
        dateDisplayFormat = 1
    )
    // The theme wrapper supplies the MaterialTheme.colorScheme.primary that the card uses for its
    // base color.
    MemoriesTheme {
        MemoryDetailShareStyle9(record = record)
    }
}

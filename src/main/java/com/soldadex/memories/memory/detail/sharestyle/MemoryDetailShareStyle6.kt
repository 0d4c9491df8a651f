/*
 * Draws a fixed 320dp square share card for one MemoryRecord, with white text over a background
 * drawable stretched across the card. Weighted spacers place a text block below the top edge and
 * centred horizontally, so the block's position depends on the card size and not on the text.
 * Inside that block the title, day count and target date are stacked, with the app name near the
 * bottom. The preview gives ContextProvider a preview context, then builds a sample record and
 * shows the card inside MemoriesTheme.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.idapgroup.autosizetext.AutoSizeText
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.formattedDayCountText
import com.soldadex.memories.database.memory.targetDateText
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.global.abrilfatfaceFontFamily
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.ui.theme.MemoriesTheme
import com.soldadex.memories.R

@Composable
fun MemoryDetailShareStyle6(record: MemoryRecord){
    // The Context is read once here because formattedDayCountText takes it to build the count
    // string.
    val context = LocalContext.current

    // The primary colour shows only where the drawable does not cover the box.
    Box(
        modifier = Modifier
            .size(320.dp)
            .background(MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.TopStart
    ) {
        // contentDescription is null, so accessibility services treat the image as decoration.
        Image(
            painter = painterResource(id = R.drawable.memory_share_bg_6),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
        )

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Weights 0.8 and 2.1 split the 320dp height: this spacer takes about 320 × 0.8 / 2.9
            // ≈ 88dp, and the row below gets the remaining ≈ 232dp.
            Spacer(modifier = Modifier.weight(0.8f))

            Row(
                modifier = Modifier.weight(2.1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // This spacer and the trailing one have weight 1 each, against the text column's
                // 3. That gives the column 3/5 of 320dp, or 192dp, and 156dp is left after the
                // 18dp padding on each side.
                Spacer(modifier = Modifier.weight(1f))

                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(3f)
                        .padding(horizontal = 18.dp, vertical = 0.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Weight 2.5 against the spacer's 1.2 divides the height left after the app
                    // name and the 8dp spacer are measured, giving this block about two thirds.
                    Column(
                        modifier = Modifier.weight(2.5f),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Spacer(modifier = Modifier.height(12.dp))

                        // A title longer than two lines is cut with an ellipsis, so it cannot push
                        // the count and date out of the block.
                        Text(
                            text = record.title,
                            color = Color.White,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )

                        // The 0.4 and 0.5 weights share whatever height this block has left after
                        // the 12dp spacer and the three texts are measured.
                        Spacer(modifier = Modifier.weight(0.4f))
                        AutoSizeText(
                            text = record.formattedDayCountText(context),
                            color = Color.White,
                            fontSize = if(record.dateDisplayFormat != MemoryDateDisplayFormat.Day.value) 40.sp else 50.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = abrilfatfaceFontFamily,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                        Spacer(modifier = Modifier.weight(0.5f))
                        Text(
                            text = record.targetDateText(),
                            color = Color.White,
                            fontSize = 10.sp,
                        )
                    }
                    Spacer(modifier = Modifier.weight(1.2f))
                    Text(
                        text = stringResource(id = R.string.app_name),
                        color = Color.White,
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center
                    )
                    // The fixed 8dp gap keeps the app name off the bottom edge of the row.
                    Spacer(modifier = Modifier.height(8.dp))
                }

                Spacer(modifier = Modifier.weight(1f))
            }

        }
    }
}

@Preview(showBackground = true)
@Composable
fun MemoryShareStyle6Preview(){
    // This is set before the record and the card are created, so both run after ContextProvider
    // has the preview's context.
    ContextProvider.setPreviewContext(LocalContext.current)
    // Only four fields are given here, and the other fields take the constructor's defaults,
    // including the date display format that picks the count's font size.
    val memoryRecord = MemoryRecord(
        title = "在一起",
        targetDate = 1634042061000,
        bgImageName = "memory_bg_01",
        bgType = 1
    )
    MemoriesTheme{
        MemoryDetailShareStyle6(memoryRecord)
    }
}

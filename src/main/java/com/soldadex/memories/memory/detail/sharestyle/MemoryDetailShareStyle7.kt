/*
 * Draws a fixed 320dp square share card for one memory record, with a background drawable over the
 * theme's primary colour and a centred block of white text: an app-name pill, the title, the day
 * count and the target date. Weighted spacers place the text block on the card rather than fixed
 * offsets. The composable reads the local Context because the day-count text is formatted with it.
 * A second composable builds a sample record and renders the card inside the app theme.
 */
package com.soldadex.memories.memory.detail.sharestyle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.idapgroup.autosizetext.AutoSizeText
import com.soldadex.memories.R
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.formattedDayCountText
import com.soldadex.memories.database.memory.targetDateText
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.global.abrilfatfaceFontFamily
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.ui.theme.MemoriesTheme

@Composable
fun MemoryDetailShareStyle7(record: MemoryRecord) {
    // Captured once here because formattedDayCountText needs a Context, while targetDateText does
    // not.
    val context = LocalContext.current
    Box(Modifier.size(320.dp).background(MaterialTheme.colorScheme.primary)) {
        // The image fills the whole box and is drawn above the primary background, so that colour
        // only shows where the drawable leaves pixels uncovered.
        Image(painter = painterResource(R.drawable.memory_share_bg_7), contentDescription = null, modifier = Modifier.fillMaxSize())
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Vertical weights are 0.75, 2.0 and 0.8, summing to 3.55. On a 320dp card the top gap
            // gets about 68dp, the content row about 180dp and the bottom gap about 72dp.
            Spacer(Modifier.weight(0.75f))
            Row(
                modifier = Modifier.weight(2.0f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Horizontal weights are 1, 1.5 and 1, so the text column gets 1.5/3.5 of 320dp,
                // about 137dp, and is centred between equal side gaps.
                Spacer(Modifier.weight(1f))
                Column(
                    modifier = Modifier.fillMaxHeight().weight(1.5f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This is the only weighted child of its parent, so it takes all the height
                    // left after the fixed 8dp spacer below it.
                    Column(
                        modifier = Modifier.weight(2.5f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(Modifier.height(6.dp))
                        // An 18dp height with a 9dp corner radius gives fully round ends. The clip
                        // and the border use the same shape so the outline follows the clipped
                        // edge.
                        Box(
                            modifier = Modifier.height(18.dp).wrapContentWidth().clip(RoundedCornerShape(9.dp)).border(0.5.dp, Color.White, RoundedCornerShape(9.dp)).background(Color.Transparent),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.app_name),
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp).offset(x = 0.dp, y = (-3).dp),
                                color = Color.White, fontSize = 7.sp
                            )
                        }
                        // These 0.2, 0.2 and 0.3 weights split whatever height the fixed-size
                        // texts leave. For example, the gap above the title receives 2/7 of that
                        // leftover.
                        Spacer(Modifier.weight(0.2f))
                        // Long titles stop at two lines and end with an ellipsis instead of
                        // pushing the count text down.
                        Text(text = record.title, color = Color.White, fontSize = 14.sp, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 2)
                        Spacer(Modifier.weight(0.2f))
                        // The Day format starts at 50sp and any other format at 40sp. The text is kept
                        // to one line.
                        AutoSizeText(
                            text = record.formattedDayCountText(context),
                            color = Color.White,
                            fontSize = if (record.dateDisplayFormat == MemoryDateDisplayFormat.Day.value) 50.sp else 40.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = abrilfatfaceFontFamily,
                            textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                        Spacer(Modifier.weight(0.3f))
                        Text(text = record.targetDateText(), color = Color.White, fontSize = 10.sp)
                    }
                    // Keeps an 8dp gap under the text block inside the 180dp row.
                    Spacer(Modifier.height(8.dp))
                }
                Spacer(Modifier.weight(1f))
            }
            Spacer(Modifier.weight(0.8f))
        }
    }
}

@Composable
fun MemoryShareStyle7Preview() {
    val context = LocalContext.current
    // Runs before the sample record is created and the card is drawn, so both steps see the
    // preview context in ContextProvider.
    ContextProvider.setPreviewContext(context)
    val record = MemoryRecord(
        0,
        false,
        title = "在一起",
        targetDate = 1634042061000L,
        bgImageName = "memory_bg_01",
        bgType = 0,
    )
    // The theme supplies the colorScheme.primary that the card's background reads.
    MemoriesTheme {
        MemoryDetailShareStyle7(record)
    }
}

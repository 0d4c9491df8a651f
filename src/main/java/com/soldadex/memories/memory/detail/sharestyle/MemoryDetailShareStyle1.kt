/*
 * Draws a fixed 320dp square share card for one memory record, for use as a shareable image. A
 * primary-colour fill is covered by a full-size drawable, and a 124dp band is anchored to the
 * bottom. The band's left column shows the app name at the top and the title and target date near
 * the bottom. The right column shows the day count in a single auto-sized line. A preview composes
 * the card inside the app theme with a sample record.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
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
import com.soldadex.memories.R
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.formattedDayCountText
import com.soldadex.memories.database.memory.targetDateText
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.global.dosisFontFamily
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.ui.theme.MemoriesTheme

@Composable
fun MemoryDetailShareStyle1(record: MemoryRecord) {
    // The primary colour only shows where the background drawable leaves the box uncovered, since
    // the image is drawn on top of it.
    Box(
        modifier = Modifier
            .size(320.dp)
            .background(MaterialTheme.colorScheme.primary)
    ) {
        Image(
            painter = painterResource(id = R.drawable.memory_share_bg_1),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
        // The band's 124dp height matches both columns, so their weighted spacers divide a fixed
        // height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp)
                .height(124.dp)
                .align(Alignment.BottomCenter),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1f lets this column take every width unit left after the 20dp gap and the
            // right column, which can be at most 120dp. The minimum left for it is therefore 320 -
            // 36 - 20 - 120 = 144dp.
            Column(
                modifier = Modifier
                    .height(124.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                Text(text = stringResource(id = R.string.app_name), fontSize = 10.sp, color = Color.Black)
                // Pushes the title and date block down until only the 20dp bottom spacer sits
                // below it.
                Spacer(modifier = Modifier.weight(1f))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Limited to one ellipsized line so a long title cannot push the date out of
                    // the fixed-height column.
                    Text(
                        text = record.title,
                        fontSize = 14.sp,
                        color = Color.Black,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // No colour is given, so this text takes the default content colour instead of
                    // the black used by the other texts.
                    Text(
                        text = record.targetDateText(),
                        fontSize = 10.sp,
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
            }
            Spacer(modifier = Modifier.width(20.dp))
            // With no height modifier, the weighted spacers make this column fill the band's
            // 124dp. For example, a 44dp-tall number leaves 80dp, split 60dp above and 20dp below
            // by the 3:1 weights.
            Column(
                modifier = Modifier
                    .widthIn(max = 120.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                val context = LocalContext.current
                Spacer(modifier = Modifier.weight(3f))
                // The maximum width comes from widthIn, so the single line has at most 120dp.
                AutoSizeText(
                    text = record.formattedDayCountText(context),
                    // Formats other than 0 produce longer text, so start from a smaller size
                    fontSize = if (record.dateDisplayFormat != MemoryDateDisplayFormat.Day.value) 40.sp else 70.sp,
                    color = Color.Black,
                    fontFamily = dosisFontFamily,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun MemoryShareStyle1Preview() {
    // Set before the record and card are created, so it is in place for the rest of this preview.
    ContextProvider.setPreviewContext(LocalContext.current)
    val record = MemoryRecord(
        title = "在一起",
        targetDate = 1634042061000,
        bgImageName = "memory_bg_01",
        isTop = false,
        bgType = 0
    )
    MemoriesTheme {
        MemoryDetailShareStyle1(record)
    }
}

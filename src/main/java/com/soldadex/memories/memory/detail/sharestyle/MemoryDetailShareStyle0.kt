/*
 * Draws a fixed 320dp square share card for one MemoryRecord. A background layer fills the square,
 * and a centred column is laid over it. The column holds the title, the day count, the couple's
 * avatars and names when the record is official, and the app watermark. Weighted spacers share out
 * whatever height the fixed-size items leave, and isOfficial decides which spacers and which
 * avatar row are added. The preview registers its context with ContextProvider before it builds a
 * sample record and composes the card inside MemoriesTheme.
 */
package com.soldadex.memories.memory.detail.sharestyle

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.boyDisplayName
import com.soldadex.memories.database.memory.girlDisplayName
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.home.views.MemoryBGView
import com.soldadex.memories.home.views.MemoryBoyAvatar
import com.soldadex.memories.home.views.MemoryGirlAvatar
import com.soldadex.memories.memory.detail.MemoryDayCountFormatView
import com.soldadex.memories.ui.theme.MemoriesTheme

@Composable
fun MemoryDetailShareStyle0(
    record: MemoryRecord,
) {
    // The fixed size gives the shared image the same dimensions whatever screen shows it. The
    // primary background fills the square corners that the 10dp rounded background below leaves
    // open.
    Box(
        modifier = Modifier
            .size(320.dp)
            .background(color = MaterialTheme.colorScheme.primary)
    ) {
        // This is the first child of the Box, so it is drawn underneath the text column declared
        // after it.
        MemoryBGView(
            record,
            modifier = Modifier
                .fillMaxSize()
                .background(color = MaterialTheme.colorScheme.primary, RoundedCornerShape(10.dp))
        )

        val title = record.title
        val isOfficial = record.isOfficial
        // The column fills the whole square, so its weighted spacers split the 320dp height left
        // after title, day count, avatars, watermark and the 7dp gap.
        Column(
            modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // For a non-official record the weights are 1, 0.3 and 1.5, a total of 2.8, so this
            // spacer takes 1/2.8 (about 36%) of the free height.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                text = title,
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.weight(0.3f))
            // The 40dp horizontal padding limits the day count view to 320 - 80 = 240dp of width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 40.dp, vertical = 11.dp),
                contentAlignment = Alignment.Center
            ) {
                MemoryDayCountFormatView(
                    record
                )
            }
            // This check adds only the avatar block and its spacer above. The bottom spacer is
            // chosen separately below.
            if (isOfficial) {
                Spacer(modifier = Modifier.weight(0.4f))
                Row {
                    // An offset moves only where the box is drawn, not its layout slot. Shifting
                    // the boy right 4dp and the girl left 4dp draws the pair 8dp closer together
                    // while the Row stays centred.
                    Box(modifier = Modifier.offset(4.dp)) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            MemoryBoyAvatar(record, 50.dp)
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = record.boyDisplayName(),
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                    Box(modifier = Modifier.offset((-4).dp)) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            MemoryGirlAvatar(record, 50.dp)
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = record.girlDisplayName(),
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }
            }
            // For an official record the weights are 1, 0.3, 0.4 and 0.5, a total of 2.2. For a
            // non-official record the larger 1.5 weight drops the watermark lower in place of the
            // missing avatars.
            if (isOfficial) {
                Spacer(modifier = Modifier.weight(0.5f))
            } else {
                Spacer(modifier = Modifier.weight(1.5f))
            }

            AppWaterMarkView()
            Spacer(modifier = Modifier.height(7.dp))
        }
    }
}

@Preview(locale = "zh")
@Composable
fun MemoryShareStyle0Preview() {
    val ctx = LocalContext.current
    // The preview context is set before the record is built and the card is composed.
    ContextProvider.setPreviewContext(ctx)
    val record = MemoryRecord(
        isOfficial = false,
        title = "在一起",
        targetDate = 1704042061000,
        bgImageName = "memory_bg_01",
        sortIndex = 0
    )
    MemoriesTheme {
        MemoryDetailShareStyle0(record)
    }
}

/*
 * Renders a memory as a fixed 320dp square share card: a primary-colored box with a drawable
 * stretched over it, and a centered column on top stacking the record's title, its day-count text,
 * its target date and an app-name badge. All text uses the same brown color. The day count's size
 * and vertical shift depend on the record's dateDisplayFormat. The preview builds a sample record
 * and composes the card inside the app theme.
 */
package com.soldadex.memories.memory.detail.sharestyle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.tooling.preview.Preview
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

@Preview
@Composable
fun MemoryShareStyle2Preview() {
    // Called first, with the composition's current context, before the sample record is built and
    // the card is composed.
    ContextProvider.setPreviewContext(LocalContext.current)
    val record = MemoryRecord(
        title = "在一起",
        targetDate = 1634042061000,
        bgImageName = "memory_bg_01",
        dateDisplayFormat = 0
    )
    MemoriesTheme {
        MemoryDetailShareStyle2(record)
    }
}

@Composable
fun MemoryDetailShareStyle2(record: MemoryRecord) {
    // Read once from the composition and passed to formattedDayCountText; targetDateText below
    // takes no context.
    val context = LocalContext.current
    Box(modifier = Modifier
        .size(320.dp)
        .background(MaterialTheme.colorScheme.primary)) {
        // Drawn after the background, so it covers the whole 320dp square, and the column that
        // follows is drawn over it.
        Image(
            painter = painterResource(id = R.drawable.memory_share_bg_2),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(19.dp))
            // title
            Text(
                text = record.title,
                modifier = Modifier.padding(horizontal = 15.dp),
                color = Color(0xFF68352B),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // 显示标题下方的天数或倒数天数
            val formattedDayCountText = record.formattedDayCountText(context)
            // 根据显示格式决定字号和纵向偏移
            val (fontSize, offsetY) = if (record.dateDisplayFormat != MemoryDateDisplayFormat.Day.value) {
                // Every format other than Day gets 40sp with no shift, so the count sits directly
                // under the title.
                40 to 0
            } else {
                // The Day format gets 62sp and is drawn 16dp higher. Offset moves only the drawing, so
                // the spacer below is still measured from the unshifted slot.
                62 to -16
            }
            // Offset comes before padding, so the whole padded slot is shifted together and the
            // 15dp side insets stay attached to the text.
            AutoSizeText(
                text = formattedDayCountText,
                modifier = Modifier
                    .offset(0.dp, offsetY.dp)
                    .padding(horizontal = 15.dp),
                color = Color(0xFF68352B),
                fontSize = fontSize.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = abrilfatfaceFontFamily,
                textAlign = TextAlign.Center,
                maxLines = 1
            )

            // Takes all the height left over in the 320dp column. This pushes the date, the badge
            // and the trailing spacers to the bottom edge, while the title and count stay at the
            // top however short they are.
            Spacer(modifier = Modifier.weight(1f))

            // 显示目标日期
            val targetDateText = record.targetDateText()
            // Drawn just above the 36dp gap and the badge, so its distance from the bottom edge
            // stays fixed.
            Text(text = targetDateText, color = Color(0xFF68352B), fontSize = 10.sp, fontWeight = FontWeight.Bold)

            Spacer(modifier = Modifier.height(36.dp))

            // A height of 18dp with a 9dp corner radius, half the height, makes a pill. Clip and
            // border share that shape, so the outline follows the clipped edge, and
            // wrapContentWidth lets the pill widen with its label.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .height(18.dp)
                    .wrapContentWidth()
                    .clip(RoundedCornerShape(9.dp))
                    .border(
                        width = 0.5.dp,
                        color = Color(0xFF68352B),
                        shape = RoundedCornerShape(9.dp)
                    )
                    .background(Color.Transparent)
            ) {
                // The horizontal 8dp padding sets the gap between the label and the outline. The
                // -3dp offset lifts only the drawn text inside the 18dp pill without changing its
                // measured size.
                Text(
                    text = stringResource(id = R.string.app_name),
                    modifier = Modifier
                        .padding(8.dp, 0.dp)
                        .offset(0.dp, (-3).dp),
                    color = Color(0xFF68352B),
                    fontSize = 7.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Keeps the badge 10dp above the card's bottom edge.
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

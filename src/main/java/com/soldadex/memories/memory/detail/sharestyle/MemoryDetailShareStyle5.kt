/*
 * Draws a fixed 320dp square share card for one memory record. The card stacks a background
 * drawable over the theme's primary color, then a row that keeps all text in a narrow left column
 * and leaves the right side empty. In that column, the day count sits near the top, and the title,
 * target date and an app-name pill are pushed to the bottom. A preview composable builds a sample
 * record and renders the card inside the app theme.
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
fun MemoryDetailShareStyle5(record: MemoryRecord) {
    // The composition's context is captured once and passed to formattedDayCountText below.
    val context = LocalContext.current

    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .size(320.dp)
            .background(MaterialTheme.colorScheme.primary),
    ) {
        // The image fills the whole square on top of the primary background, so the primary color
        // only shows through where the drawable is transparent.
        Image(
            painter = painterResource(id = R.drawable.memory_share_bg_5),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )

        // The row fills the card, so its weights split the 320dp width 1 : 1.4. That gives about
        // 133dp to the text column and about 187dp to the trailing spacer.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.BottomCenter)
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(horizontal = 8.dp)
            ) {
                // This fixed 50dp gap sets where the day count starts below the top edge.
                Spacer(modifier = Modifier.height(50.dp))

                val text = record.formattedDayCountText(context = context)
                // The Day format may grow to 60sp and any other format is capped at 40sp; AutoSizeText
                // still shrinks the text until it fits one line in the column.
                val maxSize = if (record.dateDisplayFormat != MemoryDateDisplayFormat.Day.value) 40 else 60
                // The count gets roughly 133 - 16 - 24 = 93dp of width after both paddings, so
                // long counts shrink well below their cap.
                AutoSizeText(
                    text = text,
                    modifier = Modifier.padding(horizontal = 12.dp),
                    color = Color.Black,
                    fontSize = maxSize.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = dosisFontFamily,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )

                // This weighted spacer absorbs the leftover height, pushing the title block down
                // to sit 20dp above the bottom.
                Spacer(modifier = Modifier.weight(1f))

                // This inner column wraps its content, so the outer column centers the block as a
                // whole while its lines stay left-aligned inside it.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = record.title,
                        color = Color.Black,
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )

                    // No color is passed here, so the date takes the ambient content color rather
                    // than the explicit black used for the title.
                    Text(
                        text = record.targetDateText(),
                        fontSize = 10.sp
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    // The 9dp corner radius is half the 18dp height, which makes the pill's ends
                    // fully round while its width follows the label.
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.height(18.dp).wrapContentWidth()
                            .clip(RoundedCornerShape(9.dp))
                            .border(
                                0.5.dp,
                                Color.Black.copy(alpha = 0.5f),
                                RoundedCornerShape(9.dp)
                            )
                            .background(Color.Transparent)
                    ) {
                        // The -3dp offset only moves where the label is drawn; the pill's measured
                        // size still comes from the padded text.
                        Text(
                            text = stringResource(id = R.string.app_name),
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp).offset(y = -3.dp),
                            color = Color.Black.copy(alpha = 0.5f),
                            fontSize = 7.sp
                        )
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))
            }

            Spacer(modifier = Modifier.weight(1.4f))
        }
    }
}

@Preview
@Composable
fun MemoryShareStyle5Preview() {
    // The preview context is set before the record and card are built.
    ContextProvider.setPreviewContext(LocalContext.current)
    // A dateDisplayFormat of 0 is compared with MemoryDateDisplayFormat.Day.value, and that
    // comparison decides whether the preview shows the 60sp or 40sp cap.
    val record = MemoryRecord(
        0,
        false,
        title = "在一起",
        targetDate = 1634042061000,
        bgImageName = "memory_bg_01",
        dateDisplayFormat = 0
    )
    // The theme wrapper gives MaterialTheme.colorScheme.primary the app's value behind the card.
    MemoriesTheme {
        MemoryDetailShareStyle5(record = record)
    }
}

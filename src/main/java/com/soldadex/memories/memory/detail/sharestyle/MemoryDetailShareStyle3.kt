/*
 * Draws a fixed 320dp square share card for a MemoryRecord, with a background drawable underneath
 * and a centered column of title, day count, target date and an app-name pill on top, all in one
 * brown color. Each text row centers its content with weights of 1 : 4.5 : 1. The day count's
 * starting size and vertical offset depend on whether dateDisplayFormat equals the Day value, and
 * the date block moves by double that offset. The preview registers its context with
 * ContextProvider before building a sample record and rendering the card inside the app theme.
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
import com.soldadex.memories.global.abrilfatfaceFontFamily
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.ui.theme.MemoriesTheme

@Composable
fun MemoryDetailShareStyle3(record: MemoryRecord) {
    // Read during composition because formattedDayCountText needs a Context.
    val context = LocalContext.current
    // The primary color is painted beneath the image, so it shows only where the image does not
    // cover.
    Box(
        modifier = Modifier
            .size(320.dp)
            .background(color = MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first so the column is drawn over it; a null contentDescription marks it as
        // decorative for accessibility.
        Image(
            painter = painterResource(R.drawable.memory_share_bg_3),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
        )

        // The 10dp horizontal padding leaves 300dp of width for the rows below.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title
            Spacer(modifier = Modifier.height(75.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // With weights 1 + 4.5 + 1 = 6.5, the text gets 4.5/6.5 of 300dp, about 207.7dp,
                // and each spacer about 46.2dp.
                Spacer(modifier = Modifier.weight(1.0f))
                // Padding sits inside the weighted width, so 15dp on each side leaves about
                // 177.7dp for the glyphs; a long title is cut to one line with an ellipsis rather
                // than shrunk.
                Text(
                    text = record.title,
                    modifier = Modifier
                        .padding(horizontal = 15.dp)
                        .weight(4.5f),
                    color = Color(0xFF68352B),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1.0f))
            }

            // Day Count
            val dayCountText = record.formattedDayCountText(context)
            // The Day format uses a larger 60sp start size; any other format starts at 40sp.
            val dayCountFontSize: Int = if (record.dateDisplayFormat != MemoryDateDisplayFormat.Day.value) {
                // For example, any dateDisplayFormat other than Day.value yields 40, and Day.value
                // yields 60.
                40
            } else {
                60
            }
            // The Day format lifts the day count by 10dp. The date block below is offset by twice this
            // value (-20dp), so it rises with the larger number. Offsets only move drawing, not
            // layout, so the space each row takes is unchanged.
            val dayCountFontOffsetY = if (record.dateDisplayFormat != MemoryDateDisplayFormat.Day.value) {
                0
            } else {
                -10
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(modifier = Modifier.weight(1.0f))
                // Unlike the title, this text passes fontSize only as its starting size, with
                // maxLines = 1; the offset comes first in the chain, so it moves the padded,
                // weighted box as a whole.
                AutoSizeText(
                    text = dayCountText,
                    modifier = Modifier
                        .offset(y = dayCountFontOffsetY.dp)
                        .padding(horizontal = 15.dp)
                        .weight(4.5f),
                    color = Color(0xFF68352B),
                    fontSize = dayCountFontSize.sp,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold,
                    fontFamily = abrilfatfaceFontFamily,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.weight(1.0f))
            }



            // Date and App Name
            Column(
                modifier = Modifier.offset(y = (dayCountFontOffsetY * 2).dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Unlike the day count, this text takes no Context and has no width limit or
                // weight.
                Text(
                    text = record.targetDateText(),
                    color = Color(0xFF68352B),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )

                // App name
                Spacer(modifier = Modifier.height(6.dp))
                // A 9dp corner radius is half of the 18dp height, so the ends are fully rounded;
                // the width follows the text and the transparent background adds no fill, so only
                // the 0.5dp border is visible.
                Box(
                    modifier = Modifier
                        .height(18.dp)
                        .wrapContentWidth()
                        .clip(RoundedCornerShape(9.dp))
                        .border(
                            width = 0.5.dp,
                            color = Color(0xFF68352B),
                            shape = RoundedCornerShape(9.dp)
                        )
                        .background(color = Color.Transparent),
                    contentAlignment = Alignment.Center
                ) {
                    // The upward 3dp offset moves only where the text is drawn, not the pill's
                    // measured size.
                    Text(
                        text = stringResource(R.string.app_name),
                        color = Color(0xFF68352B),
                        fontSize = 7.sp,
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 0.dp)
                            .offset(y = (-3).dp),
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Takes the remaining height, so with Arrangement.Top everything above stays at the
            // top and any leftover space collects at the bottom.
            Spacer(modifier = Modifier.weight(1.0f))
        }
    }
}

@Preview
@Composable
fun MemoryShareStyle3Preview() {
    val context = LocalContext.current
    // Called before the record is built and rendered, so the ContextProvider has the preview's
    // context when the card is drawn.
    ContextProvider.setPreviewContext(context = context)
    // Arguments before includeTargetDay are positional, so they depend on the order of the
    // MemoryRecord constructor parameters.
    val record = MemoryRecord(
        0,
        false,
        "在一起",
        1634042061000,
        false,
        null,
        "memory_bg_01",
        includeTargetDay = false,
        dateTag = 0,
        remindType = 0,
        remindTime = null,
        remindDays = 0,
        repeatUnit = 0,
        dateDisplayFormat = 0,
        displaySeconds = false,
    )

    // The theme supplies MaterialTheme.colorScheme.primary for the card's backing fill.
    MemoriesTheme {
        MemoryDetailShareStyle3(record)
    }
}

/*
 * Draws a fixed 320dp square share card for one memory record. It first paints a primary-colored
 * box and then a background drawable. Two independent layers are stacked on top: the app name
 * drawn rotated, and a block with the record's title, target date and day count. Both layers are
 * positioned only by weighted spacers, so their placement comes from weight ratios rather than
 * fixed offsets. The preview composable renders a sample record inside the app theme.
 */
package com.soldadex.memories.memory.detail.sharestyle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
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
import com.soldadex.memories.global.goDigitalFontFamily
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.ui.theme.MemoriesTheme

@Composable
fun MemoryDetailShareStyle4(record: MemoryRecord) {
    val context = LocalContext.current
    // Box children stack in declaration order, so the image is drawn first and both text layers
    // are drawn over it.
    Box(modifier = Modifier
        .size(320.dp)
        .background(MaterialTheme.colorScheme.primary)) {
        Image(painter = painterResource(R.drawable.memory_share_bg_4),
                contentDescription = null,
                modifier = Modifier.fillMaxSize())
        Column {
            // The equal 1f spacers above and below the row split the free height evenly, centering
            // the app name vertically.
            Spacer(modifier = Modifier.weight(1f))
            Row(verticalAlignment = Alignment.Top) {
                // With weights 3.3 and 1, the text starts after 3.3/4.3 of the leftover width,
                // about 77 percent.
                Spacer(modifier = Modifier.weight(3.3f))
                // graphicsLayer rotation affects drawing only, so layout still measures and places
                // the unrotated horizontal text.
                Text(text = stringResource(R.string.app_name),
                        fontSize = 10.sp,
                        color = Color.White,
                        modifier = Modifier.graphicsLayer(rotationZ = 90f)
                )
                Spacer(modifier = Modifier.weight(1f))
            }
            Spacer(modifier = Modifier.weight(1f))
        }
        // Horizontal weights 1.5 : 9 : 3.6 give the text column 9/14.1 of the width, about 204dp
        // of 320dp.
        Row(verticalAlignment = Alignment.Top) {
            Spacer(modifier = Modifier.weight(1.5f))
            Column(modifier = Modifier.weight(9f)) {
                // Vertical weights 1 : 4 : 1 place the content block in the middle two-thirds,
                // about 213dp tall and starting about 53dp down.
                Spacer(modifier = Modifier.weight(1f))
                Column(modifier = Modifier.weight(4f)) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = record.title,
                            fontSize = 11.sp,
                            color = Color.White,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1)
                    // The negative offset shifts the date up 4dp when drawn without changing its
                    // measured slot, tightening the gap under the title.
                    Text(text = record.targetDateText(),
                            modifier = Modifier.offset(y = (-4).dp),
                            fontSize = 11.sp,
                            color = Color.White)
                    // This weighted spacer takes all remaining height, pushing the day count to
                    // the bottom of the block.
                    Spacer(modifier = Modifier.weight(1f))
                    // Non-default display formats use a smaller size and the default font
                    AutoSizeText(text = record.formattedDayCountText(context),
                            modifier = Modifier.padding(end = 60.dp),
                            fontSize = if (record.dateDisplayFormat != MemoryDateDisplayFormat.Day.value) 40.sp else 60.sp,
                            fontFamily = if (record.dateDisplayFormat != MemoryDateDisplayFormat.Day.value) null else goDigitalFontFamily,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            color = Color.White)
                }
                Spacer(modifier = Modifier.weight(1f))
            }
            Spacer(modifier = Modifier.weight(3.6f))
        }
    }
}

@Composable
@Preview
fun MemoryShareStyle4Preview() {
    // Registers the preview's context with ContextProvider before the sample record is created and
    // the card is composed.
    ContextProvider.setPreviewContext(LocalContext.current)
    // Sample record with a fixed epoch-millisecond target date.
    val record = MemoryRecord(isOfficial = false, title = "在一起", targetDate = 1634042061000, bgImageName = "memory_bg_01")
    MemoriesTheme {
        MemoryDetailShareStyle4(record = record)
    }
}

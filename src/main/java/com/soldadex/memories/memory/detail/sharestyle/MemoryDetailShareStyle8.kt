/*
 * Draws a fixed square share card for one MemoryRecord. The card has a primary-colour fill and a
 * background drawable stretched over it. On top sits a column with the day count, title and target
 * date near the top and the app name pushed toward the bottom. The preview builds a sample record
 * and wraps the card in MemoriesTheme so the theme colours resolve.
 */
package com.soldadex.memories.memory.detail.sharestyle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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
import com.soldadex.memories.global.goDigitalFontFamily
import com.soldadex.memories.memory.enums.MemoryDateDisplayFormat
import com.soldadex.memories.ui.theme.MemoriesTheme

@Composable
fun MemoryDetailShareStyle8(record: MemoryRecord) {
    // All the spacers and padding below are laid out against this 320 dp square, so the shared
    // card keeps the same dimensions on any screen.
    val cardSize = 320.dp

    // The primary colour shows wherever the drawable leaves gaps. Image scales with
    // ContentScale.Fit by default, so a non-square drawable would not cover the whole box.
    Box(
        Modifier
            .size(cardSize)
            .background(MaterialTheme.colorScheme.primary), contentAlignment = Alignment.TopStart){
        Image(
            painter = painterResource(id = R.drawable.memory_share_bg_8),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
        )

        Column(
            Modifier
                .fillMaxSize()
                .padding(vertical = 0.dp, horizontal = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // This fixed offset puts the day count below the top of the background art instead of
            // at the card edge.
            Spacer(modifier = Modifier.height(65.dp))

            // Read here because formattedDayCountText takes a Context to build its text.
            val context = LocalContext.current

            // This padding adds to the outer 18 dp, leaving 320 - 2 × (18 + 34) = 216 dp of width
            // for the three text lines. They sit left-aligned even though the parent column
            // centres its children.
            Column(
                Modifier
                    .padding(horizontal = 34.dp, vertical = 0.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // Non-default date display formats produce longer text, so start smaller
                AutoSizeText (
                    text = record.formattedDayCountText(context),
                    color = Color.White,
                    fontSize = if (record.dateDisplayFormat != MemoryDateDisplayFormat.Day.value) 30.sp else 50.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = goDigitalFontFamily,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )

                Spacer(modifier = Modifier.height(8.dp))

                // One line with an ellipsis stops a long title from pushing the date and footer
                // down.
                Text(
                    text = record.title,
                    color = Color.White,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Text(
                    text = record.targetDateText(),
                    color = Color.White,
                    fontSize = 10.sp
                )
            }

            // The weight takes all height left after the fixed spacers and texts. This places the
            // app name just above the 8 dp bottom gap whatever the text heights are.
            Spacer(Modifier.weight(1.2f))

            Text(
                text = stringResource(R.string.app_name),
                color = Color.White,
                fontSize = 10.sp,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Preview(name = "MemoryDetailShareStyle8", widthDp = 600)
@Composable
fun MemoryShareStyle8Preview() {
    // Set before the record is built so that code using ContextProvider during the preview gets
    // the preview's Context.
    ContextProvider.setPreviewContext(LocalContext.current)
    val demo = MemoryRecord(
        title = "在一起",
        isOfficial = false,
        targetDate = 1634042061_000,
        bgImageName = "memory_bg_01"
    )
    MemoriesTheme {
        MemoryDetailShareStyle8(demo)
    }
}

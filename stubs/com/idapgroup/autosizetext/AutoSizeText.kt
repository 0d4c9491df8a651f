// A stand-in for the library com.idapgroup:autosizetext (AutoSizeText), which is not served by Maven:
// one line of text that starts at fontSize and shrinks until it fits, built on Compose's own
// auto-size text (BasicText with TextAutoSize.StepBased).
package com.idapgroup.autosizetext

import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp

@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    val style = LocalTextStyle.current.merge(
        color = if (color.isSpecified) color else LocalContentColor.current,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign ?: TextAlign.Unspecified,
    )
    // The given size is the largest one; smaller steps are tried until the text fits its bounds.
    val maxSize = if (style.fontSize.isSpecified) style.fontSize else 14.sp
    val minSize = if (maxSize.value > 6f) 6.sp else maxSize
    BasicText(
        text = text,
        modifier = modifier,
        style = style,
        overflow = TextOverflow.Clip,
        maxLines = maxLines,
        autoSize = TextAutoSize.StepBased(minFontSize = minSize, maxFontSize = maxSize, stepSize = 1.sp),
    )
}

/*
 * Declares Compose FontFamily values backed by bundled font resources, to be set as fontFamily in
 * text styles. Only dosis has both Normal and Bold weights. Each other family maps a single
 * resource to Normal, so Compose synthesizes bold for them.
 */
package com.soldadex.memories.global

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.soldadex.memories.R

val dosisFontFamily = FontFamily(
    Font(R.font.dosis, FontWeight.Normal, FontStyle.Normal),
    Font(R.font.dosis_bold, FontWeight.Bold, FontStyle.Normal),
)

val abrilfatfaceFontFamily = FontFamily(
    Font(R.font.abrilfatface_regular, FontWeight.Normal, FontStyle.Normal)
)

val goDigitalFontFamily = FontFamily(
    Font(R.font.go_digital, FontWeight.Normal, FontStyle.Normal)
)

val itcAvantFontFamily = FontFamily(
    Font(R.font.itc_avant_garde_std_demi, FontWeight.Normal, FontStyle.Normal)
)

val impactFontFamily = FontFamily(
    Font(R.font.impact, FontWeight.Normal, FontStyle.Normal)
)

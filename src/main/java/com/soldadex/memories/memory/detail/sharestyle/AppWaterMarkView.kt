/*
 * Renders a compact one-row watermark of the launcher icon followed by the app name, with an
 * optional text colour that falls back to white.
 */
package com.soldadex.memories.memory.detail.sharestyle

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.soldadex.memories.R

/**
 * The default null colour draws the name in white; a non-null colour tints only the text, never
 * the icon.
 */
@Composable
fun AppWaterMarkView(color: Color? = null) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is clipped to 3 dp rounded corners and sized to 17 dp square, and its null
        // content description marks it as decorative for accessibility services.
        Image(
            painter = painterResource(id = R.mipmap.ic_launcher),
            contentDescription = null,
            modifier = Modifier
                .clip(RoundedCornerShape(3.dp))
                .size(17.dp)
        )
        Spacer(modifier = Modifier.width(11.dp))
        Text(
            text = stringResource(id = R.string.app_name),
            color = color ?: Color.White,
            fontSize = 10.sp
        )
    }
}

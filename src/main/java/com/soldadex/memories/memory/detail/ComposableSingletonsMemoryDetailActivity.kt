/*
 * Defines four fixed composable lambdas that each draw one drawable as a 24 dp image, scaled to
 * fit inside that box, with no content description. Because they are vals on an object, each
 * lambda is created once and the same instance is reused wherever it is passed as slot content,
 * such as an icon parameter.
 */
package com.soldadex.memories.memory.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.soldadex.memories.R

object ComposableSingletonsMemoryDetailActivity {
    /**
     * The null contentDescription makes accessibility services treat each icon as decorative, so
     * any spoken label has to come from the element that hosts it.
     */
    internal val backIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.back_icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            contentScale = ContentScale.Fit
        )
    }
    internal val shareIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.memory_share),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            contentScale = ContentScale.Fit
        )
    }
    internal val backgroundIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.memory_style),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            contentScale = ContentScale.Fit
        )
    }
    internal val editIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.memory_edit),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            contentScale = ContentScale.Fit
        )
    }
}

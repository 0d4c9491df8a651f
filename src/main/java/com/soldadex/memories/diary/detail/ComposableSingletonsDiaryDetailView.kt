/*
 * Holds four fixed composable lambdas for the diary detail screen: an edit button image and back,
 * share and more icons, each drawn from a drawable resource. Because they are properties of a
 * single object, every read returns the same lambda instance rather than building a new one.
 */
package com.soldadex.memories.diary.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.soldadex.memories.R

/**
 * The three icons share one 22 dp size and read the theme's onSurface tint at composition, so they
 * follow the active color scheme; the edit image is 54 dp, and FillBounds stretches its drawable
 * to that square whatever its aspect ratio.
 */
object ComposableSingletonsDiaryDetailView {

    // Edit button image
    internal val editButtonImage: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_diary_edit_btn),
            contentDescription = null,
            modifier = Modifier.size(54.dp),
            contentScale = ContentScale.FillBounds
        )
    }

    // Back icon
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.back_icon),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    // Share icon
    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_diary_share),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    // More icon
    internal val moreIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_diary_more),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}

/*
 * Holds two composable lambdas that each draw the home_add_btn drawable as an Image with no
 * content description, for the add buttons.
 */
package com.soldadex.memories.home.memorylist

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.soldadex.memories.R

/**
 * Static singletons used as composable lambdas in [HomeView].
 */
internal object ComposableSingletonsHomeView {
    val addButtonImage: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.home_add_btn),
            contentDescription = null
        )
    }

    /**
     * Identical to addButtonImage, but changing the drawable in one does not change the other.
     */
    val emptyListAddButtonImage: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.home_add_btn),
            contentDescription = null
        )
    }
}

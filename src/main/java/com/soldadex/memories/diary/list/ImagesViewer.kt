/*
 * Shows a list of image URLs as a full-screen, swipeable gallery inside an animated dialog. The
 * caller controls it through visible and onDismiss, and each page loads its own image in the
 * background.
 */
package com.soldadex.memories.diary.list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import coil.compose.rememberAsyncImagePainter

import com.soldadex.memories.components.AnimatedDialog

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImagesViewer(
    visible: Boolean,
    imageUrls: List<String>,
    initialPage: Int = 0,
    onDismiss: () -> Unit = {},
) {
    // The page count is read through a lambda, so it follows the current list size. initialPage
    // only takes effect when the state is first remembered.
    val pagerState =
        rememberPagerState(pageCount = { imageUrls.size }, initialPage = initialPage)

    AnimatedDialog(visible, Alignment.Center, { onDismiss() }) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding(),
            pageSize = PageSize.Fill,
        ) { page ->
            val imageUrl = imageUrls[page]
            // Coil loads each page's URL asynchronously, and Fit scales the whole image to the
            // screen without cropping.
            val painter = rememberAsyncImagePainter(model = imageUrl)
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
    }
}

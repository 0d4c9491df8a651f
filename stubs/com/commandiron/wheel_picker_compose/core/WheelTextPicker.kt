// Stand-in for the library com.commandiron:WheelPickerCompose (not served by Maven): a snapping text
// wheel written anew for this project, with the parameters this app passes.
package com.commandiron.wheel_picker_compose.core

import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/**
 * A vertical wheel of [texts], [rowCount] rows high; the centred row is the selected one. When a
 * scroll settles (and once at the start), [onScrollFinished] gets the selected index and may answer an
 * index to move the wheel to.
 */
@Composable
fun WheelTextPicker(
    modifier: Modifier = Modifier,
    startIndex: Int = 0,
    size: DpSize = DpSize(128.dp, 128.dp),
    texts: List<String>,
    rowCount: Int,
    style: TextStyle = MaterialTheme.typography.titleMedium,
    color: Color = LocalContentColor.current,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onScrollFinished: (snappedIndex: Int) -> Int? = { null },
) {
    val rowHeight = size.height / rowCount
    val rowPx = with(LocalDensity.current) { rowHeight.toPx() }
    val state = rememberLazyListState(startIndex.coerceIn(0, maxOf(texts.lastIndex, 0)))
    val centred by remember(state, rowPx, texts.size) {
        derivedStateOf { centredIndex(state, rowPx, texts.size) }
    }

    LaunchedEffect(state.isScrollInProgress, texts.size) {
        if (!state.isScrollInProgress && texts.isNotEmpty()) {
            onScrollFinished(centredIndex(state, rowPx, texts.size))?.let {
                state.scrollToItem(it.coerceIn(0, texts.lastIndex))
            }
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        if (selectorProperties.enabled().value) {
            Surface(
                modifier = Modifier.size(size.width, rowHeight),
                shape = selectorProperties.shape().value,
                color = selectorProperties.color().value,
                border = selectorProperties.border().value,
            ) {}
        }
        LazyColumn(
            modifier = Modifier.size(size),
            state = state,
            // Rows above and below the first and last entries, so each entry can reach the centre.
            contentPadding = PaddingValues(vertical = rowHeight * ((rowCount - 1) / 2)),
            flingBehavior = rememberSnapFlingBehavior(state, SnapPosition.Center),
        ) {
            items(texts.size) { index ->
                Box(
                    modifier = Modifier
                        .size(size.width, rowHeight)
                        .alpha(if (index == centred) 1f else 0.5f),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(texts[index], style = style, color = color, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}

/** The entry in the centre row: the first one past the padding, or the next once it is half gone. */
private fun centredIndex(state: LazyListState, rowPx: Float, count: Int): Int {
    val index = state.firstVisibleItemIndex + if (state.firstVisibleItemScrollOffset > rowPx / 2) 1 else 0
    return index.coerceIn(0, maxOf(count - 1, 0))
}

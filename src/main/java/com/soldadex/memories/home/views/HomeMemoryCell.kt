/*
 * Renders one memory record as a rounded card that the user can swipe from end to start to delete.
 * HomeMemoryCell draws the card frame and puts the record content inside SwipeBox. SwipeBox owns
 * the swipe state: it picks the background colour from the current drag direction. Once the swipe
 * settles in a dismissed state, it runs the matching callback and snaps back to Settled.
 */
package com.soldadex.memories.home.views

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.soldadex.memories.R
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.ui.theme.MemoriesTheme

@Composable
fun HomeMemoryCell(record: MemoryRecord, onDelete: () -> Unit) {
    // Read once from the composition here and handed down to the cell content.
    val context = LocalContext.current
    MemoriesTheme {
        // Padding comes before clip and background, so the rounded clip and surface colour cover
        // only the inner card. This leaves a 25dp by 7dp gap around each cell.
        Box(modifier = Modifier.padding(horizontal = 25.dp, vertical = 7.dp).clip(
            RoundedCornerShape(16.dp)
        ).background(MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.TopStart) {
            // The edit callback is an empty lambda here, so only the delete path does anything.
            SwipeBox(onDelete = { onDelete() }, onEdit = { }) {
                MemoryCellContent(context, record)
            }
        }
    }
}

@PreviewLightDark
@Composable
fun HomeMemoryCellPreview() {
    val record = MemoryRecord(title = "在一起", targetDate = 0L)
    // remember keeps the same no-op lambda across recompositions of the preview.
    val delete = remember { { } }
    HomeMemoryCell(record = record, onDelete = delete)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SwipeBox(modifier: Modifier = Modifier, onDelete: () -> Unit, onEdit: () -> Unit, content: @Composable () -> Unit) {
    val dismissState = rememberSwipeToDismissBoxState()
    // These defaults apply while settled or during a start-to-end drag: the delete icon at the end
    // on the surface colour, so the background blends into the card.
    var icon: Painter = painterResource(id = R.drawable.home_cell_delete); var bgAlignment = Alignment.CenterEnd; var bgColor = MaterialTheme.colorScheme.surface
    // dismissDirection follows the live drag, so the colour changes while the finger moves, before
    // any dismissal.
    when (dismissState.dismissDirection) {
        SwipeToDismissBoxValue.Settled -> {}
        SwipeToDismissBoxValue.EndToStart -> {
            icon = painterResource(id = R.drawable.home_cell_delete); bgAlignment = Alignment.CenterEnd; bgColor = Color(0xFFFF635C)
        }
        SwipeToDismissBoxValue.StartToEnd -> {}
    }
    SwipeToDismissBox(
        state = dismissState,
        backgroundContent = {
            Box(modifier = Modifier.fillMaxSize().background(color = bgColor), contentAlignment = bgAlignment) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The weighted spacer takes the leftover width, so the icon sits 19dp from the
                    // end edge.
                    Spacer(modifier = modifier.weight(1f))
                    Image(painter = icon, contentDescription = null, modifier = Modifier.size(22.dp))
                    Spacer(modifier = Modifier.width(19.dp))
                }
            }
        },
        modifier = modifier.animateContentSize(),
        enableDismissFromStartToEnd = false
    ) {
        content()
    }

    // currentValue changes only after a swipe passes the threshold and settles, not during the
    // drag.
    when (dismissState.currentValue) {
        SwipeToDismissBoxValue.Settled -> { }
        SwipeToDismissBoxValue.EndToStart -> {
            // Keyed on the state object, this block runs once when the branch enters composition.
            // Snapping back to Settled makes the branch leave composition, which lets a later
            // swipe trigger it again.
            LaunchedEffect(key1 = dismissState) {
                onDelete()
                dismissState.snapTo(SwipeToDismissBoxValue.Settled)
            }
        }
        SwipeToDismissBoxValue.StartToEnd -> {
            LaunchedEffect(key1 = dismissState) {
                onEdit()
                dismissState.snapTo(SwipeToDismissBoxValue.Settled)
            }
        }
    }
}

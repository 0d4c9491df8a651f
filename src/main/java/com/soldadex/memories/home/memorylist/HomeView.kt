/*
 * Shows the home screen's memory list, or an empty-state prompt when no memories exist, and drives
 * both from LiveData on HomeViewModel. HomeMemoryList reads the memory count and picks a view. The
 * list view stacks the top memory, the tag filter and the filtered records in a scrolling column.
 * Tapping a cell records its id and opens a confirm dialog; confirming asks the view model to
 * delete that record. The two composable-local states, showDialog and selectedId, are shared
 * between the cell callbacks and the dialog callbacks, and both are reset to false and -1 whenever
 * the dialog closes.
 */
package com.soldadex.memories.home.memorylist

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.global.dialogBannerId
import com.soldadex.memories.home.setup.AddOfficialMemoryActivity
import com.soldadex.memories.home.views.ConfirmDialog
import com.soldadex.memories.home.views.HomeMemoryCell
import com.soldadex.memories.home.views.HomeTagsView
import com.soldadex.memories.home.views.HomeTopMemoryView
import com.soldadex.memories.memory.edit.MemoryCreateActivity

@Composable
fun HomeMemoryList(viewModel: HomeViewModel) {
    val memoryCount by viewModel.memoryCount.observeAsState()

    // observeAsState without an initial value yields null before the first emission, so a null
    // count is treated as 0 and the empty view shows until a positive count arrives.
    if ((memoryCount?:0) > 0) {
        HomeMemoryListView(viewModel)
    } else {
        HomeMemoryEmptyView()
    }
}

@Composable
fun HomeMemoryListView(viewModel: HomeViewModel) {
    val context = LocalContext.current
    // A blank MemoryRecord stands in until topItem emits, so HomeTopMemoryView always receives a
    // non-null record.
    val topItem by viewModel.topItem.observeAsState(initial = MemoryRecord())
    val scrollState = rememberScrollState()
    val filterdRecords by viewModel.filterdRecords.observeAsState()
    var showDialog by remember { mutableStateOf(false) }
    // -1 means no record is selected, and onConfirm deletes only for ids of 0 or more.
    var selectedId by remember { mutableStateOf(-1) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column {
            // Top
            HomeTopMemoryView(topItem)
            
            // Filter
            HomeTagsView(viewModel)

            // Content
            val records = filterdRecords
            // Only reached when memoryCount is above 0, so an empty or null filtered list means
            // the chosen tag matched nothing, and a message is shown instead of an empty column.
            if (records != null && records.isNotEmpty()) {

                Column(
                    modifier = Modifier
                        .offset(y = (-20).dp)
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                ) {
                    for (item in records) {
                        // Keyed by item, so a cell keeps the same lambda across recompositions and
                        // gets a new one only when its record changes.
                        val onClick = remember(item) {
                            {
                                selectedId = item.id
                                showDialog = true
                            }
                        }
                        HomeMemoryCell(item, onClick)
                    }

                    // Leaves 20dp of blank space after the last cell at the end of the scroll.
                    Spacer(
                        modifier = Modifier.height(20.dp)
                    )
                }
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ){
                    Text(
                        text = stringResource(id = R.string.category_is_empty),
                        modifier = Modifier.padding(bottom = 100.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
               }
            }
        }


        // Rebuilt only if the context changes, and each tap starts MemoryCreateActivity.
        val onAdd = remember(context) {
            {
                context.startActivity(Intent(context, MemoryCreateActivity::class.java))
            }
        }

        // Declared after the Column inside the Box, so it draws over the list at the bottom-right
        // corner.
        IconButton(
            onClick = onAdd,
            modifier = Modifier
                .align(alignment = Alignment.BottomEnd)
                .padding(horizontal = 0.dp, vertical = 15.dp)
                .width(82.dp)
                .height(82.dp)
        ) {
            ComposableSingletonsHomeView.addButtonImage()
        }


        // The dialog is composed only while showDialog is true, so the showDialog passed to
        // ConfirmDialog below is always true here.
        if (showDialog) {
            val onConfirm = remember(viewModel) {
                {
                    // Guards against the -1 sentinel, so a confirm with no selection only closes
                    // the dialog.
                    if (selectedId >= 0) {
                        viewModel.deleteRecord(selectedId)
                    }

                    showDialog = false
                    selectedId = -1
                }
            }
            // Created once with no keys. It writes through the state delegates, so it still resets
            // the current values.
            val onDismiss = remember() {
                {
                    showDialog = false
                    selectedId = -1
                }
            }

            ConfirmDialog(
                showDialog,
                stringResource(R.string.delete_confirm),
                dialogBannerId,
                onConfirm,
                onDismiss
            )
        }
    }
}

@Composable
fun HomeMemoryEmptyView() {
    val context = LocalContext.current

    // BottomCenter alignment puts the prompt and button at the bottom of the screen, and the
    // trailing 30dp spacer lifts them off the edge.
    Box(
        modifier= Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.BottomCenter,
    ){
        Column(
            modifier = Modifier
                .wrapContentSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.home_empty_text),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            Spacer(modifier = Modifier.height(10.dp))

            // Unlike the list view's button, this one starts AddOfficialMemoryActivity.
            val onAdd = remember(context) {
                {
                    context.startActivity(Intent(context, AddOfficialMemoryActivity::class.java))
                }
            }

            IconButton(
                onClick = onAdd,
                modifier = Modifier.width(82.dp).height(82.dp)
            ) {
                ComposableSingletonsHomeView.emptyListAddButtonImage()
            }

            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

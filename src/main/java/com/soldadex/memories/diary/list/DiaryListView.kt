/*
 * Builds the diary tab from the view model's LiveData, choosing among the lock screen, an empty
 * message and the list of entries grouped by day. The add button and an image viewer are layered
 * over the list. A card tap opens DiaryDetailActivity with its record id, and the add button opens
 * DiaryEditActivity with none. Calendar taps reach this screen only through scrollEvent and
 * scrollIndex, while image taps set local state that opens the viewer.
 */
package com.soldadex.memories.diary.list

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R
import com.soldadex.memories.components.password_input.LockVerifiyScreen
import com.soldadex.memories.diary.detail.DiaryDetailActivity
import com.soldadex.memories.diary.edit.DiaryEditActivity

/**
 * The diary tab: top bar with calendar and search, the entries grouped by day, and the new-entry
 * button. While a diary password is set and not yet entered, the lock screen shows instead.
 */
@Composable
fun DiaryListView(viewModel: DiaryListViewModel) {
    val context = LocalContext.current
    val diaryList by viewModel.displayDiaryList.observeAsState(emptyList())
    // The empty message below is chosen by this count, not by diaryList's size.
    val diaryCount by viewModel.diaryCount.observeAsState(0)
    val scrollEvent by viewModel.scrollEvent.observeAsState()
    val showPasswordDialog by viewModel.showPasswordDialog.observeAsState(false)
    // Created before the early return below, so this state object stays in composition while the
    // lock screen shows.
    val listState = rememberLazyListState()

    // The images and start page for the viewer are set together by an image tap before showViewer
    // turns it on.
    var viewerImages by remember { mutableStateOf<List<String>>(emptyList()) }
    var viewerPage by remember { mutableStateOf(0) }
    var showViewer by remember { mutableStateOf(false) }

    // Each calendar tap gives a new event value; the index is that day's first row.
    LaunchedEffect(scrollEvent) {
        // scrollIndex is read from the view model rather than carried in the event, and is used
        // only when it falls inside the current list: index 5 with 3 rows does nothing.
        if (scrollEvent != null && viewModel.scrollIndex < diaryList.size) {
            listState.animateScrollToItem(viewModel.scrollIndex)
        }
    }

    // While locked, the whole tab is replaced by the lock screen; onFinished clears the flag, so
    // the next recomposition leaves this branch.
    if (showPasswordDialog) {
        LockVerifiyScreen(onFinished = { viewModel.showPasswordDialog(false) })
        return
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            // The lock button calls showPasswordDialog with no argument, while the lock screen's
            // finish passes false.
            DiaryListTopBar(viewModel, onLockClick = { viewModel.showPasswordDialog() })

            if (diaryCount == 0) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The bottom padding lifts the text above the centre.
                    Text(
                        text = stringResource(R.string.diary_empty_text),
                        modifier = Modifier.padding(bottom = 100.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            } else {
                // weight(1f) gives the list the height left under the top bar; the 100dp bottom
                // padding lets the last cells scroll up past the 82dp add button.
                LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentPadding = PaddingValues(top = 8.dp, bottom = 100.dp)
                ) {
                    items(diaryList) { cellModel ->
                        // A new day's first cell gets more room above it than entries of the same day.
                        Spacer(modifier = Modifier.height(if (cellModel.showDate) 16.dp else 8.dp))
                        DiaryListCell(
                            cellModel,
                            viewModel,
                            onCardClicked = {
                                cellModel.record?.let {
                                    // Uses the same "recordId" Int extra key that
                                    // DiaryEditActivity reads.
                                    val intent = Intent(context, DiaryDetailActivity::class.java)
                                    intent.putExtra("recordId", it.id)
                                    context.startActivity(intent)
                                }
                            },
                            onImageClicked = { images, index ->
                                viewerImages = images
                                viewerPage = index
                                showViewer = true
                            }
                        )
                    }
                }
            }
        }

        // Starts DiaryEditActivity with no recordId extra, so it reads -1 and opens in create
        // mode.
        IconButton(
            onClick = { context.startActivity(Intent(context, DiaryEditActivity::class.java)) },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(vertical = 15.dp)
                .size(82.dp)
                .testTag("diary_add")
        ) {
            Image(
                painter = painterResource(id = R.drawable.home_add_btn),
                contentDescription = null
            )
        }

        // Composed only while open, so the pager starts on the tapped image each time.
        if (showViewer) {
            // visible is passed as true because the if above already decides whether the viewer is
            // shown.
            ImagesViewer(
                visible = true,
                imageUrls = viewerImages,
                initialPage = viewerPage,
                onDismiss = { showViewer = false }
            )
        }
    }
}

/*
 * Renders the detail screen for one diary record: a top bar, a scrollable content card and a
 * floating edit button, with share, more and delete-confirm dialogs stacked over them.
 * DiaryDetailView holds three boolean states that decide which dialog shows, and the top bar and
 * more dialog only change those flags through callbacks. DiaryDetailContentView observes the view
 * model's diaryRecord LiveData, copies each field into local display state, and asks the view
 * model to reload when a DiaryChangedEvent arrives on GlobalEventBus. The back button and the
 * delete flow cast the context to Activity, so this UI must be hosted in one.
 */
package com.soldadex.memories.diary.detail

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.soldadex.memories.R
import com.soldadex.memories.database.diary.DiaryFeeling
import com.soldadex.memories.database.diary.DiaryRecord
import com.soldadex.memories.diary.edit.DiaryEditActivity
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.DateUtil
import com.soldadex.memories.global.GlobalEvent
import com.soldadex.memories.global.GlobalEventBus
import com.soldadex.memories.global.timestampToDateText
import com.soldadex.memories.global.timestampToWeekDay
import com.soldadex.memories.home.views.ConfirmDialog
import com.soldadex.memories.ui.theme.MemoriesTheme

/**
 * 日记详情页：日记内容卡片 + 底部编辑按钮
 */
@Composable
fun DiaryDetailView(viewModel: DiaryDetailViewModel) {
    val context = LocalContext.current
    // Dialog visibility flags are kept here so the child dialogs hold no state of their own; they
    // survive recomposition but reset when the screen leaves composition.
    val showShareDialog = remember { mutableStateOf(false) }
    val showMoreDialog = remember { mutableStateOf(false) }
    val showDeleteConfirm = remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()

    // Children of this Box are stacked in declaration order, so the edit button and the dialogs
    // declared after the Column draw above the content card.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.background)) {
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding()
        ) {
            DiaryDetailTopBar(
                viewModel = viewModel,
                onShareClick = { showShareDialog.value = true },
                onMoreClick = { showMoreDialog.value = true }
            )

            Spacer(modifier = Modifier.height(8.dp))

            // 中间日记内容卡片
            Column(modifier = Modifier
                .fillMaxWidth()
                .systemBarsPadding()
                .padding(horizontal = 10.dp)
                .padding(bottom = 10.dp)
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(8.dp))
                .verticalScroll(scrollState))
            {
                DiaryDetailContentView(
                    viewModel = viewModel,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 10.dp)
                        .background(
                            MaterialTheme.colorScheme.surface,
                            shape = RoundedCornerShape(8.dp)
                        )
                )
            }
        }

        // 底部编辑按钮
        Box(
            modifier = Modifier.fillMaxSize()
                .systemBarsPadding()
                .padding(end = 16.dp, bottom = 25.dp),
            contentAlignment = Alignment.BottomEnd
        ) {
            // Opens the editor only when the view model has a record id; with a null id the tap
            // does nothing. The id is passed under the "recordId" extra key, which must match the
            // key the edit activity reads.
            IconButton(
                onClick = {
                    viewModel.diaryRecordId?.let {
                        val intent = Intent(context, DiaryEditActivity::class.java)
                        intent.putExtra("recordId", it)
                        context.startActivity(intent)
                    }
                },
                modifier = Modifier.size(82.dp)
            ) {
                ComposableSingletonsDiaryDetailView.editButtonImage()
            }
        }

        // 分享对话框
        DiaryDetailShareDialog(
            showShareDialog.value,
            viewModel,
            { showShareDialog.value = false },
            { showShareDialog.value = false }
        )

        // 更多操作弹窗 (删除/分享)
        DiaryDetailMoreDialog(
            showMoreDialog.value,
            { showMoreDialog.value = false },
            {
                // Clearing the more flag before raising the confirm flag keeps the two dialogs
                // from showing together.
                showMoreDialog.value = false
                showDeleteConfirm.value = true
            },
            {
                showMoreDialog.value = false
                // This menu's share action calls AppUtil.shareApp with the screen's context, while
                // the top bar's share button opens DiaryDetailShareDialog instead.
                AppUtil.shareApp(context)
            }
        )

        // 删除确认框
        val deleteConfirm = stringResource(R.string.delete_confirm)
        // Confirm deletes the record, clears the flag, then finishes the Activity. The cast throws
        // ClassCastException if LocalContext is not an Activity.
        ConfirmDialog(
            showDeleteConfirm.value,
            deleteConfirm,
            onConfirmAction = {
                viewModel.deleteDiaryRecord()
                showDeleteConfirm.value = false
                (context as Activity).finish()
            },
            onDismiss = { showDeleteConfirm.value = false }
        )
    }
}

/**
 * 日记详情页顶部工具栏：返回、分享、更多按钮
 */
@Composable
fun DiaryDetailTopBar(viewModel: DiaryDetailViewModel, onShareClick: () -> Unit, onMoreClick: () -> Unit) {
    val context = LocalContext.current

    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .height(52.dp),
        verticalAlignment = Alignment.CenterVertically)
    {
        // Back finishes the hosting Activity directly, with the same Activity cast as the delete
        // flow.
        IconButton(
            // 返回按钮
            onClick = { (context as Activity).finish() },
            modifier = Modifier.size(44.dp)
        ) {
            ComposableSingletonsDiaryDetailView.backIcon()
        }
        // The weighted spacer takes all leftover width, pushing the share and more buttons to the
        // right edge.
        Spacer(modifier = Modifier.weight(1f))
        IconButton(
            // 分享按钮，点击显示分享对话框
            onClick = { onShareClick() },
            modifier = Modifier.size(44.dp)
        ) {
            ComposableSingletonsDiaryDetailView.shareIcon()
        }
        Spacer(modifier = Modifier.width(10.dp))
        IconButton( // 更多按钮，点击显示更多对话框
            onClick = { onMoreClick() },
            modifier = Modifier.size(44.dp)
        ) {
            ComposableSingletonsDiaryDetailView.moreIcon()
        }
    }
}

/**
 * Shows one record's date title, weekday and time, body text, photos, feeling and character count.
 * The enabled flag is only forwarded to DiaryDetailPhotoView.
 */
@Composable
fun DiaryDetailContentView(viewModel: DiaryDetailViewModel, modifier: Modifier = Modifier, enabled: Boolean = true) {
    val context = LocalContext.current
    // Null until the LiveData emits; while null, applyRecord changes nothing and the empty
    // defaults below are shown.
    val record = viewModel.diaryRecord.observeAsState().value
    // Display copies of the record's fields, starting empty so the layout renders before any
    // record is loaded.
    val diaryTitle = remember { mutableStateOf("") }
    val subTitle = remember { mutableStateOf("") }
    val diaryContent = remember { mutableStateOf("") }
    val diaryImages = remember { mutableStateOf(mutableListOf<String>()) }
    val diaryFeeling = remember { mutableStateOf(DiaryFeeling.NONE) }
    val wordCount = remember { mutableStateOf(0) }

    // Copies a record into the display state. A null record is skipped, so values from an earlier
    // record stay on screen.
    fun applyRecord(record: DiaryRecord?) {
        record?.let {
            val dateFormat =
                if (DateUtil.isThisYear(it.createTime)) "MMMM dd"
                else "MMMM dd, yyyy" // 'September 21, 2021'
            val weekDay = it.createTime.timestampToWeekDay() // 'Wednesday'
            val time = it.createTime.timestampToDateText("HH:mm") // '16:31'
            // 日记标题，显示日期，如 'September 21, 2021' 或者 'September 21'
            diaryTitle.value = it.createTime.timestampToDateText(dateFormat)
            // 周几 + 具体时间
            subTitle.value = "$weekDay · $time"
            /**
             * The character count set below is content.length, which counts UTF-16 characters, not
             * words: "Hello world" gives 11.
             */
            diaryContent.value = it.content
            // 图片
            if (it.imgJson?.isNotEmpty() == true) {
                // imgJson is parsed as a JSON array of strings, so ["a.jpg","b.jpg"] gives a
                // two-item list; a null or empty string clears the list instead.
                val images = Gson().fromJson(it.imgJson, Array<String>::class.java)
                diaryImages.value = images.toMutableList()
            } else {
                diaryImages.value = mutableListOf()
            }
            // 心情
            diaryFeeling.value = DiaryFeeling.fromValue(it.feeling)
            // 字数统计
            wordCount.value = it.content.length
        }
    }

    // Applied during composition so the first frame already reflects the observed record, and
    // again from the effect below each time the record key changes.
    applyRecord(record)
    // 监听日记变更
    LaunchedEffect(record) {
        applyRecord(record)
    }
    // 监听日记事件变更
    LaunchedEffect(Unit) {
        // Starts once when this view enters composition and keeps collecting until the effect is
        // cancelled as the view leaves.
        GlobalEventBus.events.collect { event ->
            when (event) {
                is GlobalEvent.DiaryChangedEvent -> {
                    // A DiaryChangedEvent reloads by id, with 0 used when the id is null; the
                    // result reaches the screen through the diaryRecord LiveData observed above.
                    viewModel.loadDiaryRecord(viewModel.diaryRecordId ?: 0)
                }
                else -> {}
            }
        }
    }

    Box(modifier = modifier) {
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            Spacer(modifier = Modifier.height(34.dp))
            Text(
                text = diaryTitle.value, color = MaterialTheme.colorScheme.onSurface,
                fontSize = 18.sp, fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = subTitle.value, color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp, fontWeight = FontWeight.Light,
            )
            Spacer(modifier = Modifier.height(14.dp))
            Text(
                text = diaryContent.value, color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp, fontWeight = FontWeight.Normal,
                style = TextStyle(letterSpacing = 1.sp, lineHeight = 24.sp)
            )
            // 照片
            Spacer(modifier = Modifier.height(16.dp))
            // With photos the gap before the feeling row is 16 + 16 dp; without them it is 16 + 20
            // dp.
            if (diaryImages.value.isNotEmpty()) {
                DiaryDetailPhotoView(diaryImages.value, enabled)
                Spacer(modifier = Modifier.height(16.dp))
            } else {
                Spacer(modifier = Modifier.height(20.dp))
            }
            // 心情显示
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A NONE feeling leaves this Row empty, so only the spacing remains above the
                // character count.
                if (diaryFeeling.value != DiaryFeeling.NONE) {
                    Image(
                        painter = painterResource(R.drawable.ic_diary_pick_feeling),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = diaryFeeling.value.title(context),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp
                    )
                }
            }
            // 字数统计
            Spacer(modifier = Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(R.drawable.ic_diary_text_count),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp)
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The count is passed as the format argument of the diary_text_count string
                // resource.
                Text(
                    text = stringResource(R.string.diary_text_count, wordCount.value),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }

            Spacer(modifier = Modifier.height(18.dp))
        }
    }
}

@Preview(showBackground = true)
@Composable
fun DiaryDetailViewPreview() {
    val context = LocalContext.current
    // Builds a real view model from the application context and loads record id 0, so the preview
    // shows whatever loadDiaryRecord yields for that id.
    val viewModel = DiaryDetailViewModel(context.applicationContext, true)
    viewModel.loadDiaryRecord(0)
    MemoriesTheme {
        DiaryDetailView(viewModel)
    }
}

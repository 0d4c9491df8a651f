/*
 * Shows a bottom-anchored dialog for choosing a diary feeling. It offers every DiaryFeeling except
 * NONE as icon-and-title cells in a five-column grid, plus a text row underneath that reports
 * NONE. Each tap calls onFeelingSelected first and onDismissRequest second, so the caller already
 * has the choice when it closes the dialog. The dialog keeps no state of its own: whether it shows
 * depends only on the caller's `visible` flag, and the previews render it open with callbacks that
 * do nothing.
 */
package com.soldadex.memories.diary.edit

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R
import com.soldadex.memories.components.AnimatedDialog
import com.soldadex.memories.database.diary.DiaryFeeling

/**
 * 日记心情选择弹窗（底部弹出）。
 *
 * @param visible 是否显示弹窗。
 * @param onDismissRequest 弹窗关闭回调（选中心情后也会调用）。
 * @param onFeelingSelected 用户选中心情后回调；[DiaryFeeling.NONE] 表示清除心情。
 */
@Composable
fun DiaryFeelingPickerDialog(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    onFeelingSelected: (DiaryFeeling) -> Unit,
) {
    // Alignment.BottomCenter pins the sheet to the bottom of the screen, and `visible` is handed
    // to the dialog unchanged.
    AnimatedDialog(
        isVisible = visible,
        alignment = Alignment.BottomCenter,
        onDismissRequest = onDismissRequest,
    ) {
        // NONE is left out here because the text row below offers it. The other entries keep their
        // enum declaration order, so an enum with NONE and ten other values gives ten cells, which
        // is two full rows of five.
        val feelings = DiaryFeeling.entries.filter { it != DiaryFeeling.NONE }

        // Only the top corners are rounded, so the sheet sits flush against the bottom edge.
        Box(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The bottom padding equals the navigation bar inset, which keeps the "no feeling" row
            // above the system bar. When there is no bar the inset is zero and nothing is added.
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.what_feelings_today),
                    modifier = Modifier.padding(top = 16.dp, bottom = 20.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )

                // The five fixed columns split the width equally after the 8dp gaps. Scrolling is
                // turned off, so every entry has to fit in the rows that are laid out.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(5),
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    userScrollEnabled = false,
                ) {
                    // Each cell looks up its own feeling by index, so its click handler reports
                    // that exact entry.
                    items(feelings.size) { index ->
                        val feeling = feelings[index]
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(5.dp)
                                .clickable {
                                    // The selection is delivered before the dismiss call, so the
                                    // caller can store the value before the dialog disappears.
                                    onFeelingSelected(feeling)
                                    onDismissRequest()
                                },
                            contentAlignment = Alignment.Center, // 格子内容居中
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // The widthIn cap and the 1:1 aspect ratio limit the icon to
                                // 54x54dp, and the icon can shrink further in a narrow cell. The
                                // content description is null because the title text below already
                                // names the feeling.
                                Image(
                                    painter = painterResource(feeling.iconResId()),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .widthIn(max = 54.dp)
                                        .aspectRatio(1f), // 图标始终为方形
                                    contentScale = ContentScale.Fit, // 仅缩放不裁剪，非方图整图展示居中
                                )
                                Spacer(Modifier.height(4.dp))
                                // A single line with an ellipsis stops a long title from wrapping
                                // and making its cell taller than its neighbours.
                                Text(
                                    text = feeling.title(LocalContext.current),
                                    modifier = Modifier.fillMaxWidth(),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    textAlign = TextAlign.Center,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                                Spacer(Modifier.height(4.dp))
                            }
                        }
                    }
                }

                HorizontalDivider()

                // The padding comes before clickable, so only the text itself responds to taps,
                // not the 16dp margin around it. Picking this row reports NONE, which clears the
                // feeling.
                Text(
                    text = stringResource(R.string.no_feeling),
                    modifier = Modifier
                        .padding(vertical = 16.dp)
                        .clickable {
                            onFeelingSelected(DiaryFeeling.NONE)
                            onDismissRequest()
                        },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp,
                )
            }
        }
    }
}

/**
 * Renders the dialog already visible, once in light mode and once in night mode, with callbacks
 * that do nothing.
 */
@Composable
@Preview("DiaryFeelingPickerDialogPreview - Light Mode")
@Preview("DiaryFeelingPickerDialogPreview - Dark Mode", uiMode = Configuration.UI_MODE_NIGHT_YES)
fun DiaryFeelingPickerDialogPreview() {
    DiaryFeelingPickerDialog(
        visible = true,
        onDismissRequest = {},
        onFeelingSelected = {},
    )
}

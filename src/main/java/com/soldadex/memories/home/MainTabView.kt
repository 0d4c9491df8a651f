/*
 * Shows the app's main screen: a content area that switches between three list screens, and a
 * bottom tab bar that chooses which one is shown. One remembered tab index is the only state here.
 * Tapping a tab writes that index, and the recomposition that follows picks the content branch and
 * restyles every tab's label and icon. The column is padded by the bottom system-bar inset, so the
 * rounded bar and the spacer under it sit above the system navigation area. Each view model is
 * handed unchanged to the screen of its tab.
 */
package com.soldadex.memories.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R
import com.soldadex.memories.diary.list.DiaryListView
import com.soldadex.memories.diary.list.DiaryListViewModel
import com.soldadex.memories.home.memorylist.HomeMemoryList
import com.soldadex.memories.home.memorylist.HomeViewModel
import com.soldadex.memories.home.widgets.WidgetListView
import com.soldadex.memories.home.widgets.WidgetListViewModel

/**
 * 主界面的TAB切换界面
 */
@Composable
fun MainTabView(
    memoryViewModel: HomeViewModel,
    widgetViewModel: WidgetListViewModel,
    diaryListViewModel: DiaryListViewModel
) {
    // Starts at 0, so the memory list shows first. Valid values are 0 to 2. The when below has no
    // branch for other values, and the indicator indexes tabPositions with this value directly.
    // Plain remember keeps the index across recompositions but not across activity recreation, so
    // the screen returns to tab 0 after a configuration change.
    var selectedTabIndex by remember { mutableStateOf(0) }
    val scope = rememberCoroutineScope()
    // Only the bottom side of the system bars is taken, so the column is padded above the
    // navigation bar while its top edge gets no status-bar padding here.
    val insets = WindowInsets.systemBars.only(WindowInsetsSides.Bottom)

    // The Surface fills the screen and supplies the theme's surface color and content color to
    // everything inside it.
    Surface(
        modifier = Modifier.fillMaxSize()
    ) {
        // 创建外层容器来维持全面屏底部空间
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(insets)
        ) {
            // 内容区
            when (selectedTabIndex) {
                // weight(1f) gives this box all the column height left after the 70dp bar and the
                // 20dp spacer. For example, an 800dp column after insets leaves 710dp for content.
                // Switching tabs removes the previous branch from composition, so state remembered
                // inside that screen is dropped, while its view model is kept because the caller
                // owns it.
                0 -> Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    HomeMemoryList(viewModel = memoryViewModel)
                }
                // Same layout as the other branches, so the bar stays in the same place whichever
                // tab is shown. Index 1 must match the second Tab below.
                1 -> Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    WidgetListView(viewModel = widgetViewModel)
                }
                // Index 2 pairs with the third Tab below. Adding a tab needs a new branch here, a
                // new Tab, and matching indices in both places.
                2 -> Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    DiaryListView(viewModel = diaryListViewModel)
                }
            }

            // 底部切换导航条
            val barShape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
            // The box and the TabRow inside it are both 70dp high and clipped to the same shape.
            // The background is also drawn with that shape, so only the top two corners are
            // rounded by 20dp. Nothing draws square corners outside the curve.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(70.dp)
                    .background(MaterialTheme.colorScheme.surface, barShape)
                    .clip(barShape) // 顶部圆角（丝滑小圆角）
                    .clipToBounds(),
                contentAlignment = Alignment.Center
            ) {
                // TabRow 内部 icon + text 垂直排列
                TabRow(
                    selectedTabIndex = selectedTabIndex,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(70.dp)
                        .clip(barShape), // 顶部圆角（丝滑小圆角）
                    containerColor = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                    indicator = { tabPositions ->
                        // 使用 Material3 的 PrimaryIndicator
                        TabRowDefaults.PrimaryIndicator(
                            modifier = Modifier
                                .tabIndicatorOffset(tabPositions[selectedTabIndex]),
                            color = MaterialTheme.colorScheme.primary
                        )
                    },
                    divider = {
                        HorizontalDivider(
                            thickness = 0.5.dp,
                            color = MaterialTheme.colorScheme.outlineVariant
                        )
                    }
                ) {
                    // The first Tab in the row is position 0 in tabPositions, so the order of
                    // these calls must follow the when branches above. Each tab compares the
                    // shared index with its own number to set three things: the selected flag, the
                    // label color (onSurface when selected, onSurfaceVariant otherwise) and which
                    // drawable is loaded. The icon has a null contentDescription, so accessibility
                    // services read only the text label. Labels are kept to one 12sp line and
                    // ellipsized if they are too long.
                    Tab(
                        selected = selectedTabIndex == 0,
                        onClick = { selectedTabIndex = 0 },
                        text = {
                            Text(
                                text = stringResource(R.string.memory_tab),
                                color = if (selectedTabIndex == 0)
                                    MaterialTheme.colorScheme.onSurface
                                else 
                                    MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        },
                        icon = {
                            Image(
                                painter = painterResource(
                                    id = if (selectedTabIndex == 0) R.drawable.memory_tab_selected else R.drawable.memory_tab
                                ),
                                contentDescription = null,
                                modifier = Modifier.size(26.dp)
                            )
                        }
                    )
                    // Second tab, index 1. It uses the same selection checks as the first tab,
                    // with its own string and its selected and unselected drawables.
                    Tab(
                        selected = selectedTabIndex == 1,
                        onClick = { selectedTabIndex = 1 },
                        text = {
                            Text(
                                text = stringResource(R.string.widget_tab),
                                color = if (selectedTabIndex == 1)
                                    MaterialTheme.colorScheme.onSurface
                                else 
                                    MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        },
                        icon = {
                            Image(
                                painter = painterResource(
                                    id = if (selectedTabIndex == 1) R.drawable.widget_tab_selected else R.drawable.widget_tab
                                ),
                                contentDescription = null,
                                modifier = Modifier.size(26.dp)
                            )
                        }
                    )
                    // Third tab, index 2. Tapping it sets the index to 2, which also moves the
                    // indicator to tabPositions[2] and shows the diary branch.
                    Tab(
                        selected = selectedTabIndex == 2,
                        onClick = { selectedTabIndex = 2 },
                        text = {
                            Text(
                                text = stringResource(R.string.diary_tab),
                                color = if (selectedTabIndex == 2)
                                    MaterialTheme.colorScheme.onSurface
                                else 
                                    MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        },
                        icon = {
                            Image(
                                painter = painterResource(
                                    id = if (selectedTabIndex == 2) R.drawable.diary_tab_selected else R.drawable.diary_tab
                                ),
                                contentDescription = null,
                                modifier = Modifier.size(26.dp)
                            )
                        }
                    )
                }
            }
            // 底部留白，背景与导航条一致
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp)
                    .background(MaterialTheme.colorScheme.surface)
            )
        }
    }
}

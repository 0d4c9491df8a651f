/*
 * Builds the diary list's top bar. It holds a lock icon, a tappable date and arrow that expands or
 * collapses the month calendar, and a search icon that opens a search bar drawn over everything
 * else. Two local flags, showCalendar and showSearchBar, drive all of the animated parts. A
 * boolean in PreferencesHelper decides whether the calendar starts open. SearchBar only reports a
 * keyword or a cancel through its callbacks, and DiaryListTopBar forwards them to the view model's
 * searchDiaryByKeyword and clearSearch.
 */
package com.soldadex.memories.diary.list

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.soldadex.memories.R
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.timestampToDateText

@Composable
fun DiaryListTopBar(viewModel: DiaryListViewModel, onLockClick: () -> Unit) {

    // Only the first locale's language is checked. "zh" gets the Chinese month-day pattern, and
    // English or any other language falls through to the full month name followed by a two-digit
    // day.
    val language = LocalContext.current.resources.configuration.locales[0].language
    val dateFormat = when (language) {
        "zh" -> "MM月dd日"
        "en" -> "MMMM dd"
        else -> "MMMM dd"
    }
    // This is the current clock time, formatted with the pattern chosen above. It is recomputed on
    // each recomposition, so it shows today rather than any date picked in the calendar.
    val dateTime = System.currentTimeMillis().timestampToDateText(dateFormat)

    // 读取保存状态：首次进入时展开日历，之后默认收起
    val hasShowCalendar = PreferencesHelper.getBoolean("hasShowCalendar", false)
    // remember keeps only the first value read, so the calendar starts expanded only while the
    // flag is still false, which is the very first time this screen is shown. Later reads return
    // true after the effect below has written it, but they no longer change showCalendar.
    val showCalendar = remember { mutableStateOf(!hasShowCalendar) }
    val showSearchBar = remember { mutableStateOf(false) }
    // Keyed on Unit, this runs once each time the bar enters composition. It writes the flag only
    // after the first frame has already read false, so the calendar is expanded just that once.
    LaunchedEffect(Unit) {
        PreferencesHelper.setBoolean("hasShowCalendar", true)
    }

    // 使用 Box 作为最外层容器，让所有子元素都从顶部开始
    Box(
        modifier = Modifier.wrapContentSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // 主内容区域：按钮 + 日历
        Column(
            modifier = Modifier.wrapContentSize()
        ) {
            // The row has a fixed height of 52dp. The two weight(1f) spacers share the free width
            // equally, and both icons are 22dp with 24dp outer spacers, so the date and arrow
            // group lands in the horizontal middle.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Spacer(Modifier.width(24.dp))

                Icon(
                    painter = painterResource(R.drawable.ic_lock),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp).clickable {
                        // No state here changes on tap; the caller decides what locking means.
                        onLockClick()
                    }
                )

                Spacer(Modifier.weight(1f))
                // Passing its own interaction source with a null indication makes the whole
                // date-and-arrow group toggle without a ripple. The single flag it flips drives
                // the arrow rotation, the date text and the calendar panel together.
                Row(
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        showCalendar.value = !showCalendar.value
                    },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // 箭头旋转动画
                    val rotation by animateFloatAsState(targetValue = if (showCalendar.value) 180f else 0f, label = "ArrowRotation")
                    // The date text is visible only while the calendar is collapsed. Expanding and
                    // shrinking horizontally lets the group's width animate, so the arrow slides
                    // instead of jumping.
                    AnimatedVisibility(
                        visible = !showCalendar.value,
                        enter = fadeIn() + expandHorizontally(),
                        exit = fadeOut() + shrinkHorizontally()
                    ) {
                        Spacer(Modifier.width(11.dp))
                        Text(
                            modifier = Modifier.padding(horizontal = 4.dp),
                            text = dateTime
                        )
                    }
                    // The rotation animates between 0 degrees when the calendar is collapsed and
                    // 180 degrees when it is open, so the arrow flips its direction with each
                    // toggle.
                    Image(
                        modifier = Modifier.size(11.dp).rotate(rotation),
                        painter = painterResource(id = R.drawable.down_arrow),
                        contentDescription = null
                    )
                }

                Spacer(Modifier.weight(1f))

                Icon(
                    painter = painterResource(R.drawable.diary_search),
                    contentDescription = null,
                    modifier = Modifier
                        .size(22.dp)
                        .clickable {
                            // This only opens the bar. Closing happens solely through SearchBar's
                            // onCancel below.
                            showSearchBar.value = true
                        }
                )

                Spacer(Modifier.width(24.dp))
            }
            // This sits inside the Column, so showing the month view grows the column's height
            // below the 52dp row.
            AnimatedVisibility(
                visible = showCalendar.value,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut()
            ) {
                DiaryListMonthView(viewModel)
            }
        }

        // 搜索栏：覆盖在所有内容上方，从顶部开始显示
        androidx.compose.animation.AnimatedVisibility(
            visible = showSearchBar.value,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut()
        ) {
            // The search bar is placed after the Column in the Box, so it is drawn on top of the
            // row and calendar from the top-start corner. AnimatedVisibility disposes it once
            // hidden, which resets its typed text on every reopen. Cancel both hides it and clears
            // the view model's search.
            SearchBar(
                onCancel = {
                    showSearchBar.value = false
                    // 清空搜索条件
                    viewModel.clearSearch()
                },
                onSearch = { keyword ->
                    // 更新搜索的关键字
                    viewModel.searchDiaryByKeyword(keyword)
                }
            )
        }
    }
}

/**
 * Offers a single-line keyword field, a cancel text and a search icon. It holds only the typed
 * text and focus, and it reports results upward through onSearch and onCancel without touching any
 * view model itself.
 */
@Composable
private fun SearchBar(
    onCancel: () -> Unit,
    onSearch: (String) -> Unit
) {
    // Starts empty each time the bar enters composition.
    var searchText by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Focus is requested once after entering composition, so typing can begin without tapping the
    // field. Tapping the bordered box later calls requestFocus again.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // Padding comes before background here, so the 16dp and 8dp margins stay unpainted and only
    // the inner area gets the background colour.
    Row(
        modifier = Modifier
            .wrapContentHeight()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .background(MaterialTheme.colorScheme.background),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 搜索输入框
        Box(
            modifier = Modifier
                .weight(1f)
                .height(44.dp)
                .background(color = MaterialTheme.colorScheme.surface, shape = RoundedCornerShape(8.dp))
                .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
                .clickable { focusRequester.requestFocus() },
            contentAlignment = Alignment.CenterStart
        ) {
            // The IME action is set to Search, so the keyboard's action key fires onSearch below
            // rather than inserting a newline.
            BasicTextField(
                value = searchText,
                onValueChange = { searchText = it },
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .focusRequester(focusRequester),
                textStyle = TextStyle(fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurface),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                        if (searchText.isNotEmpty()) {
                            // The keyboard is hidden and focus is cleared even when the text is
                            // empty. For example, pressing search with "" only dismisses the
                            // keyboard and sends nothing.
                            onSearch(searchText)
                        }
                    }
                ),
                singleLine = true
            )
        }
        Spacer(Modifier.width(8.dp))
        
        // 取消按钮
        Text(
            modifier = Modifier
                .clickable {
                    // Focus is released from the text field before the parent hides the bar and
                    // clears the search.
                    focusManager.clearFocus()
                    onCancel()
                }
                .padding(8.dp),
            text = stringResource(R.string.cancel),
            fontSize = 14.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.width(12.dp))
        // This is enabled only while text is non-empty. Unlike the keyboard path, it sends the
        // keyword without hiding the keyboard or clearing focus.
        Icon(
            painter = painterResource(R.drawable.diary_search),
            contentDescription = null,
            modifier = Modifier
                .size(22.dp)
                .clickable(
                    enabled = searchText.isNotEmpty()
                ) {
                    onSearch(searchText)
                }
        )
    }
}

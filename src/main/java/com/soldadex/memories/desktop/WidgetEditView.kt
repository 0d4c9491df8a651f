/*
 * Builds a Compose screen for configuring a widget: a preview of it, a row of styles, a list of
 * memories to choose from, and a save button pinned to the bottom. State lives in
 * WidgetEditViewModel. The screen observes its LiveData with observeAsState, reports a chosen
 * memory through updateMemoryId, and calls saveWidget either directly or, when needShowRewardAd
 * returns true, only after a reward ad reports success. The preview hosts a View layout inside
 * AndroidView, and its update block inflates the style's layout again into a FrameLayout and fills
 * the TextViews and ImageViews from the chosen MemoryRecord. For the ad path to work, the
 * composition's context must implement RewardAdLoader.
 */
package com.soldadex.memories.desktop

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.isVisible
import com.soldadex.memories.R
import com.soldadex.memories.ad_manager.RewardAdLoader
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.dayCount
import com.soldadex.memories.database.memory.dayUnit
import com.soldadex.memories.database.memory.nextTargetDate
import com.soldadex.memories.database.memory.targetDateText
import com.soldadex.memories.database.widget.allWidgetStyleList
import com.soldadex.memories.database.widget.widgetStyleMap
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.dateText
import com.soldadex.memories.global.ddMMText
import com.soldadex.memories.global.rewardId
import com.soldadex.memories.home.views.MemoryBGType
import com.soldadex.memories.ui.theme.MemoriesTheme
import kotlin.math.abs

@Composable
fun WidgetEditView(viewModel: WidgetEditViewModel) {

    // Used for the toast, the cast to RewardAdLoader and the string lookups.
    val context = LocalContext.current

    // observeAsState gives null until each LiveData has a value, so every read below allows for
    // null.
    val canSaveState = viewModel.canSave.observeAsState()
    val recordState = viewModel.currenRecord.observeAsState()
    val styleState = viewModel.currentStyle.observeAsState()
    val needAdState = viewModel.needAd.observeAsState()

    // The spinner flag is kept locally rather than in the view model, so it resets if this
    // composable leaves the composition.
    var loading by remember { mutableStateOf(false) }

    Box(
        Modifier
            .fillMaxWidth()
            .systemBarsPadding()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        // The 66dp bottom padding leaves room for the save button, which is drawn over this column
        // inside the same Box.
        Column(
            Modifier
                .fillMaxSize()
                .padding(bottom = 66.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top bar
            Spacer(modifier = Modifier.height(44.dp))
            WidgetEditTopBar()

            // Widget preview
            Spacer(modifier = Modifier.height(20.dp))
            // Either value may be null. The preview then falls back to style 0 and the default
            // texts.
            WidgetPreview(recordState.value, styleState.value)

            // Style picker
            Spacer(modifier = Modifier.height(40.dp))
            WidgetStylePicker(viewModel)

            // Memory picker
            Spacer(modifier = Modifier.height(40.dp))
            MemoryPicker(viewModel)
        }

        // Declared after the column, so it is drawn on top of it at the bottom centre.
        Box(
            Modifier
                .padding(bottom = 20.dp)
                .align(Alignment.BottomCenter),
            contentAlignment = Alignment.TopStart
        ) {
            // Save button
            Button(
                onClick = {
                    if (viewModel.needShowRewardAd()) {
                        // The spinner is shown while the reward ad loads. Saving happens only
                        // after the ad reports success.
                        loading = true
                        (context as RewardAdLoader).showRewardAd(rewardId, {
                        }, { success ->
                            loading = false
                            // Any false result leaves the widget unsaved and shows a long toast
                            // asking the user to try later.
                            if (success) {
                                viewModel.saveWidget()
                            }
                            else {
                                Toast.makeText(context, context.getString(R.string.ad_load_faile_try_later), Toast.LENGTH_LONG).show()
                            }
                        })
                    }
                    else {
                        // No ad is needed, so the widget is saved at once.
                        viewModel.saveWidget()
                    }
                },
                enabled = canSaveState.value ?: false
            ) {
                Text(
                    text = stringResource(R.string.save)
                )
            }
            // A null needAd value is treated as no ad, so no badge is drawn.
            if (needAdState.value == true) {
                // The badge is placed at the top-right corner of the save button.
                Image(
                    painter = painterResource(R.drawable.widget_ad),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.TopEnd).size(36.dp, 18.dp)
                )
            }
        }

        // The outer Box centres its content, so the spinner sits over the middle of the screen.
        if (loading) {
            CircularProgressIndicator(Modifier.size(40.dp), strokeWidth = 4.dp)
        }
    }
}

@Composable
fun WidgetEditTopBar() {
    val context = LocalContext.current

    Row(
        Modifier
            .height(52.dp)
            .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(13.dp))
        // Back closes the hosting activity. If the context is not an Activity, the safe cast gives
        // null and nothing happens.
        IconButton(
            onClick = {
                val activity = context as? Activity
                activity?.finish()
            },
            modifier = Modifier
                .size(44.dp)
        ) {
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                contentDescription = stringResource(R.string.close),
            )
        }
        Spacer(Modifier.weight(1f))
        Text(
            text = stringResource(R.string.config_widget)
        )
        // The trailing spacers match the 13dp gap and the 44dp button on the left, which keeps the
        // title centred.
        Spacer(Modifier.weight(1f))
        Spacer(Modifier.width(44.dp))
        Spacer(Modifier.width(13.dp))
    }
}

@Composable
fun WidgetPreview(record: MemoryRecord?, styleId: Int?) {

    val context = LocalContext.current

    // The preview is a square whose side is the widget width, in dp.
    val widgetWidthDp = AppUtil.getWidgetWidthInDp(context)

    // Clipping to rounded corners also trims the corners of the inflated layout inside.
    Box(
        modifier = Modifier
            .width(widgetWidthDp.dp)
            .height(widgetWidthDp.dp)
            .clip(RoundedCornerShape(20.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // The factory runs once to build the container. The update runs on each recomposition and
        // re-inflates with the current style and record.
        AndroidView(
            factory = { ctx ->
                createViewForState(ctx, styleId ?: 0)
            },
            update = { view ->
                loadLayoutIntoContainer(view, context, styleId ?: 0, record)
            }
        )
    }
}

/**
 * Creates the FrameLayout that AndroidView keeps for the life of the preview. Its child is
 * replaced on each update by loadLayoutIntoContainer.
 */
private fun createViewForState(context: Context, styleId: Int): FrameLayout {
    return FrameLayout(context).apply {
        val layoutId = widgetStyleMap[styleId]?.layoutId ?: R.layout.widget_layout_default
        loadLayoutIntoContainer(this, context, layoutId, null)
    }
}

/**
 * Replaces the container's only child with a freshly inflated and filled layout for the given
 * style.
 */
private fun loadLayoutIntoContainer(container: FrameLayout, context: Context, styleId: Int, record: MemoryRecord?) {

    // Each update throws away the old child and inflates a fresh one, so a view hidden for one
    // record, like the day unit on a zero count, never stays hidden for the next.
    container.removeAllViews()

    // widgetStyleMap has no entry for an unknown id, so the default layout is used, and
    // setupWidgetView then also sees a null style.
    val layoutId = widgetStyleMap[styleId]?.layoutId ?: R.layout.widget_layout_default

    // attachToRoot is false so the container's layout params are applied, but the view is only
    // added after it has been filled.
    val view = LayoutInflater.from(context).inflate(layoutId, container, false)

    // The view is filled before addView, so the container never shows an unfilled layout.
    setupWidgetView(view, context, styleId, record)

    container.addView(view)
}

/**
 * Every findViewById result is handled with ?., so a style layout that lacks one of these views
 * simply skips that part.
 */
private fun setupWidgetView(view: View, context: Context, styleId: Int, currentRecord: MemoryRecord?) {

    // Null for an unknown style id. In that case showDDMM and frameImage are treated as off.
    val style = widgetStyleMap[styleId]

    // Update title TextView
    view.findViewById<TextView>(R.id.widget_title)?.text = currentRecord?.title ?: context.getText(R.string.memory_default_title)

    // Update day count and unit
    val dayCount = abs(currentRecord?.dayCount() ?: 0)
    // The sign is dropped, so -5 and 5 both show 5. With no record the count is 0 and the today
    // text is shown.
    view.findViewById<TextView>(R.id.widget_day_count)?.apply {
        if (dayCount == 0) {
            text = context.getString(R.string.today)
        }
        else {
            text = dayCount.toString()
        }
    }
    view.findViewById<TextView>(R.id.widget_day_unit)?.apply {
        if (dayCount == 0) {
            // The unit is cleared and hidden. The next update inflates a fresh view, so the unit
            // reappears when the count is not 0.
            text = ""
            this.isVisible = false
        }
        else {
            // Here dayUnit receives the context, unlike the Compose cell, which calls it without
            // one.
            text = currentRecord?.dayUnit(context) ?: ""
        }
    }

    // Update target date
    view.findViewById<TextView>(R.id.widget_target_date)?.apply {
        // A missing style makes this false, so the full date is formatted with the app's date
        // pattern.
        if (style?.showDDMM == true) {
            // With no record, the text becomes null and the view stays empty.
            text = currentRecord?.nextTargetDate()?.ddMMText()
        }
        else {
            text = currentRecord?.nextTargetDate()?.dateText(AppUtil.getDateFormatPattern(context))
        }
    }

    // Update background image
    view.findViewById<ImageView>(R.id.widget_background)?.apply {
        // Style 0 shows the memory's own background, other styles use their fixed one
        if (styleId == 0) {
            // A custom background is a file path decoded into a bitmap. If the file does not
            // decode, the image from the layout is kept.
            if (currentRecord?.bgType == MemoryBGType.Custom.value) {
                currentRecord?.bgImagePath?.let { path ->
                    val bmp = BitmapFactory.decodeFile(path)
                    bmp?.let { setImageBitmap(it) }
                }
            } else {
                // Built-in backgrounds are looked up by drawable name at run time.
                val name = currentRecord?.bgImageName
                name?.let {
                    // getIdentifier returns 0 when no drawable has that name.
                    val resId = context.resources.getIdentifier(it, "drawable", context.packageName)
                    setImageResource(resId)
                }
            }
        }
        else {
            // Fixed styles use their sBGName. An unknown style falls back to memory_bg_01.
            val resId = context.resources.getIdentifier(style?.sBGName ?: "memory_bg_01", "drawable", context.packageName)
            setImageResource(resId)
        }
    }

    // Update frame image
    view.findViewById<ImageView>(R.id.widget_frame_image)?.apply {
        // Only styles that name a frameImage change the frame. Other styles keep the image set in
        // the layout.
        style?.frameImage?.let { setImageResource(context.resources.getIdentifier(it, "drawable", context.packageName)) }
    }
}

@Composable
fun WidgetStylePicker(viewModel: WidgetEditViewModel) {
    val styleState = viewModel.currentStyle.observeAsState()
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Items are indexed into allWidgetStyleList, so the list's order is the on-screen order.
        items(allWidgetStyleList.size) { itemIndex ->
            WidgetStyleItem(allWidgetStyleList[itemIndex], viewModel, styleState)
        }
    }
}

@Composable
fun MemoryPicker(viewModel: WidgetEditViewModel) {
    // Null until the records arrive, and then no cells are drawn.
    val memoryRecordsState = viewModel.memoryRecords.observeAsState()
    val scrollState = rememberScrollState()
    val currentMemoryIdState = viewModel.currentMemoryId.observeAsState()

    // The offset draws the list 20dp higher without changing the space it takes in the layout.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .offset(y = (-20.dp))
            .verticalScroll(scrollState),
        horizontalAlignment = Alignment.Start
    ) {

        memoryRecordsState.value?.forEach { record ->
            // A record is highlighted only when its id equals the current memory id.
            val isSelected = record.id == currentMemoryIdState.value
            // A tap only passes the id to the view model. The highlight moves once currentMemoryId
            // emits that id back.
            MemoryPickerCell(
                record = record,
                isSelected = isSelected,
                onSelected = { viewModel.updateMemoryId(record.id) }
            )
        }
    }
}

@Composable
fun MemoryPickerCell(record: MemoryRecord, isSelected: Boolean, onSelected: () -> Unit) {

    // The picker cells always use the light colours, whatever the system theme.
    MemoriesTheme(
        darkTheme = false,
        dynamicColor = false,
    ) {
        // The 90dp height includes 7dp of vertical padding on each side. The clickable area is the
        // clipped card inside that padding.
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .height(90.dp)
                .padding(horizontal = 25.dp, vertical = 7.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.surface)
                .clickable(onClick = onSelected),
            contentAlignment = Alignment.Center
        ) {
            if (isSelected) {
                // The selection outline is an empty bordered box drawn under the row, so it never
                // affects the row's layout.
                Box(
                    modifier = Modifier.height(90.dp).fillMaxWidth()
                        .border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(16.dp)),
                    contentAlignment = Alignment.TopStart
                ){}
            }

            // The inner 25dp horizontal padding keeps the text away from the rounded corners.
            Row(Modifier.padding(horizontal = 25.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the text column the width left over, so a long title is cut
                // with an ellipsis instead of pushing the count out.
                Column(
                    Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(record.title,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(Modifier.height(9.dp))
                    Text(record.targetDateText(),
                        style = TextStyle(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 10.sp
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // widthIn(10.dp) sets a minimum width of 10dp rather than a fixed width.
                Spacer(Modifier.widthIn(10.dp))
                val dayCount = record.dayCount()
                // A count of 0 shows "today". Any other count is shown as its absolute value,
                // followed by the unit.
                if (dayCount == 0) {
                    Text(stringResource(R.string.today),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                else {
                    val absDayCount = abs(dayCount)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(absDayCount.toString(),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 26.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.width(2.dp))
                        Text(record.dayUnit(),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}

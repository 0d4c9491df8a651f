/*
 * Builds the widget style gallery screen: a centered title bar above a two-column grid of style
 * previews read from the view model's LiveData. Tapping any preview starts WidgetPreviewActivity
 * with the style's id in the "styleId" extra. Styles whose id is in rewardStyleSet also get a
 * small badge image laid over the top-right corner of their preview. The grid stays empty until
 * the LiveData holds a list.
 */
package com.soldadex.memories.home.widgets

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import com.soldadex.memories.R
import com.soldadex.memories.database.widget.rewardStyleSet
import com.soldadex.memories.desktop.WidgetPreviewActivity

@Composable
fun WidgetListView(viewModel: WidgetListViewModel) {
    // Captured once here so the click lambdas below can build intents and start the activity from
    // it.
    val context = LocalContext.current
    val margin = 20.dp
    // Used as both the grid's outer padding and its content padding, so the edges get 10dp + 10dp
    // = 20dp, matching the 20dp gap between cells.
    val halfMargin = margin / 2

    // 监听模型变化
    val styles = viewModel.widgetStyleList.observeAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = MaterialTheme.colorScheme.background
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        Spacer(Modifier.height(44.dp))
        WidgetTopBar()
        Spacer(Modifier.height(15.dp))

        // Fixed(2) splits each row into two equal-width cells, with the 20dp spacing taken out
        // between them.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = halfMargin),
            contentPadding = PaddingValues(halfMargin),
            verticalArrangement = Arrangement.spacedBy(margin), // 垂直方向间隔
            horizontalArrangement = Arrangement.spacedBy(margin) // 水平方向间隔
        ) {
            // observeAsState without an initial value gives null before the first emission, so no
            // items are added until a list arrives; each new list recomposes the grid.
            styles.value?.let { latestStyles ->
                items(latestStyles) { style ->
                    if (rewardStyleSet.contains(style.id)) {
                        // The Box lets the badge be aligned on its own to TopEnd while the preview
                        // keeps its TopStart position underneath.
                        Box(
                            modifier = Modifier,
                            contentAlignment = Alignment.TopStart
                        ) {
                            WidgetStyleView(
                                style,
                                onClick = {
                                    val intent = Intent(context, WidgetPreviewActivity::class.java)
                                    intent.putExtra("styleId", style.id)
                                    context.startActivity(intent)
                                }
                            )
                            // A null contentDescription makes accessibility services skip the
                            // badge; drawn after the preview, so it sits on top.
                            Image(
                                painter = painterResource(id = R.drawable.widget_ad),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .size(36.dp, 18.dp)
                            )
                        }
                    } else {
                        // Same click handling as the badged branch, so a change to the intent has
                        // to be made in both places.
                        WidgetStyleView(
                            style,
                            onClick = {
                                val intent = Intent(context, WidgetPreviewActivity::class.java)
                                intent.putExtra("styleId", style.id)
                                context.startActivity(intent)
                            }
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun WidgetTopBar() {
    Row(
        modifier = Modifier
            .height(52.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Equal weights on both sides center the title, overriding Arrangement.Start whatever the
        // text length.
        Spacer(Modifier.weight(1f))
        Text(stringResource(R.string.widget_tab))
        Spacer(Modifier.weight(1f))
    }
}

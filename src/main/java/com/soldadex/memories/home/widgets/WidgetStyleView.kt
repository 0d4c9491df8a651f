/*
 * Shows a square, rounded, shadowed, clickable preview of one widget style. It inflates the
 * style's XML layout inside Compose and fills it with sample content. That content is the default
 * memory title, the day count since a fixed start date, and the style's background and optional
 * frame drawables, looked up by name. Views missing from the layout are skipped through the safe
 * calls on findViewById.
 */
package com.soldadex.memories.home.widgets

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.soldadex.memories.R
import com.soldadex.memories.database.widget.WidgetStyle
import com.soldadex.memories.global.DateUtil
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import java.time.LocalDate
import kotlin.math.abs

@Composable
fun WidgetStyleView(
    style: WidgetStyle,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val defaultTitle = stringResource(id = R.string.memory_default_title)
    // The fixed start date keeps the sample count the same for every style. Only its magnitude is
    // displayed below.
    val defaultStartAt = LocalDate.of(2024, 1, 1)
    val defaultDayCount =
        DateUtil.getDayCount(defaultStartAt, false, 0, MemoryRepeatUnit.Day, false, false)
    val context = LocalContext.current
    // The shadow comes before clip and is unclipped itself, so it can extend outside the rounded
    // shape. Clipping first would cut the shadow away. Clicks are handled on the clipped area.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .fillMaxWidth()
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(20.dp),
                clip = false
            )
            .clip(RoundedCornerShape(20.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // The factory inflates once with no parent. The update block fills the views and can run
        // again on recomposition. Inside update, context is the composition's LocalContext, not
        // the factory's parameter.
        AndroidView(factory = { context ->
            LayoutInflater.from(context).inflate(style.layoutId, null)
        }, update = { view ->
            view.findViewById<TextView>(R.id.widget_title)?.text = defaultTitle
            view.findViewById<TextView>(R.id.widget_day_count)?.text =
                abs(defaultDayCount).toString()
            view.findViewById<TextView>(R.id.widget_day_unit)?.text =
                context.getText(R.string.days)

            // 背景图片
            val bgResId = context.resources.getIdentifier(
                style.sBGName,
                "drawable",
                context.packageName
            )
            view.findViewById<ImageView>(R.id.widget_background)?.setImageResource(bgResId)

            // 边框图片
            if (style.frameImage != null) {
                val frameImageResId = context.resources.getIdentifier(
                    style.frameImage,
                    "drawable",
                    context.packageName
                )
                // The frame view is only touched when the style names a frame image, so otherwise
                // it keeps whatever the layout sets.
                view.findViewById<ImageView>(R.id.widget_frame_image)?.setImageResource(frameImageResId)
            }
        })
    }
}

/*
 * Draws the home screen header for one memory record: a 300dp box in the theme's primary colour
 * that opens the detail screen when tapped, a top bar whose gear button opens settings, and a
 * panel that shows the day count. HomeTopMemoryView picks one of two panel layouts from
 * record.isOfficial. The avatar layout places the title and count between two circular avatars;
 * the other layout puts the title and date on the left and the count on the right. Both layouts
 * read dayCount(), show the "today" string when it is zero and show its absolute value otherwise.
 * When the record is null, only the coloured box and the top bar are drawn.
 */
package com.soldadex.memories.home.views

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.soldadex.memories.R
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.boyDisplayName
import com.soldadex.memories.database.memory.dayCount
import com.soldadex.memories.database.memory.dayUnit
import com.soldadex.memories.database.memory.girlDisplayName
import com.soldadex.memories.database.memory.targetDateText
import com.soldadex.memories.memory.detail.MemoryDetailActivity
import com.soldadex.memories.settings.SettingsActivity
import com.soldadex.memories.ui.theme.MemoriesTheme
import java.io.File
import kotlin.math.abs

/**
 * Accepts a nullable record. With null, the box still draws and stays clickable, and the tap sends
 * a recordId of 0.
 */
@Composable
fun HomeTopMemoryView(topItem: MemoryRecord?) {
    // The context is read here in composable scope because the click lambda runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    MemoriesTheme {
        Box(
            modifier = Modifier
                .height(300.dp)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primary)
                .clickable {
                    val intent = Intent(context, MemoryDetailActivity::class.java).apply {
                        // When topItem is null, the elvis operator supplies 0 as the extra.
                        putExtra("recordId", topItem?.id ?: 0)
                    }
                    context.startActivity(intent)
                }, contentAlignment = Alignment.TopStart
        ) {
            // This is emitted before the Column, so the Box stacks the text and bar on top of it.
            // It is skipped entirely when there is no record.
            topItem?.let { MemoryBGView(it) }

            // systemBarsPadding insets only this Column, so the background and colour still reach
            // under the status bar while the bar and text stay below it.
            Column(modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()) {
                HomeTopBar()
                // This weight and the 1f spacer below share the leftover height in the ratio 0.7
                // to 1, which sits the content slightly above centre. For example, 100dp of free
                // space becomes about 41dp above and 59dp below.
                Spacer(Modifier.weight(0.7f))
                topItem?.let {
                    if (it.isOfficial) {
                        HomeTopContenWithAvatar(it)
                    } else {
                        HomeTopContenWithoutAvatar(it)
                    }
                }
                Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
fun HomeTopBar() {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .height(52.dp)
            .fillMaxWidth(), verticalAlignment = Alignment.Top
    ) {
        // This 13dp inset plus the 44dp button forms the left edge. The weighted spacer after it
        // takes the remaining width, which keeps the button at the start.
        Spacer(Modifier.width(13.dp))
        IconButton(
            onClick = {
                val intent = Intent(context, SettingsActivity::class.java)
                context.startActivity(intent)
            }, modifier = Modifier
                .width(44.dp)
                .height(44.dp)
        ) {
            Icon(
                imageVector = Icons.Filled.Settings,
                contentDescription = "",
                tint = Color.White,
                modifier = Modifier.size(27.dp)
            )
        }
        Spacer(Modifier.weight(1f))
    }
}

@Composable
fun HomeTopContenWithoutAvatar(record: MemoryRecord) {
    Row(
        modifier = Modifier.padding(horizontal = 25.dp, vertical = 22.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title column all width not used by the count, so the count stays
        // pinned to the right. A long title is cut to one ellipsized line.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = record.title,
                style = TextStyle(color = Color.White, fontSize = 22.sp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(Modifier.height(9.dp))
            Text(
                text = record.targetDateText(),
                style = TextStyle(color = Color.White, fontSize = 11.sp)
            )
        }
        // widthIn(min) guarantees at least a 16dp gap between the title column and the count.
        Spacer(Modifier.widthIn(min = 16.dp))
        val dayCount = record.dayCount()
        // A zero count shows only the "today" string at 35sp. Any other value shows its absolute
        // value plus a unit word, so the sign survives only in which unit is chosen.
        if (dayCount == 0) {
            Text(
                text = stringResource(R.string.today),
                style = TextStyle(color = Color.White, fontSize = 35.sp)
            )

        } else {
            Text(
                text = abs(dayCount).toString(),
                style = TextStyle(color = Color.White, fontSize = 45.sp)
            )

            // A negative count uses day or days, and a positive count uses day_later or
            // days_later. The singular form is used only when the absolute value is 1. For
            // example, -1 shows "1" with day, and 5 shows "5" with days_later.
            val days = when {
                dayCount < 0 -> {
                    if (abs(dayCount) == 1) stringResource(R.string.day) else stringResource(R.string.days)
                }

                else -> {
                    if (abs(dayCount) == 1) stringResource(R.string.day_later) else stringResource(
                        R.string.days_later
                    )
                }
            }
            Text(
                text = days,
                style = TextStyle(color = Color.White, fontSize = 14.sp)
            )
        }
    }
}

@Composable
fun HomeTopContenWithAvatar(record: MemoryRecord) {
    // The outer spacers weigh 1 and the inner ones 0.8, which splits free width symmetrically
    // around the middle column. For example, 108dp of free space becomes 30, 24, 24 and 30dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.weight(1f))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            MemoryBoyAvatar(record)
            Spacer(Modifier.height(7.dp))
            Text(
                text = record.boyDisplayName(),
                color = Color.White,
                fontSize = 12.sp
            )
        }
        Spacer(Modifier.weight(0.8f))
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.widthIn(max = 200.dp)
        ) {
            Text(
                text = record.title,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Spacer(Modifier.height(2.dp))
            // Here the unit text comes from record.dayUnit() rather than from the sign-based
            // choice used in the layout without avatars.
            val dayCount = record.dayCount()
            if (dayCount == 0) {
                Text(
                    text = stringResource(R.string.today),
                    modifier = Modifier.padding(vertical = 10.dp),
                    color = Color.White,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.SemiBold
                )

            } else {
                Text(
                    text = abs(dayCount).toString(),
                    color = Color.White,
                    fontSize = 56.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(2.dp))
                // The unit is shown only for a nonzero count; the "today" branch has none, and the
                // date line follows in both cases.
                Text(
                    text = record.dayUnit(),
                    color = Color.White,
                    fontSize = 10.sp
                )
            }
            Spacer(Modifier.height(2.dp))
            Text(
                text = record.targetDateText(),
                color = Color.White,
                fontSize = 10.sp
            )
        }
        Spacer(Modifier.weight(0.8f))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            MemoryGirlAvatar(record)
            Spacer(Modifier.height(7.dp))
            Text(
                text = record.girlDisplayName(),
                color = Color.White,
                fontSize = 12.sp
            )
        }
        Spacer(Modifier.weight(1f))
    }
}

/**
 * The outer Box is 4dp larger than the image, so the translucent white circle shows as a 2dp ring
 * on each side; with the default size that is 64dp around 60dp. The click handler does nothing by
 * default. A null or empty boyAvatarPath falls back to the bundled bear drawable. Otherwise the
 * file is loaded through Coil's async painter and cropped to a circle.
 */
@Composable
fun MemoryBoyAvatar(
    record: MemoryRecord,
    size: Dp = 60.dp,
    onClick: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .size(4.dp + size)
            .background(Color.White.copy(alpha = 0.2f), CircleShape)
            .clickable(onClick = onClick), contentAlignment = Alignment.Center
    ) {
        Image(
            painter = if (!record.boyAvatarPath.isNullOrEmpty()) {
                rememberAsyncImagePainter(File(record.boyAvatarPath))
            } else painterResource(id = R.drawable.bear_avatar),
            contentDescription = null,
            modifier = Modifier
                .size(size)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * This mirrors MemoryBoyAvatar but reads girlAvatarPath and falls back to the rabbit drawable,
 * using the same 4dp ring, crop and default no-op click.
 */
@Composable
fun MemoryGirlAvatar(
    record: MemoryRecord,
    size: Dp = 60.dp,
    onClick: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .size(4.dp + size)
            .background(Color.White.copy(alpha = 0.2f), CircleShape)
            .clickable(onClick = onClick), contentAlignment = Alignment.Center
    ) {
        Image(
            painter = if (!record.girlAvatarPath.isNullOrEmpty()) {
                rememberAsyncImagePainter(File(record.girlAvatarPath))
            } else painterResource(id = R.drawable.rabbit_avatar),
            contentDescription = null,
            modifier = Modifier
                .size(size)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    }
}

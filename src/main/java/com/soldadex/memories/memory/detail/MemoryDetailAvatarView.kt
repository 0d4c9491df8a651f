/*
 * Shows a couple's two avatars side by side, each with a tappable name pill beneath it.
 * MemoryAvatarArea places two MemoryDetailAvatarView instances from the same MemoryRecord, the boy
 * first and the girl second, each with its own pair of tap callbacks. Each view stacks a 70dp
 * avatar over a pill showing the matching name.
 */
package com.soldadex.memories.memory.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.soldadex.memories.R
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.home.views.MemoryBoyAvatar
import com.soldadex.memories.home.views.MemoryGirlAvatar

/**
 * The isBoy flag picks both the avatar composable and the name field, so one record gives two
 * different views.
 */
@Composable
fun MemoryDetailAvatarView(
    record: MemoryRecord,
    isBoy: Boolean,
    onAvatarTap: () -> Unit,
    onNickTap: () -> Unit
) {
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (isBoy) {
                MemoryBoyAvatar(record, 70.dp, onAvatarTap)
            } else {
                MemoryGirlAvatar(record, 70.dp, onAvatarTap)
            }

            Spacer(modifier = Modifier.height(9.dp))
            // The 14dp corner radius is half the 28dp height, which makes the pill ends fully
            // round. Because of wrapContentWidth, the width follows the text: text width plus 78dp
            // from the 39dp padding on each side.
            Box(
                modifier = Modifier
                    .height(28.dp)
                    .wrapContentWidth()
                    .background(Color.Black.copy(alpha = 0.2f), shape = RoundedCornerShape(14.dp))
                    .clickable {
                        // Only the pill fires onNickTap; the avatar's own taps are handled by the
                        // avatar composable through onAvatarTap.
                        onNickTap.invoke()
                    },
                contentAlignment = Alignment.Center
            ) {
                // A null name falls back to a default from string resources, so the pill never
                // shows empty for a missing name.
                val name = if (isBoy) record.boyName ?: ContextProvider.context.getString(R.string.boy_default)
                else record.girlName ?: ContextProvider.context.getString(R.string.girl_default)

                Text(
                    text = name,
                    modifier = Modifier.padding(vertical = 0.dp, horizontal = 39.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

@Composable
fun MemoryAvatarArea(
    record: MemoryRecord,
    onBoyAvatarTap: () -> Unit,
    onBoyNickTap: () -> Unit,
    onGirlAvatarTap: () -> Unit,
    onGirlNickTap: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The spacer weights 1, 2.5 and 1 split the leftover row width, so 90dp left over becomes
        // 20dp, 50dp and 20dp.
        Spacer(modifier = Modifier.weight(1f))

        MemoryDetailAvatarView(record, true, onBoyAvatarTap, onBoyNickTap)

        Spacer(modifier = Modifier.weight(2.5f))

        MemoryDetailAvatarView(record, false, onGirlAvatarTap, onGirlNickTap)

        Spacer(modifier = Modifier.weight(1f))
    }
}

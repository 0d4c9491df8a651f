/*
 * Lays out one memory record as a row: the title and formatted target date stacked on the left,
 * the day count on the right. The count comes from record.dayCount() and is shown without its
 * sign, next to the unit text from dayUnit. When the count is 0, the today string shows alone
 * instead.
 */
package com.soldadex.memories.home.views

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.dayCount
import com.soldadex.memories.database.memory.dayUnit
import com.soldadex.memories.database.memory.targetDateText
import kotlin.math.abs

/**
 * The body of a memory cell: title and target date on the left, the day count and its unit on the
 * right ("today" when the count is 0).
 */
@Composable
fun MemoryCellContent(context: Context, record: MemoryRecord) {
    // The surface background is drawn before the padding, so it fills the whole row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column take the space the count leaves, and the one-line title
        // is ellipsized instead of pushing the count aside.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = record.title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = record.targetDateText(ctx = context),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp
            )
        }
        // Keeps at least 16dp between a long title and the count.
        Spacer(Modifier.widthIn(min = 16.dp))
        // Computed once and reused for both the zero test and the number.
        val dayCount = record.dayCount()
        // At 0 only the today string shows, in a smaller size and without a unit.
        if (dayCount == 0) {
            Text(
                text = context.getString(R.string.today),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold
            )
        } else {
            // abs drops the sign, so counts of -3 and 3 both show as 3 next to the unit.
            Text(
                text = abs(dayCount).toString(),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = record.dayUnit(context),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }
    }
}

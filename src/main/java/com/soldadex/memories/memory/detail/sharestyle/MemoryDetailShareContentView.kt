/*
 * Picks which share-card layout renders a memory record, based on a numeric style code.
 */
package com.soldadex.memories.memory.detail.sharestyle

import androidx.compose.runtime.Composable

import com.soldadex.memories.database.memory.MemoryRecord

@Composable
fun MemoryDetailShareContentView(
    style: Int,
    record: MemoryRecord
) {
    // Codes 1 to 11 each map to the layout with that number, and any other value (0, negative or
    // above 11) falls back to style 0, so an unknown code still renders a card.
    when (style) {
        1 -> MemoryDetailShareStyle1(record)
        2 -> MemoryDetailShareStyle2(record)
        3 -> MemoryDetailShareStyle3(record)
        4 -> MemoryDetailShareStyle4(record)
        5 -> MemoryDetailShareStyle5(record)
        6 -> MemoryDetailShareStyle6(record)
        7 -> MemoryDetailShareStyle7(record)
        8 -> MemoryDetailShareStyle8(record)
        9 -> MemoryDetailShareStyle9(record)
        10 -> MemoryDetailShareStyle10(record)
        11 -> MemoryDetailShareStyle11(record)
        else -> MemoryDetailShareStyle0(record)
    }
}

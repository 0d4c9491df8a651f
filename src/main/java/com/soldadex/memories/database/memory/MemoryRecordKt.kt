@file:JvmName("MemoryRecordKt")

package com.soldadex.memories.database.memory

import com.soldadex.memories.R
import com.soldadex.memories.global.ContextProvider

// Fall back to the default name from the string resources when none is set.

fun MemoryRecord.boyDisplayName(): String {
    // Only null falls back. An empty name is returned unchanged.
    return this.boyName ?: ContextProvider.context.getString(R.string.boy_default)
}

fun MemoryRecord.girlDisplayName(): String {
    return this.girlName ?: ContextProvider.context.getString(R.string.girl_default)
}

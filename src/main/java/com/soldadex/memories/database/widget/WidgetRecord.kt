package com.soldadex.memories.database.widget

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id is the table's own key. Leaving it 0 lets Room assign it on insert.
 */
@Entity(tableName = "WidgetRecord")
data class WidgetRecord(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val systemWidgetId: Int,
    val memoryId: Int,
    val style: Int,
)

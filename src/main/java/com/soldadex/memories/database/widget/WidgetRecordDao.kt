package com.soldadex.memories.database.widget

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Room DAO for WidgetRecord rows. Its suspend functions insert, update and delete rows, look up a
 * row by its own id or by its system widget id, and list system widget ids for all rows or for one
 * memory.
 */
@Dao
interface WidgetRecordDao {
    @Insert
    suspend fun insertWidgetRecord(widgetRecord: WidgetRecord): Long

    @Update
    suspend fun updateWidgetRecord(widgetRecord: WidgetRecord)

    @Delete
    suspend fun deleteWidgetRecord(widgetRecord: WidgetRecord)

    @Query("DELETE FROM `WidgetRecord` WHERE `id` = :id")
    suspend fun deleteWidgetRecordById(id: Int)

    /**
     * Removes every widget row tied to the given memory.
     */
    @Query("DELETE FROM `WidgetRecord` WHERE `memoryId` = :id")
    suspend fun deleteWidgetRecordByMemoryId(id: Int)

    @Query("DELETE FROM `WidgetRecord` WHERE `systemWidgetId` = :id")
    suspend fun deleteWidgetRecordBySystemWidgetId(id: Int)

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM `WidgetRecord` WHERE `id` = :id")
    suspend fun getWidgetRecordById(id: Int): WidgetRecord?

    @Query("SELECT * FROM `WidgetRecord` WHERE `systemWidgetId` = :id")
    suspend fun getWidgetRecordBySystemWidgetId(id: Int): WidgetRecord?

    @Query("SELECT `systemWidgetId` FROM `WidgetRecord`")
    suspend fun getAllSystemWidgetIds(): List<Int>

    @Query("SELECT `systemWidgetId` FROM `WidgetRecord` WHERE `memoryId` = :id")
    suspend fun getWidgetIdsByMemoryId(id: Int): List<Int>
}

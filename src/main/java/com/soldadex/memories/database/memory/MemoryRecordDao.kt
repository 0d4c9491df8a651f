/*
 * Declares the storage operations for MemoryRecord as suspend functions, so callers must run them
 * from a coroutine or another suspend function.
 */
package com.soldadex.memories.database.memory

interface MemoryRecordDao {
    suspend fun insertMemoryRecord(memoryRecord: MemoryRecord) : Long

    suspend fun getAllMemoryRecords() : List<MemoryRecord>

    /**
     * Returns null when no official record is found.
     */
    suspend fun getOfficialMemory() : MemoryRecord?

    suspend fun getMemoryRecordById(id: Int): MemoryRecord?

    suspend fun updateMemoryRecord(memoryRecord: MemoryRecord)

    suspend fun deleteMemoryRecord(memoryRecord: MemoryRecord)

    suspend fun deleteMemoryRecordById(id: Int)

    suspend fun deleteAllMemory()

    suspend fun getMemoryCount(): Int
}

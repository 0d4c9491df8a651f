/*
 * Defines suspend operations for diary records: fetch by id or memory, keyword search that returns
 * only ids, insert, update, and deletion by id, memory or record.
 */
package com.soldadex.memories.database.diary

interface DiaryRecordDao {
    suspend fun getAllDiaryRecords(): List<DiaryRecord>

    suspend fun getDiaryRecordById(id: Int): DiaryRecord?

    suspend fun getDiaryRecordsByMemoryId(id: Int): List<DiaryRecord>

    /**
     * Returns the inserted row's id as a Long.
     */
    suspend fun insertDiaryRecord(diaryRecord: DiaryRecord): Long

    suspend fun searchDiaryIdsByKeyword(keyword: String): List<Int>

    suspend fun updateDiaryRecord(diaryRecord: DiaryRecord)

    suspend fun deleteDiaryRecordById(id: Int)

    suspend fun deleteDiaryRecordByMemoryId(id: Int)

    suspend fun deleteDiaryRecord(diaryRecord: DiaryRecord)
}

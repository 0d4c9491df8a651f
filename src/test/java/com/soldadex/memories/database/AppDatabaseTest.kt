/*
 * Exercises the Room database through its shared accessor on a real SQLite file under Robolectric.
 * The reset hook runs before and after every test: it resets the accessor and deletes the file, so
 * each test opens a database of its own. The three DAO tests insert rows, read them back by id and
 * by query, then update and delete them. The last test writes a version-3 file with raw SQL, so
 * the next getDatabase call has to upgrade it while keeping its rows.
 */
package com.soldadex.memories.database

import android.content.Context
import com.soldadex.memories.resetDatabase
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.soldadex.memories.database.diary.DiaryRecord
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.widget.WidgetRecord
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each record type written and read back through AppDatabase.getDatabase, and the v3 → v4 upgrade. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter rather than a val, so every use calls getDatabase again and no test holds an
     * instance opened before its own reset.
     */
    private val db get() = AppDatabase.getDatabase(context)

    @Before
    @After
    fun reset() {
        // Start each test on no file.
        resetDatabase()
        // The file is deleted after the reset. The next getDatabase therefore creates the file
        // anew, or, in the migration test, finds the hand-built one.
        context.deleteDatabase("memory_database")
    }

    @Test
    fun memoryRecordsRoundTrip() = runBlocking {
        val dao = db.memoryRecordDao()
        // On an empty table the official lookup returns null.
        assertNull(dao.getOfficialMemory())
        val official = MemoryRecord(isOfficial = true, title = "Us", targetDate = 1_600_000_000_000L,
            remindTime = 30_600L, boyName = "B", bgImageThumbnailPath = "/t.jpg")
        // Insert returns the new row id as a Long; toInt matches the Int id that the records
        // carry.
        val officialId = dao.insertMemoryRecord(official).toInt()
        val otherId = dao.insertMemoryRecord(MemoryRecord(title = "Trip", repeatCycle = 1, repeatUnit = 3)).toInt()

        // Whole data-class equality shows that every field written, including the nullable
        // remindTime and the thumbnail path, is read back unchanged.
        assertEquals(official.copy(id = officialId), dao.getOfficialMemory())
        assertEquals(2, dao.getMemoryCount())
        assertEquals(listOf(otherId, officialId), dao.getAllMemoryRecords().map { it.id }) // newest first

        // Writing null over an earlier remindTime checks that the column stores the null rather
        // than keeping the old value.
        dao.updateMemoryRecord(official.copy(id = officialId, title = "We", remindTime = null))
        assertEquals("We", dao.getMemoryRecordById(officialId)?.title)
        assertNull(dao.getMemoryRecordById(officialId)?.remindTime)
        dao.deleteMemoryRecordById(otherId)
        assertNull(dao.getMemoryRecordById(otherId))
        dao.deleteAllMemory()
        assertEquals(0, dao.getMemoryCount())
    }

    @Test
    fun diaryRecordsRoundTripNewestFirstAndSearch() = runBlocking {
        val dao = db.diaryRecordDao()
        // Every optional field is set so that the round trip below covers each column.
        val old = DiaryRecord(content = "Picnic in the park", createTime = 1_000L, imgJson = null, feeling = 3,
            themeId = "t1", fontName = "dosis", textSize = 17.5f, memoryId = 4)
        val oldId = dao.insertDiaryRecord(old).toInt()
        val newId = dao.insertDiaryRecord(DiaryRecord(content = "Rainy day", createTime = 3_000L, imgJson = "[\"a.jpg\"]")).toInt()
        val midId = dao.insertDiaryRecord(DiaryRecord(content = "Back to the PARK", createTime = 2_000L, memoryId = 4)).toInt()

        assertEquals(old.copy(id = oldId), dao.getDiaryRecordById(oldId))
        // The records were inserted as old, new, mid but come back as new, mid, old. That is
        // createTime descending (3000, 2000, 1000), not insertion order.
        assertEquals(listOf(newId, midId, oldId), dao.getAllDiaryRecords().map { it.id })
        // LIKE matches anywhere in the content, ignoring ASCII case; the keyword is bound, not spliced.
        assertEquals(setOf(oldId, midId), dao.searchDiaryIdsByKeyword("park").toSet())
        // A keyword shaped like SQL matches nothing because it is compared as text. Spliced into
        // the query, it would match every row.
        assertEquals(emptyList<Int>(), dao.searchDiaryIdsByKeyword("x' OR '1'='1"))
        // Only the two records with memoryId 4 are returned, still newest first.
        assertEquals(listOf(midId, oldId), dao.getDiaryRecordsByMemoryId(4).map { it.id })

        dao.updateDiaryRecord(old.copy(id = oldId, content = "Edited", updateTime = 5_000L))
        assertEquals("Edited", dao.getDiaryRecordById(oldId)?.content)
        // Deleting by memory removes old and mid together, leaving only the record that has no
        // memoryId 4.
        dao.deleteDiaryRecordByMemoryId(4)
        assertEquals(listOf(newId), dao.getAllDiaryRecords().map { it.id })
        dao.deleteDiaryRecordById(newId)
        assertNull(dao.getDiaryRecordById(newId))
    }

    @Test
    fun widgetRecordsRoundTripAndDeletes() = runBlocking {
        val dao = db.widgetRecordDao()
        // Two widgets share memory 1, so the memory-keyed query has more than one row to return.
        val first = dao.insertWidgetRecord(WidgetRecord(systemWidgetId = 11, memoryId = 1, style = 1000)).toInt()
        dao.insertWidgetRecord(WidgetRecord(systemWidgetId = 12, memoryId = 1, style = 0))
        dao.insertWidgetRecord(WidgetRecord(systemWidgetId = 13, memoryId = 2, style = 0))

        // Positional constructor: id, systemWidgetId, memoryId, style.
        assertEquals(WidgetRecord(first, 11, 1, 1000), dao.getWidgetRecordBySystemWidgetId(11))
        // Sorted, because only the set of ids is being checked, not their order.
        assertEquals(listOf(11, 12, 13), dao.getAllSystemWidgetIds().sorted())
        assertEquals(listOf(11, 12), dao.getWidgetIdsByMemoryId(1).sorted())

        // The update moves the first widget to memory 2. The later delete by memory 2 therefore
        // removes it along with widget 13, and with 12 already deleted by system id, no widget is
        // left.
        dao.updateWidgetRecord(WidgetRecord(first, 11, 2, 1001))
        assertEquals(1001, dao.getWidgetRecordById(first)?.style)
        dao.deleteWidgetRecordBySystemWidgetId(12)
        assertNull(dao.getWidgetRecordBySystemWidgetId(12))
        dao.deleteWidgetRecordByMemoryId(2)
        assertEquals(emptyList<Int>(), dao.getAllSystemWidgetIds())
    }

    @Test
    fun version3DatabaseMigratesTo4WithItsRows() = runBlocking {
        // The tables as MIGRATION_1_2 and MIGRATION_2_3 left them: no DiaryRecord yet.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("memory_database").apply { parentFile?.mkdirs() }, null).use {
            // The upgrade to 4 starts from exactly these tables, so their columns must be as the
            // earlier migrations left them.
            it.execSQL("CREATE TABLE MemoryRecord (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, isOfficial INTEGER NOT NULL, title TEXT NOT NULL, targetDate INTEGER NOT NULL, isTop INTEGER NOT NULL, bgImagePath TEXT, bgImageName TEXT, bgType INTEGER NOT NULL, includeTargetDay INTEGER NOT NULL, dateTag INTEGER NOT NULL, remindType INTEGER NOT NULL, remindTime INTEGER, remindDays INTEGER NOT NULL, repeatUnit INTEGER NOT NULL, repeatCycle INTEGER NOT NULL, isLunar INTEGER NOT NULL, dateDisplayFormat INTEGER NOT NULL, sortIndex INTEGER NOT NULL, displaySeconds INTEGER NOT NULL, boyName TEXT, girlName TEXT, boyAvatarPath TEXT, girlAvatarPath TEXT, bgImageThumbnailPath TEXT)")
            it.execSQL("CREATE TABLE WidgetRecord (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, systemWidgetId INTEGER NOT NULL, memoryId INTEGER NOT NULL, style INTEGER NOT NULL)")
            // Values follow the column order above: id 5, isOfficial 1, title, targetDate, then
            // includeTargetDay 1 in ninth place, with the thumbnail path last.
            it.execSQL("INSERT INTO MemoryRecord VALUES (5, 1, 'Old love', 1500000000000, 0, NULL, NULL, 0, 1, 0, 1, 32400, 0, 3, 1, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 'thumb.jpg')")
            it.execSQL("INSERT INTO WidgetRecord VALUES (1, 77, 5, 1003)")
            // Setting the user version to 3 makes the next open run the 3 → 4 migration on this
            // file instead of creating a new one.
            it.version = 3
        }

        // This first call opens the hand-built file and upgrades it.
        val record = db.memoryRecordDao().getMemoryRecordById(5)!!
        assertEquals("Old love", record.title)
        assertEquals("thumb.jpg", record.bgImageThumbnailPath)
        // The stored 1 reads back as true.
        assertEquals(true, record.includeTargetDay)
        assertEquals(WidgetRecord(1, 77, 5, 1003), db.widgetRecordDao().getWidgetRecordBySystemWidgetId(77))
        // A successful insert shows that the diary table the upgrade adds exists.
        val diaryId = db.diaryRecordDao().insertDiaryRecord(DiaryRecord(content = "first", memoryId = 5)).toInt()
        assertEquals("first", db.diaryRecordDao().getDiaryRecordById(diaryId)?.content)
    }
}

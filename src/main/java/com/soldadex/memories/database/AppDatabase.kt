/*
 * Declares the Room database with the MemoryRecord, WidgetRecord and DiaryRecord tables at schema
 * version 4, and hands out one shared instance for the process. getDatabase builds the database on
 * its first call, using the file name memory_database. It registers three hand-written migrations,
 * which carry a version 1 store forward to 4 one step at a time. Callers reach the tables only
 * through the three abstract DAO accessors, which Room's generated subclass implements.
 */
package com.soldadex.memories.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.soldadex.memories.database.diary.DiaryRecord
import com.soldadex.memories.database.diary.DiaryRecordDao
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.MemoryRecordDao
import com.soldadex.memories.database.widget.WidgetRecord
import com.soldadex.memories.database.widget.WidgetRecordDao

/**
 * exportSchema is off, so no schema JSON is written. Raising version needs a matching Migration in
 * getDatabase, because the builder sets up no destructive fallback.
 */
@Database(entities = [MemoryRecord::class, WidgetRecord::class, DiaryRecord::class], version = 4, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun memoryRecordDao(): MemoryRecordDao

    abstract fun widgetRecordDao(): WidgetRecordDao

    abstract fun diaryRecordDao(): DiaryRecordDao




    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // This is the second check, made under the lock. A thread that waited while
                // another thread built the database returns that instance rather than building a
                // second one. The return leaves getDatabase itself because synchronized is inline.
                INSTANCE?.let { return it }
                // Only the application context is kept, so the singleton never holds on to an
                // Activity or another short-lived context.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "memory_database"
                )
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_3_4)
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }


}

/**
 * Brings a version 1 store up to 2 by adding the WidgetRecord table. Its columns must match what
 * the generated schema check expects for WidgetRecord.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("""
            CREATE TABLE IF NOT EXISTS WidgetRecord (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                systemWidgetId INTEGER NOT NULL,
                memoryId INTEGER NOT NULL,
                style INTEGER NOT NULL
            )
        """.trimIndent())
    }
}

val MIGRATION_2_3 = object : Migration(2, 3) {
    // The new column is nullable and has no default, so every existing MemoryRecord row gets NULL
    // for it.
    override fun migrate(database: SupportSQLiteDatabase) {
        // 添加 bgImageThumbnailPath 字段到 MemoryRecord 表
        database.execSQL("""
            ALTER TABLE MemoryRecord ADD COLUMN bgImageThumbnailPath TEXT
        """.trimIndent())
    }
}

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // memoryId is the third column here, while the generated create statement puts it last.
        // Room compares columns by name, so the order doesn't matter.
        database.execSQL("""
            CREATE TABLE IF NOT EXISTS DiaryRecord (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                content TEXT NOT NULL,
                memoryId INTEGER NOT NULL,
                createTime INTEGER NOT NULL,
                updateTime INTEGER NOT NULL,
                imgJson TEXT,
                feeling INTEGER NOT NULL DEFAULT 0,
                tag INTEGER NOT NULL DEFAULT 0,
                themeId TEXT NOT NULL DEFAULT '',
                fontName TEXT NOT NULL DEFAULT '',
                textSize REAL NOT NULL DEFAULT 0
            )
        """.trimIndent())
    }
}

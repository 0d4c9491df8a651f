/*
 * Implements the abstract AppDatabase for Room by creating, validating and tracking the three
 * tables MemoryRecord, WidgetRecord and DiaryRecord at schema version 4. Room asks
 * createOpenDelegate for a delegate that creates the tables on a fresh install and runs hooks
 * around migrations. The same delegate's onValidateSchema compares the live schema with the
 * expected column lists. The DAO accessors hand out one lazily built implementation per DAO, each
 * bound to this database instance. A new table must be added to createAllTables, dropAllTables,
 * the validation, the invalidation tracker and clearAllTables together.
 */
package com.soldadex.memories.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.soldadex.memories.database.diary.DiaryRecordDao
import com.soldadex.memories.database.diary.DiaryRecordDao_Impl
import com.soldadex.memories.database.memory.MemoryRecordDao
import com.soldadex.memories.database.memory.MemoryRecordDao_Impl
import com.soldadex.memories.database.widget.WidgetRecordDao
import com.soldadex.memories.database.widget.WidgetRecordDao_Impl
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on first access and then reused. Kotlin's lazy is synchronized by default,
   * so concurrent first calls still produce only one instance.
   */
  private val _memoryRecordDao: Lazy<MemoryRecordDao> = lazy {
    MemoryRecordDao_Impl(this)
  }

  private val _widgetRecordDao: Lazy<WidgetRecordDao> = lazy {
    WidgetRecordDao_Impl(this)
  }

  private val _diaryRecordDao: Lazy<DiaryRecordDao> = lazy {
    DiaryRecordDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version 4 must equal the version in @Database. The first hash is the identity hash
    // written into room_master_table and compared when the database opens. The second is the
    // legacy form of it. Both change whenever the entity schema changes.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4, "ee6cc9b9e2d488e02ec9b6ceba2b6836", "92edbfe30d44dce21b90989f735b844d") {
      // Runs only when the database file is new. It builds the version 4 schema directly instead
      // of replaying the migrations.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Nullable columns such as bgImagePath, remindTime, the name and avatar columns and
        // bgImageThumbnailPath lack NOT NULL. Every column here must agree with its entry in
        // onValidateSchema, or a fresh install fails validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MemoryRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isOfficial` INTEGER NOT NULL, `title` TEXT NOT NULL, `targetDate` INTEGER NOT NULL, `isTop` INTEGER NOT NULL, `bgImagePath` TEXT, `bgImageName` TEXT, `bgType` INTEGER NOT NULL, `includeTargetDay` INTEGER NOT NULL, `dateTag` INTEGER NOT NULL, `remindType` INTEGER NOT NULL, `remindTime` INTEGER, `remindDays` INTEGER NOT NULL, `repeatUnit` INTEGER NOT NULL, `repeatCycle` INTEGER NOT NULL, `isLunar` INTEGER NOT NULL, `dateDisplayFormat` INTEGER NOT NULL, `sortIndex` INTEGER NOT NULL, `displaySeconds` INTEGER NOT NULL, `boyName` TEXT, `girlName` TEXT, `boyAvatarPath` TEXT, `girlAvatarPath` TEXT, `bgImageThumbnailPath` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `WidgetRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `systemWidgetId` INTEGER NOT NULL, `memoryId` INTEGER NOT NULL, `style` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DiaryRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `imgJson` TEXT, `feeling` INTEGER NOT NULL, `tag` INTEGER NOT NULL, `themeId` TEXT NOT NULL, `fontName` TEXT NOT NULL, `textSize` REAL NOT NULL, `memoryId` INTEGER NOT NULL)")
        // room_master_table records the identity hash in one row with a fixed id. INSERT OR
        // REPLACE keeps it at a single row when the hash is written again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ee6cc9b9e2d488e02ec9b6ceba2b6836')")
      }

      // Drops the three entity tables but leaves room_master_table in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `MemoryRecord`")
        connection.execSQL("DROP TABLE IF EXISTS `WidgetRecord`")
        connection.execSQL("DROP TABLE IF EXISTS `DiaryRecord`")
      }

      // Nothing extra runs after the tables are created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Sets up the invalidation tracker on this connection so that observers of the tracked
        // tables hear about row changes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes FTS sync triggers before migrations alter tables. None of the three tables
        // created here is an FTS table.
        dropFtsSyncTriggers(connection)
      }

      // Nothing extra runs once the migrations have finished.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables in the order MemoryRecord, WidgetRecord, DiaryRecord and returns a
      // failed result at the first table whose live structure differs. Success comes only if all
      // three match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsMemoryRecord: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, SQL type, notNull, primary key position, default value
        // and origin. Only id has primary key position 1; every other column has 0. For example,
        // bgImagePath is TEXT with notNull false because its column allows NULL.
        _columnsMemoryRecord.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("isOfficial", TableInfo.Column("isOfficial", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("targetDate", TableInfo.Column("targetDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("isTop", TableInfo.Column("isTop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("bgImagePath", TableInfo.Column("bgImagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("bgImageName", TableInfo.Column("bgImageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("bgType", TableInfo.Column("bgType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("includeTargetDay", TableInfo.Column("includeTargetDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("dateTag", TableInfo.Column("dateTag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("remindType", TableInfo.Column("remindType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("remindTime", TableInfo.Column("remindTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("remindDays", TableInfo.Column("remindDays", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("repeatUnit", TableInfo.Column("repeatUnit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("repeatCycle", TableInfo.Column("repeatCycle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("isLunar", TableInfo.Column("isLunar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("dateDisplayFormat", TableInfo.Column("dateDisplayFormat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("sortIndex", TableInfo.Column("sortIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("displaySeconds", TableInfo.Column("displaySeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("boyName", TableInfo.Column("boyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("girlName", TableInfo.Column("girlName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("boyAvatarPath", TableInfo.Column("boyAvatarPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("girlAvatarPath", TableInfo.Column("girlAvatarPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemoryRecord.put("bgImageThumbnailPath", TableInfo.Column("bgImageThumbnailPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty because the entity declares no foreign keys or indices.
        val _foreignKeysMemoryRecord: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMemoryRecord: MutableSet<TableInfo.Index> = mutableSetOf()
        // Bundles the expected columns, foreign keys and indices under the table name so they can
        // be compared as one value.
        val _infoMemoryRecord: TableInfo = TableInfo("MemoryRecord", _columnsMemoryRecord, _foreignKeysMemoryRecord, _indicesMemoryRecord)
        // read fetches the table's actual columns, foreign keys and indices from the open
        // connection.
        val _existingMemoryRecord: TableInfo = read(connection, "MemoryRecord")
        // Columns are held in a map keyed by name, so their order doesn't matter. A different
        // type, nullability or primary key position makes the two TableInfo values unequal.
        if (!_infoMemoryRecord.equals(_existingMemoryRecord)) {
          // The message prints the expected TableInfo and the one found, so a mismatch can be
          // traced column by column.
          return ValidationResult(false, """
              |MemoryRecord(com.soldadex.memories.database.memory.MemoryRecord).
              | Expected:
              |""".trimMargin() + _infoMemoryRecord + """

              | Found:
              |""".trimMargin() + _existingMemoryRecord)
        }
        // WidgetRecord is checked only after MemoryRecord has passed. It uses the same pattern
        // with its four columns.
        val _columnsWidgetRecord: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWidgetRecord.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetRecord.put("systemWidgetId", TableInfo.Column("systemWidgetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetRecord.put("memoryId", TableInfo.Column("memoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetRecord.put("style", TableInfo.Column("style", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWidgetRecord: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWidgetRecord: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWidgetRecord: TableInfo = TableInfo("WidgetRecord", _columnsWidgetRecord, _foreignKeysWidgetRecord, _indicesWidgetRecord)
        val _existingWidgetRecord: TableInfo = read(connection, "WidgetRecord")
        if (!_infoWidgetRecord.equals(_existingWidgetRecord)) {
          return ValidationResult(false, """
              |WidgetRecord(com.soldadex.memories.database.widget.WidgetRecord).
              | Expected:
              |""".trimMargin() + _infoWidgetRecord + """

              | Found:
              |""".trimMargin() + _existingWidgetRecord)
        }
        // DiaryRecord is checked last. Its column map must list the same names, types and
        // nullability that createAllTables gives the table.
        val _columnsDiaryRecord: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDiaryRecord.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiaryRecord.put("content", TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiaryRecord.put("createTime", TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiaryRecord.put("updateTime", TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiaryRecord.put("imgJson", TableInfo.Column("imgJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiaryRecord.put("feeling", TableInfo.Column("feeling", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiaryRecord.put("tag", TableInfo.Column("tag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiaryRecord.put("themeId", TableInfo.Column("themeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiaryRecord.put("fontName", TableInfo.Column("fontName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // textSize is stored as REAL, SQLite's floating-point type.
        _columnsDiaryRecord.put("textSize", TableInfo.Column("textSize", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiaryRecord.put("memoryId", TableInfo.Column("memoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDiaryRecord: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDiaryRecord: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDiaryRecord: TableInfo = TableInfo("DiaryRecord", _columnsDiaryRecord, _foreignKeysDiaryRecord, _indicesDiaryRecord)
        val _existingDiaryRecord: TableInfo = read(connection, "DiaryRecord")
        if (!_infoDiaryRecord.equals(_existingDiaryRecord)) {
          return ValidationResult(false, """
              |DiaryRecord(com.soldadex.memories.database.diary.DiaryRecord).
              | Expected:
              |""".trimMargin() + _infoDiaryRecord + """

              | Found:
              |""".trimMargin() + _existingDiaryRecord)
        }
        // All three tables matched, so the opened database is accepted.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no FTS shadow tables or views, so both maps stay empty and only the three entity
    // tables are watched for changes.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "MemoryRecord", "WidgetRecord", "DiaryRecord")
  }

  public override fun clearAllTables() {
    // false tells performClear that no foreign keys need handling. It deletes every row from the
    // three tables but keeps the tables themselves.
    super.performClear(false, "MemoryRecord", "WidgetRecord", "DiaryRecord")
  }

  /**
   * Maps each DAO interface to the type converter classes that its generated implementation
   * reports needing.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(MemoryRecordDao::class, MemoryRecordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WidgetRecordDao::class, WidgetRecordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DiaryRecordDao::class, DiaryRecordDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * The set is empty because no auto-migrations are declared. Schema changes rely only on the
   * Migration objects registered in getDatabase.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, in line with the empty spec set above.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the same DAO instance on every call for this database object.
   */
  public override fun memoryRecordDao(): MemoryRecordDao = _memoryRecordDao.value

  public override fun widgetRecordDao(): WidgetRecordDao = _widgetRecordDao.value

  public override fun diaryRecordDao(): DiaryRecordDao = _diaryRecordDao.value
}

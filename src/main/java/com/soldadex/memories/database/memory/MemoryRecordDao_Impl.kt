/*
 * Stores, reads and removes MemoryRecord rows in the MemoryRecord table of a Room database, behind
 * the MemoryRecordDao interface. The constructor builds three statement adapters once: one for
 * insert, one for delete and one for update, each turning an entity into bound parameters. The
 * query methods prepare their SQL on each call, map each result row back into a MemoryRecord by
 * looking up columns by name, and close the statement in a finally block. Every public method is a
 * suspend function that runs through performSuspending on the shared database; writes ask for a
 * transaction and reads ask for a read-only connection. Booleans are stored as 1 or 0, and
 * nullable fields are stored as SQL NULL.
 */
package com.soldadex.memories.database.memory

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Implements the DAO over one RoomDatabase. Its only state is the database handle and the three
 * adapters, all assigned once in init and reused by every call. Nothing here caches rows, so each
 * read reflects the table at the time it runs.
 */
@Suppress("WeakerAccess", "UNCHECKED_CAST", "RemoveRedundantQualifierName", "UNUSED_VARIABLE")
public class MemoryRecordDao_Impl(
  __db: RoomDatabase,
) : MemoryRecordDao {
  /**
   * The database that every method hands to performSuspending; all connections, and therefore all
   * transactions, come from it.
   */
  private val __db: RoomDatabase

  /**
   * Writes a whole entity as a new row; insertMemoryRecord uses it to get back the id of the
   * inserted row.
   */
  private val __insertAdapterOfMemoryRecord: EntityInsertAdapter<MemoryRecord>

  /**
   * Deletes by the entity's id alone; every other field of the entity passed in plays no part in
   * choosing the row.
   */
  private val __deleteAdapterOfMemoryRecord: EntityDeleteOrUpdateAdapter<MemoryRecord>

  /**
   * Overwrites all 24 columns of the row whose id equals the entity's id.
   */
  private val __updateAdapterOfMemoryRecord: EntityDeleteOrUpdateAdapter<MemoryRecord>
  init {
    // The constructor parameter has the same name as the field, so this. is what makes the
    // assignment reach the field rather than the parameter.
    this.__db = __db
    this.__insertAdapterOfMemoryRecord = object : EntityInsertAdapter<MemoryRecord>() {
      // Placeholders follow the column list in order, so adding, removing or reordering a column
      // here means renumbering every bind below. nullif turns a bound id of 0 into NULL, while any
      // other id is written as given. OR REPLACE means a new row that clashes with an existing row
      // on a uniqueness constraint replaces that row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `MemoryRecord` (`id`,`isOfficial`,`title`,`targetDate`,`isTop`,`bgImagePath`,`bgImageName`,`bgType`,`includeTargetDay`,`dateTag`,`remindType`,`remindTime`,`remindDays`,`repeatUnit`,`repeatCycle`,`isLunar`,`dateDisplayFormat`,`sortIndex`,`displaySeconds`,`boyName`,`girlName`,`boyAvatarPath`,`girlAvatarPath`,`bgImageThumbnailPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds positions 1 to 24 in the same order as the column list above. Each nullable field
      // goes through bindNull when it is null, because bindText and bindLong are given only
      // non-null values here.
      protected override fun bind(statement: SQLiteStatement, entity: MemoryRecord) {
        // The id is bound as a plain number; the nullif in the SQL decides whether it is stored.
        // For example, id 0 is stored as NULL and id 5 is stored as 5.
        statement.bindLong(1, entity.id.toLong())
        // true is stored as 1 and false as 0. The read methods turn any nonzero value back into
        // true, and getOfficialMemory matches exactly 1, which is the value this writes for true.
        val _tmp: Int = if (entity.isOfficial) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        statement.bindText(3, entity.title)
        statement.bindLong(4, entity.targetDate)
        val _tmp_1: Int = if (entity.isTop) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        // A null path is stored as SQL NULL rather than as text, so the reads below can tell an
        // absent value from a stored string.
        val _tmp_2: String? = entity.bgImagePath
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_2)
        }
        val _tmp_3: String? = entity.bgImageName
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_3)
        }
        // Int fields are widened to Long for binding and are narrowed back with toInt when read.
        statement.bindLong(8, entity.bgType.toLong())
        val _tmp_4: Int = if (entity.includeTargetDay) 1 else 0
        statement.bindLong(9, _tmp_4.toLong())
        statement.bindLong(10, entity.dateTag.toLong())
        statement.bindLong(11, entity.remindType.toLong())
        // remindTime is the only nullable number. A null is stored as NULL rather than as any
        // Long, so the reads can tell no reminder time from a stored value.
        val _tmp_5: Long? = entity.remindTime
        if (_tmp_5 == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmp_5)
        }
        statement.bindLong(13, entity.remindDays.toLong())
        statement.bindLong(14, entity.repeatUnit.toLong())
        statement.bindLong(15, entity.repeatCycle.toLong())
        val _tmp_6: Int = if (entity.isLunar) 1 else 0
        statement.bindLong(16, _tmp_6.toLong())
        statement.bindLong(17, entity.dateDisplayFormat.toLong())
        statement.bindLong(18, entity.sortIndex.toLong())
        val _tmp_7: Int = if (entity.displaySeconds) 1 else 0
        statement.bindLong(19, _tmp_7.toLong())
        val _tmp_8: String? = entity.boyName
        if (_tmp_8 == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmp_8)
        }
        val _tmp_9: String? = entity.girlName
        if (_tmp_9 == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmp_9)
        }
        val _tmp_10: String? = entity.boyAvatarPath
        if (_tmp_10 == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmp_10)
        }
        val _tmp_11: String? = entity.girlAvatarPath
        if (_tmp_11 == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmp_11)
        }
        val _tmp_12: String? = entity.bgImageThumbnailPath
        if (_tmp_12 == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmp_12)
        }
      }
    }
    this.__deleteAdapterOfMemoryRecord = object : EntityDeleteOrUpdateAdapter<MemoryRecord>() {
      // Removes at most the rows whose id matches. If no row has that id, the statement changes
      // nothing and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `MemoryRecord` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MemoryRecord) {
        // The id is bound without nullif, so an entity with id 0 only deletes a row whose stored
        // id is exactly 0.
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfMemoryRecord = object : EntityDeleteOrUpdateAdapter<MemoryRecord>() {
      // OR ABORT makes a constraint violation end this statement with an error, and the
      // statement's own changes are undone. The id column is also in the SET list, but it gets the
      // same value that the WHERE clause matches, so the key stays as it was.
      protected override fun createQuery(): String = "UPDATE OR ABORT `MemoryRecord` SET `id` = ?,`isOfficial` = ?,`title` = ?,`targetDate` = ?,`isTop` = ?,`bgImagePath` = ?,`bgImageName` = ?,`bgType` = ?,`includeTargetDay` = ?,`dateTag` = ?,`remindType` = ?,`remindTime` = ?,`remindDays` = ?,`repeatUnit` = ?,`repeatCycle` = ?,`isLunar` = ?,`dateDisplayFormat` = ?,`sortIndex` = ?,`displaySeconds` = ?,`boyName` = ?,`girlName` = ?,`boyAvatarPath` = ?,`girlAvatarPath` = ?,`bgImageThumbnailPath` = ? WHERE `id` = ?"

      // Positions 1 to 24 are bound exactly as in the insert binder. The two must be kept in step
      // with each other and with their column lists.
      protected override fun bind(statement: SQLiteStatement, entity: MemoryRecord) {
        // Unlike the insert statement, there is no nullif here, so id 0 is written literally as 0.
        statement.bindLong(1, entity.id.toLong())
        val _tmp: Int = if (entity.isOfficial) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        statement.bindText(3, entity.title)
        statement.bindLong(4, entity.targetDate)
        val _tmp_1: Int = if (entity.isTop) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        val _tmp_2: String? = entity.bgImagePath
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_2)
        }
        val _tmp_3: String? = entity.bgImageName
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_3)
        }
        statement.bindLong(8, entity.bgType.toLong())
        val _tmp_4: Int = if (entity.includeTargetDay) 1 else 0
        statement.bindLong(9, _tmp_4.toLong())
        statement.bindLong(10, entity.dateTag.toLong())
        statement.bindLong(11, entity.remindType.toLong())
        val _tmp_5: Long? = entity.remindTime
        if (_tmp_5 == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmp_5)
        }
        statement.bindLong(13, entity.remindDays.toLong())
        statement.bindLong(14, entity.repeatUnit.toLong())
        statement.bindLong(15, entity.repeatCycle.toLong())
        val _tmp_6: Int = if (entity.isLunar) 1 else 0
        statement.bindLong(16, _tmp_6.toLong())
        statement.bindLong(17, entity.dateDisplayFormat.toLong())
        statement.bindLong(18, entity.sortIndex.toLong())
        val _tmp_7: Int = if (entity.displaySeconds) 1 else 0
        statement.bindLong(19, _tmp_7.toLong())
        val _tmp_8: String? = entity.boyName
        if (_tmp_8 == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmp_8)
        }
        val _tmp_9: String? = entity.girlName
        if (_tmp_9 == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmp_9)
        }
        val _tmp_10: String? = entity.boyAvatarPath
        if (_tmp_10 == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmp_10)
        }
        val _tmp_11: String? = entity.girlAvatarPath
        if (_tmp_11 == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmp_11)
        }
        val _tmp_12: String? = entity.bgImageThumbnailPath
        if (_tmp_12 == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmp_12)
        }
        // Position 25 fills the WHERE id placeholder with the same id as position 1. That selects
        // the row the entity came from; if no row has that id, nothing is updated.
        statement.bindLong(25, entity.id.toLong())
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns the row id that insertAndReturnId reports for
   * the inserted row. When OR REPLACE replaces a clashing row, the returned id is that of the row
   * just written.
   */
  public override suspend fun insertMemoryRecord(memoryRecord: MemoryRecord): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMemoryRecord.insertAndReturnId(_connection, memoryRecord)
  }

  /**
   * Runs the delete adapter inside a transaction. The method returns Unit, so the caller does not
   * learn whether any row was removed.
   */
  public override suspend fun deleteMemoryRecord(memoryRecord: MemoryRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfMemoryRecord.handle(_connection, memoryRecord)
  }

  /**
   * Runs the update adapter inside a transaction. A missing row gives no error, and the caller
   * gets no row count back.
   */
  public override suspend fun updateMemoryRecord(memoryRecord: MemoryRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfMemoryRecord.handle(_connection, memoryRecord)
  }

  /**
   * Reads one record by id on a read-only connection without a transaction. It returns null when
   * no row has that id.
   */
  public override suspend fun getMemoryRecordById(id: Int): MemoryRecord? {
    val _sql: String = "SELECT * FROM MemoryRecord WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite parameters are numbered from 1, so the single id goes to index 1.
        _stmt.bindLong(_argIndex, id.toLong())
        // Every column index is resolved by name once, before stepping. getColumnIndexOrThrow
        // throws if the result lacks a name, so a table missing any of the 24 columns fails here
        // rather than partway through building a record.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIsOfficial: Int = getColumnIndexOrThrow(_stmt, "isOfficial")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfIsTop: Int = getColumnIndexOrThrow(_stmt, "isTop")
        val _columnIndexOfBgImagePath: Int = getColumnIndexOrThrow(_stmt, "bgImagePath")
        val _columnIndexOfBgImageName: Int = getColumnIndexOrThrow(_stmt, "bgImageName")
        val _columnIndexOfBgType: Int = getColumnIndexOrThrow(_stmt, "bgType")
        val _columnIndexOfIncludeTargetDay: Int = getColumnIndexOrThrow(_stmt, "includeTargetDay")
        val _columnIndexOfDateTag: Int = getColumnIndexOrThrow(_stmt, "dateTag")
        val _columnIndexOfRemindType: Int = getColumnIndexOrThrow(_stmt, "remindType")
        val _columnIndexOfRemindTime: Int = getColumnIndexOrThrow(_stmt, "remindTime")
        val _columnIndexOfRemindDays: Int = getColumnIndexOrThrow(_stmt, "remindDays")
        val _columnIndexOfRepeatUnit: Int = getColumnIndexOrThrow(_stmt, "repeatUnit")
        val _columnIndexOfRepeatCycle: Int = getColumnIndexOrThrow(_stmt, "repeatCycle")
        val _columnIndexOfIsLunar: Int = getColumnIndexOrThrow(_stmt, "isLunar")
        val _columnIndexOfDateDisplayFormat: Int = getColumnIndexOrThrow(_stmt, "dateDisplayFormat")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfDisplaySeconds: Int = getColumnIndexOrThrow(_stmt, "displaySeconds")
        val _columnIndexOfBoyName: Int = getColumnIndexOrThrow(_stmt, "boyName")
        val _columnIndexOfGirlName: Int = getColumnIndexOrThrow(_stmt, "girlName")
        val _columnIndexOfBoyAvatarPath: Int = getColumnIndexOrThrow(_stmt, "boyAvatarPath")
        val _columnIndexOfGirlAvatarPath: Int = getColumnIndexOrThrow(_stmt, "girlAvatarPath")
        val _columnIndexOfBgImageThumbnailPath: Int = getColumnIndexOrThrow(_stmt, "bgImageThumbnailPath")
        val _result: MemoryRecord?
        if (_stmt.step()) {
          val _tmpId: Int
          // Stored integers come back as Long and are narrowed with toInt, which keeps the low 32
          // bits. For example, 5 reads as 5, but 4294967297 would read as 1.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpIsOfficial: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOfficial).toInt()
          // Any nonzero value reads as true: 1 or 2 gives true, and only 0 gives false.
          _tmpIsOfficial = _tmp != 0
          val _tmpTitle: String
          // title is read with no isNull check, to match its non-null field. It is the only text
          // column read this way; all the others are checked first.
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTargetDate: Long
          _tmpTargetDate = _stmt.getLong(_columnIndexOfTargetDate)
          val _tmpIsTop: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsTop).toInt()
          _tmpIsTop = _tmp_1 != 0
          val _tmpBgImagePath: String?
          if (_stmt.isNull(_columnIndexOfBgImagePath)) {
            _tmpBgImagePath = null
          } else {
            _tmpBgImagePath = _stmt.getText(_columnIndexOfBgImagePath)
          }
          val _tmpBgImageName: String?
          if (_stmt.isNull(_columnIndexOfBgImageName)) {
            _tmpBgImageName = null
          } else {
            _tmpBgImageName = _stmt.getText(_columnIndexOfBgImageName)
          }
          val _tmpBgType: Int
          _tmpBgType = _stmt.getLong(_columnIndexOfBgType).toInt()
          val _tmpIncludeTargetDay: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIncludeTargetDay).toInt()
          _tmpIncludeTargetDay = _tmp_2 != 0
          val _tmpDateTag: Int
          _tmpDateTag = _stmt.getLong(_columnIndexOfDateTag).toInt()
          val _tmpRemindType: Int
          _tmpRemindType = _stmt.getLong(_columnIndexOfRemindType).toInt()
          val _tmpRemindTime: Long?
          if (_stmt.isNull(_columnIndexOfRemindTime)) {
            _tmpRemindTime = null
          } else {
            _tmpRemindTime = _stmt.getLong(_columnIndexOfRemindTime)
          }
          val _tmpRemindDays: Int
          _tmpRemindDays = _stmt.getLong(_columnIndexOfRemindDays).toInt()
          val _tmpRepeatUnit: Int
          _tmpRepeatUnit = _stmt.getLong(_columnIndexOfRepeatUnit).toInt()
          val _tmpRepeatCycle: Int
          _tmpRepeatCycle = _stmt.getLong(_columnIndexOfRepeatCycle).toInt()
          val _tmpIsLunar: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsLunar).toInt()
          _tmpIsLunar = _tmp_3 != 0
          val _tmpDateDisplayFormat: Int
          _tmpDateDisplayFormat = _stmt.getLong(_columnIndexOfDateDisplayFormat).toInt()
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpDisplaySeconds: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDisplaySeconds).toInt()
          _tmpDisplaySeconds = _tmp_4 != 0
          val _tmpBoyName: String?
          if (_stmt.isNull(_columnIndexOfBoyName)) {
            _tmpBoyName = null
          } else {
            _tmpBoyName = _stmt.getText(_columnIndexOfBoyName)
          }
          val _tmpGirlName: String?
          if (_stmt.isNull(_columnIndexOfGirlName)) {
            _tmpGirlName = null
          } else {
            _tmpGirlName = _stmt.getText(_columnIndexOfGirlName)
          }
          val _tmpBoyAvatarPath: String?
          if (_stmt.isNull(_columnIndexOfBoyAvatarPath)) {
            _tmpBoyAvatarPath = null
          } else {
            _tmpBoyAvatarPath = _stmt.getText(_columnIndexOfBoyAvatarPath)
          }
          val _tmpGirlAvatarPath: String?
          if (_stmt.isNull(_columnIndexOfGirlAvatarPath)) {
            _tmpGirlAvatarPath = null
          } else {
            _tmpGirlAvatarPath = _stmt.getText(_columnIndexOfGirlAvatarPath)
          }
          val _tmpBgImageThumbnailPath: String?
          if (_stmt.isNull(_columnIndexOfBgImageThumbnailPath)) {
            _tmpBgImageThumbnailPath = null
          } else {
            _tmpBgImageThumbnailPath = _stmt.getText(_columnIndexOfBgImageThumbnailPath)
          }
          // The arguments are positional, so their order must follow the MemoryRecord
          // constructor's parameter order exactly. Two swapped fields of the same type, such as
          // two Ints or two nullable Strings, would still compile but would land in the wrong
          // fields.
          _result = MemoryRecord(_tmpId, _tmpIsOfficial, _tmpTitle, _tmpTargetDate,
              _tmpIsTop, _tmpBgImagePath, _tmpBgImageName, _tmpBgType, _tmpIncludeTargetDay,
              _tmpDateTag, _tmpRemindType, _tmpRemindTime, _tmpRemindDays,
              _tmpRepeatUnit, _tmpRepeatCycle, _tmpIsLunar,
              _tmpDateDisplayFormat, _tmpSortIndex, _tmpDisplaySeconds, _tmpBoyName,
              _tmpGirlName, _tmpBoyAvatarPath, _tmpGirlAvatarPath, _tmpBgImageThumbnailPath)
        } else {
          _result = null
        }
        // The value of the last expression in the block is what performSuspending hands back to
        // the caller.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row with the highest id first. For example, rows with ids 3, 7 and 5 come back
   * as 7, 5, 3. An empty table gives an empty list, not null.
   */
  public override suspend fun getAllMemoryRecords(): List<MemoryRecord> {
    val _sql: String = "SELECT * FROM MemoryRecord ORDER BY id DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indices are looked up once and then reused for every row in the loop below.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIsOfficial: Int = getColumnIndexOrThrow(_stmt, "isOfficial")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfIsTop: Int = getColumnIndexOrThrow(_stmt, "isTop")
        val _columnIndexOfBgImagePath: Int = getColumnIndexOrThrow(_stmt, "bgImagePath")
        val _columnIndexOfBgImageName: Int = getColumnIndexOrThrow(_stmt, "bgImageName")
        val _columnIndexOfBgType: Int = getColumnIndexOrThrow(_stmt, "bgType")
        val _columnIndexOfIncludeTargetDay: Int = getColumnIndexOrThrow(_stmt, "includeTargetDay")
        val _columnIndexOfDateTag: Int = getColumnIndexOrThrow(_stmt, "dateTag")
        val _columnIndexOfRemindType: Int = getColumnIndexOrThrow(_stmt, "remindType")
        val _columnIndexOfRemindTime: Int = getColumnIndexOrThrow(_stmt, "remindTime")
        val _columnIndexOfRemindDays: Int = getColumnIndexOrThrow(_stmt, "remindDays")
        val _columnIndexOfRepeatUnit: Int = getColumnIndexOrThrow(_stmt, "repeatUnit")
        val _columnIndexOfRepeatCycle: Int = getColumnIndexOrThrow(_stmt, "repeatCycle")
        val _columnIndexOfIsLunar: Int = getColumnIndexOrThrow(_stmt, "isLunar")
        val _columnIndexOfDateDisplayFormat: Int = getColumnIndexOrThrow(_stmt, "dateDisplayFormat")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfDisplaySeconds: Int = getColumnIndexOrThrow(_stmt, "displaySeconds")
        val _columnIndexOfBoyName: Int = getColumnIndexOrThrow(_stmt, "boyName")
        val _columnIndexOfGirlName: Int = getColumnIndexOrThrow(_stmt, "girlName")
        val _columnIndexOfBoyAvatarPath: Int = getColumnIndexOrThrow(_stmt, "boyAvatarPath")
        val _columnIndexOfGirlAvatarPath: Int = getColumnIndexOrThrow(_stmt, "girlAvatarPath")
        val _columnIndexOfBgImageThumbnailPath: Int = getColumnIndexOrThrow(_stmt, "bgImageThumbnailPath")
        val _result: MutableList<MemoryRecord> = mutableListOf()
        // Each call to step moves to the next row. The loop ends when step returns false, and each
        // pass builds a separate MemoryRecord from the current row.
        while (_stmt.step()) {
          val _item: MemoryRecord
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpIsOfficial: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOfficial).toInt()
          _tmpIsOfficial = _tmp != 0
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTargetDate: Long
          _tmpTargetDate = _stmt.getLong(_columnIndexOfTargetDate)
          val _tmpIsTop: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsTop).toInt()
          _tmpIsTop = _tmp_1 != 0
          val _tmpBgImagePath: String?
          if (_stmt.isNull(_columnIndexOfBgImagePath)) {
            _tmpBgImagePath = null
          } else {
            _tmpBgImagePath = _stmt.getText(_columnIndexOfBgImagePath)
          }
          val _tmpBgImageName: String?
          if (_stmt.isNull(_columnIndexOfBgImageName)) {
            _tmpBgImageName = null
          } else {
            _tmpBgImageName = _stmt.getText(_columnIndexOfBgImageName)
          }
          val _tmpBgType: Int
          _tmpBgType = _stmt.getLong(_columnIndexOfBgType).toInt()
          val _tmpIncludeTargetDay: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIncludeTargetDay).toInt()
          _tmpIncludeTargetDay = _tmp_2 != 0
          val _tmpDateTag: Int
          _tmpDateTag = _stmt.getLong(_columnIndexOfDateTag).toInt()
          val _tmpRemindType: Int
          _tmpRemindType = _stmt.getLong(_columnIndexOfRemindType).toInt()
          val _tmpRemindTime: Long?
          if (_stmt.isNull(_columnIndexOfRemindTime)) {
            _tmpRemindTime = null
          } else {
            _tmpRemindTime = _stmt.getLong(_columnIndexOfRemindTime)
          }
          val _tmpRemindDays: Int
          _tmpRemindDays = _stmt.getLong(_columnIndexOfRemindDays).toInt()
          val _tmpRepeatUnit: Int
          _tmpRepeatUnit = _stmt.getLong(_columnIndexOfRepeatUnit).toInt()
          val _tmpRepeatCycle: Int
          _tmpRepeatCycle = _stmt.getLong(_columnIndexOfRepeatCycle).toInt()
          val _tmpIsLunar: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsLunar).toInt()
          _tmpIsLunar = _tmp_3 != 0
          val _tmpDateDisplayFormat: Int
          _tmpDateDisplayFormat = _stmt.getLong(_columnIndexOfDateDisplayFormat).toInt()
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpDisplaySeconds: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDisplaySeconds).toInt()
          _tmpDisplaySeconds = _tmp_4 != 0
          val _tmpBoyName: String?
          if (_stmt.isNull(_columnIndexOfBoyName)) {
            _tmpBoyName = null
          } else {
            _tmpBoyName = _stmt.getText(_columnIndexOfBoyName)
          }
          val _tmpGirlName: String?
          if (_stmt.isNull(_columnIndexOfGirlName)) {
            _tmpGirlName = null
          } else {
            _tmpGirlName = _stmt.getText(_columnIndexOfGirlName)
          }
          val _tmpBoyAvatarPath: String?
          if (_stmt.isNull(_columnIndexOfBoyAvatarPath)) {
            _tmpBoyAvatarPath = null
          } else {
            _tmpBoyAvatarPath = _stmt.getText(_columnIndexOfBoyAvatarPath)
          }
          val _tmpGirlAvatarPath: String?
          if (_stmt.isNull(_columnIndexOfGirlAvatarPath)) {
            _tmpGirlAvatarPath = null
          } else {
            _tmpGirlAvatarPath = _stmt.getText(_columnIndexOfGirlAvatarPath)
          }
          val _tmpBgImageThumbnailPath: String?
          if (_stmt.isNull(_columnIndexOfBgImageThumbnailPath)) {
            _tmpBgImageThumbnailPath = null
          } else {
            _tmpBgImageThumbnailPath = _stmt.getText(_columnIndexOfBgImageThumbnailPath)
          }
          _item = MemoryRecord(_tmpId, _tmpIsOfficial, _tmpTitle, _tmpTargetDate,
              _tmpIsTop, _tmpBgImagePath, _tmpBgImageName, _tmpBgType,
              _tmpIncludeTargetDay, _tmpDateTag, _tmpRemindType, _tmpRemindTime,
              _tmpRemindDays, _tmpRepeatUnit, _tmpRepeatCycle,
              _tmpIsLunar, _tmpDateDisplayFormat, _tmpSortIndex,
              _tmpDisplaySeconds, _tmpBoyName, _tmpGirlName, _tmpBoyAvatarPath, _tmpGirlAvatarPath,
              _tmpBgImageThumbnailPath)
          // Rows are appended in the order the cursor returns them, so the list keeps the
          // descending id order from the SQL.
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns how many rows the table holds, read on a read-only connection.
   */
  public override suspend fun getMemoryCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM MemoryRecord"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always yields one row, even for an empty table where it is 0. The else branch
        // only makes sure the result is defined if no row arrives.
        if (_stmt.step()) {
          val _tmp: Int
          // COUNT(*) has no column name to look up, so the value is read by position 0 and then
          // narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches only rows whose isOfficial is exactly 1. Only the first row stepped is returned, and
   * with no ORDER BY the SQL does not decide which row is first when several match. It returns
   * null when none match.
   */
  public override suspend fun getOfficialMemory(): MemoryRecord? {
    val _sql: String = "SELECT * FROM MemoryRecord WHERE isOfficial = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // As in the other row queries, the 24 names are resolved before stepping, and a missing
        // column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIsOfficial: Int = getColumnIndexOrThrow(_stmt, "isOfficial")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfIsTop: Int = getColumnIndexOrThrow(_stmt, "isTop")
        val _columnIndexOfBgImagePath: Int = getColumnIndexOrThrow(_stmt, "bgImagePath")
        val _columnIndexOfBgImageName: Int = getColumnIndexOrThrow(_stmt, "bgImageName")
        val _columnIndexOfBgType: Int = getColumnIndexOrThrow(_stmt, "bgType")
        val _columnIndexOfIncludeTargetDay: Int = getColumnIndexOrThrow(_stmt, "includeTargetDay")
        val _columnIndexOfDateTag: Int = getColumnIndexOrThrow(_stmt, "dateTag")
        val _columnIndexOfRemindType: Int = getColumnIndexOrThrow(_stmt, "remindType")
        val _columnIndexOfRemindTime: Int = getColumnIndexOrThrow(_stmt, "remindTime")
        val _columnIndexOfRemindDays: Int = getColumnIndexOrThrow(_stmt, "remindDays")
        val _columnIndexOfRepeatUnit: Int = getColumnIndexOrThrow(_stmt, "repeatUnit")
        val _columnIndexOfRepeatCycle: Int = getColumnIndexOrThrow(_stmt, "repeatCycle")
        val _columnIndexOfIsLunar: Int = getColumnIndexOrThrow(_stmt, "isLunar")
        val _columnIndexOfDateDisplayFormat: Int = getColumnIndexOrThrow(_stmt, "dateDisplayFormat")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfDisplaySeconds: Int = getColumnIndexOrThrow(_stmt, "displaySeconds")
        val _columnIndexOfBoyName: Int = getColumnIndexOrThrow(_stmt, "boyName")
        val _columnIndexOfGirlName: Int = getColumnIndexOrThrow(_stmt, "girlName")
        val _columnIndexOfBoyAvatarPath: Int = getColumnIndexOrThrow(_stmt, "boyAvatarPath")
        val _columnIndexOfGirlAvatarPath: Int = getColumnIndexOrThrow(_stmt, "girlAvatarPath")
        val _columnIndexOfBgImageThumbnailPath: Int = getColumnIndexOrThrow(_stmt, "bgImageThumbnailPath")
        val _result: MemoryRecord?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpIsOfficial: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOfficial).toInt()
          _tmpIsOfficial = _tmp != 0
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTargetDate: Long
          _tmpTargetDate = _stmt.getLong(_columnIndexOfTargetDate)
          val _tmpIsTop: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsTop).toInt()
          _tmpIsTop = _tmp_1 != 0
          val _tmpBgImagePath: String?
          if (_stmt.isNull(_columnIndexOfBgImagePath)) {
            _tmpBgImagePath = null
          } else {
            _tmpBgImagePath = _stmt.getText(_columnIndexOfBgImagePath)
          }
          val _tmpBgImageName: String?
          if (_stmt.isNull(_columnIndexOfBgImageName)) {
            _tmpBgImageName = null
          } else {
            _tmpBgImageName = _stmt.getText(_columnIndexOfBgImageName)
          }
          val _tmpBgType: Int
          _tmpBgType = _stmt.getLong(_columnIndexOfBgType).toInt()
          val _tmpIncludeTargetDay: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIncludeTargetDay).toInt()
          _tmpIncludeTargetDay = _tmp_2 != 0
          val _tmpDateTag: Int
          _tmpDateTag = _stmt.getLong(_columnIndexOfDateTag).toInt()
          val _tmpRemindType: Int
          _tmpRemindType = _stmt.getLong(_columnIndexOfRemindType).toInt()
          val _tmpRemindTime: Long?
          if (_stmt.isNull(_columnIndexOfRemindTime)) {
            _tmpRemindTime = null
          } else {
            _tmpRemindTime = _stmt.getLong(_columnIndexOfRemindTime)
          }
          val _tmpRemindDays: Int
          _tmpRemindDays = _stmt.getLong(_columnIndexOfRemindDays).toInt()
          val _tmpRepeatUnit: Int
          _tmpRepeatUnit = _stmt.getLong(_columnIndexOfRepeatUnit).toInt()
          val _tmpRepeatCycle: Int
          _tmpRepeatCycle = _stmt.getLong(_columnIndexOfRepeatCycle).toInt()
          val _tmpIsLunar: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsLunar).toInt()
          _tmpIsLunar = _tmp_3 != 0
          val _tmpDateDisplayFormat: Int
          _tmpDateDisplayFormat = _stmt.getLong(_columnIndexOfDateDisplayFormat).toInt()
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpDisplaySeconds: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDisplaySeconds).toInt()
          _tmpDisplaySeconds = _tmp_4 != 0
          val _tmpBoyName: String?
          if (_stmt.isNull(_columnIndexOfBoyName)) {
            _tmpBoyName = null
          } else {
            _tmpBoyName = _stmt.getText(_columnIndexOfBoyName)
          }
          val _tmpGirlName: String?
          if (_stmt.isNull(_columnIndexOfGirlName)) {
            _tmpGirlName = null
          } else {
            _tmpGirlName = _stmt.getText(_columnIndexOfGirlName)
          }
          val _tmpBoyAvatarPath: String?
          if (_stmt.isNull(_columnIndexOfBoyAvatarPath)) {
            _tmpBoyAvatarPath = null
          } else {
            _tmpBoyAvatarPath = _stmt.getText(_columnIndexOfBoyAvatarPath)
          }
          val _tmpGirlAvatarPath: String?
          if (_stmt.isNull(_columnIndexOfGirlAvatarPath)) {
            _tmpGirlAvatarPath = null
          } else {
            _tmpGirlAvatarPath = _stmt.getText(_columnIndexOfGirlAvatarPath)
          }
          val _tmpBgImageThumbnailPath: String?
          if (_stmt.isNull(_columnIndexOfBgImageThumbnailPath)) {
            _tmpBgImageThumbnailPath = null
          } else {
            _tmpBgImageThumbnailPath = _stmt.getText(_columnIndexOfBgImageThumbnailPath)
          }
          _result = MemoryRecord(_tmpId, _tmpIsOfficial, _tmpTitle, _tmpTargetDate,
              _tmpIsTop, _tmpBgImagePath, _tmpBgImageName, _tmpBgType,
              _tmpIncludeTargetDay, _tmpDateTag, _tmpRemindType, _tmpRemindTime,
              _tmpRemindDays, _tmpRepeatUnit, _tmpRepeatCycle,
              _tmpIsLunar, _tmpDateDisplayFormat, _tmpSortIndex,
              _tmpDisplaySeconds, _tmpBoyName, _tmpGirlName, _tmpBoyAvatarPath, _tmpGirlAvatarPath,
              _tmpBgImageThumbnailPath)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with this id inside a transaction; an id that matches nothing leaves the table
   * unchanged. The id is compared literally, with no nullif.
   */
  public override suspend fun deleteMemoryRecordById(id: Int) {
    val _sql: String = "DELETE FROM MemoryRecord WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // Stepping once runs the DELETE. It produces no rows, so the Boolean that step returns is
        // not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one statement, inside a transaction, so the table is either fully cleared
   * or unchanged if the statement fails. An empty table is left as it was.
   */
  public override suspend fun deleteAllMemory() {
    val _sql: String = "DELETE FROM MemoryRecord"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The DELETE has no parameters, so it is run without any binding.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the type converters this DAO needs; there are none, because every field is bound and
   * read directly as a Long or as text.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Maps DiaryRecord objects to and from rows of the DiaryRecord table through Room's connection
 * API. The constructor builds three statement adapters once, for insert, update and delete. Each
 * adapter pairs an SQL string with a bind method that fills its placeholders from an entity in
 * column order, and the entity-level suspend methods hand an adapter and the record to
 * performSuspending. The query methods prepare their own SQL, bind one argument, step through the
 * rows, rebuild DiaryRecord values by column name and close the statement in a finally block.
 * Writes run inside a write transaction and reads run on a read-only connection, so every method
 * must be called from a coroutine.
 */
package com.soldadex.memories.database.diary

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * DiaryRecordDao carries no annotations, so its SQL is written here.
 */
@Suppress("WeakerAccess", "UNCHECKED_CAST", "RemoveRedundantQualifierName", "UNUSED_VARIABLE")
public class DiaryRecordDao_Impl(
  __db: RoomDatabase,
) : DiaryRecordDao {
  /**
   * The database that every method borrows a connection from through performSuspending. It is set
   * once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Shared by every insertDiaryRecord call, so the SQL string and the bind order are written in
   * one place.
   */
  private val __insertAdapterOfDiaryRecord: EntityInsertAdapter<DiaryRecord>

  /**
   * Matches on id alone, so the other fields of the record passed in do not affect which row is
   * removed.
   */
  private val __deleteAdapterOfDiaryRecord: EntityDeleteOrUpdateAdapter<DiaryRecord>

  /**
   * Rewrites all eleven columns of the row whose id equals the entity's id.
   */
  private val __updateAdapterOfDiaryRecord: EntityDeleteOrUpdateAdapter<DiaryRecord>
  /**
   * Each adapter's bind order must match the placeholder order in its SQL, so adding or moving a
   * column means changing both together.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfDiaryRecord = object : EntityInsertAdapter<DiaryRecord>() {
      // id 0 becomes NULL through nullif, so SQLite assigns a fresh rowid.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `DiaryRecord` (`id`,`content`,`createTime`,`updateTime`,`imgJson`,`feeling`,`tag`,`themeId`,`fontName`,`textSize`,`memoryId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // Binds parameters 1 to 11 in the same order as the column list. Int fields are widened to
      // Long and the Float textSize to Double, because a SQLiteStatement binds only 64-bit
      // integers, doubles, text and NULL.
      protected override fun bind(statement: SQLiteStatement, entity: DiaryRecord) {
        // An id of 0 reaches nullif and is stored as a new rowid. Any other id is inserted as
        // given, and the insert fails with ABORT if that id is already taken.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.content)
        statement.bindLong(3, entity.createTime)
        statement.bindLong(4, entity.updateTime)
        // imgJson is the only nullable field, so it is the only parameter that may bind SQL NULL.
        // The other text fields always bind a value.
        val _tmpImgJson: String? = entity.imgJson
        if (_tmpImgJson == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpImgJson)
        }
        statement.bindLong(6, entity.feeling.toLong())
        statement.bindLong(7, entity.tag.toLong())
        statement.bindText(8, entity.themeId)
        statement.bindText(9, entity.fontName)
        // The Float is widened to Double here and narrowed back to Float on read, so 16.5f is
        // stored and read back as 16.5.
        statement.bindDouble(10, entity.textSize.toDouble())
        statement.bindLong(11, entity.memoryId.toLong())
      }
    }
    this.__deleteAdapterOfDiaryRecord = object : EntityDeleteOrUpdateAdapter<DiaryRecord>() {
      // A record whose id has no row deletes nothing and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `DiaryRecord` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DiaryRecord) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfDiaryRecord = object : EntityDeleteOrUpdateAdapter<DiaryRecord>() {
      // SET also assigns id, but it is bound to the same value as the WHERE id, so this statement
      // never changes a row's key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `DiaryRecord` SET `id` = ?,`content` = ?,`createTime` = ?,`updateTime` = ?,`imgJson` = ?,`feeling` = ?,`tag` = ?,`themeId` = ?,`fontName` = ?,`textSize` = ?,`memoryId` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DiaryRecord) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.content)
        statement.bindLong(3, entity.createTime)
        statement.bindLong(4, entity.updateTime)
        val _tmpImgJson: String? = entity.imgJson
        if (_tmpImgJson == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpImgJson)
        }
        statement.bindLong(6, entity.feeling.toLong())
        statement.bindLong(7, entity.tag.toLong())
        statement.bindText(8, entity.themeId)
        statement.bindText(9, entity.fontName)
        statement.bindDouble(10, entity.textSize.toDouble())
        statement.bindLong(11, entity.memoryId.toLong())
        // Parameter 12 fills the WHERE clause with the same id as parameter 1. A record whose id
        // has no row updates nothing.
        statement.bindLong(12, entity.id.toLong())
      }
    }
  }

  /**
   * Returns the rowid SQLite gave the row, which is the new id when 0 was passed in.
   */
  public override suspend fun insertDiaryRecord(diaryRecord: DiaryRecord): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDiaryRecord.insertAndReturnId(_connection, diaryRecord)
  }

  /**
   * Runs the update adapter in a write transaction and returns Unit, so a missing row is not
   * reported to the caller.
   */
  public override suspend fun updateDiaryRecord(diaryRecord: DiaryRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfDiaryRecord.handle(_connection, diaryRecord)
  }

  /**
   * Removes the row whose id equals diaryRecord.id, whatever the record's other fields hold.
   */
  public override suspend fun deleteDiaryRecord(diaryRecord: DiaryRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDiaryRecord.handle(_connection, diaryRecord)
  }

  /**
   * Newest first: the diary list puts a date header wherever the day changes, so it needs the
   * records in time order.
   */
  public override suspend fun getAllDiaryRecords(): List<DiaryRecord> {
    val _sql: String = "SELECT * FROM DiaryRecord ORDER BY createTime DESC"
    // The arguments true, false run the read on a read-only connection without opening a
    // transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when a column lookup or a step
      // throws.
      try {
        // Column indexes are looked up by name once per query, so the column order of SELECT *
        // does not matter. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfImgJson: Int = getColumnIndexOrThrow(_stmt, "imgJson")
        val _columnIndexOfFeeling: Int = getColumnIndexOrThrow(_stmt, "feeling")
        val _columnIndexOfTag: Int = getColumnIndexOrThrow(_stmt, "tag")
        val _columnIndexOfThemeId: Int = getColumnIndexOrThrow(_stmt, "themeId")
        val _columnIndexOfFontName: Int = getColumnIndexOrThrow(_stmt, "fontName")
        val _columnIndexOfTextSize: Int = getColumnIndexOrThrow(_stmt, "textSize")
        val _columnIndexOfMemoryId: Int = getColumnIndexOrThrow(_stmt, "memoryId")
        // An empty table gives an empty list, never null.
        val _result: MutableList<DiaryRecord> = mutableListOf()
        // step() returns false after the last row, which ends the loop.
        while (_stmt.step()) {
          val _item: DiaryRecord
          val _tmpId: Int
          // SQLite stores integers as 64-bit values, so each Int field is read as a Long and
          // narrowed to fit DiaryRecord.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          val _tmpImgJson: String?
          if (_stmt.isNull(_columnIndexOfImgJson)) {
            _tmpImgJson = null
          } else {
            _tmpImgJson = _stmt.getText(_columnIndexOfImgJson)
          }
          val _tmpFeeling: Int
          _tmpFeeling = _stmt.getLong(_columnIndexOfFeeling).toInt()
          val _tmpTag: Int
          _tmpTag = _stmt.getLong(_columnIndexOfTag).toInt()
          val _tmpThemeId: String
          _tmpThemeId = _stmt.getText(_columnIndexOfThemeId)
          val _tmpFontName: String
          _tmpFontName = _stmt.getText(_columnIndexOfFontName)
          val _tmpTextSize: Float
          _tmpTextSize = _stmt.getDouble(_columnIndexOfTextSize).toFloat()
          val _tmpMemoryId: Int
          _tmpMemoryId = _stmt.getLong(_columnIndexOfMemoryId).toInt()
          // Arguments are passed by position, so this order must follow DiaryRecord's constructor
          // parameters.
          _item = DiaryRecord(_tmpId, _tmpContent, _tmpCreateTime, _tmpUpdateTime, _tmpImgJson,
              _tmpFeeling, _tmpTag, _tmpThemeId, _tmpFontName, _tmpTextSize, _tmpMemoryId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has this id. Only the first row is read.
   */
  public override suspend fun getDiaryRecordById(id: Int): DiaryRecord? {
    val _sql: String = "SELECT * FROM DiaryRecord WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite numbers its parameters from 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfImgJson: Int = getColumnIndexOrThrow(_stmt, "imgJson")
        val _columnIndexOfFeeling: Int = getColumnIndexOrThrow(_stmt, "feeling")
        val _columnIndexOfTag: Int = getColumnIndexOrThrow(_stmt, "tag")
        val _columnIndexOfThemeId: Int = getColumnIndexOrThrow(_stmt, "themeId")
        val _columnIndexOfFontName: Int = getColumnIndexOrThrow(_stmt, "fontName")
        val _columnIndexOfTextSize: Int = getColumnIndexOrThrow(_stmt, "textSize")
        val _columnIndexOfMemoryId: Int = getColumnIndexOrThrow(_stmt, "memoryId")
        val _result: DiaryRecord?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          val _tmpImgJson: String?
          if (_stmt.isNull(_columnIndexOfImgJson)) {
            _tmpImgJson = null
          } else {
            _tmpImgJson = _stmt.getText(_columnIndexOfImgJson)
          }
          val _tmpFeeling: Int
          _tmpFeeling = _stmt.getLong(_columnIndexOfFeeling).toInt()
          val _tmpTag: Int
          _tmpTag = _stmt.getLong(_columnIndexOfTag).toInt()
          val _tmpThemeId: String
          _tmpThemeId = _stmt.getText(_columnIndexOfThemeId)
          val _tmpFontName: String
          _tmpFontName = _stmt.getText(_columnIndexOfFontName)
          val _tmpTextSize: Float
          _tmpTextSize = _stmt.getDouble(_columnIndexOfTextSize).toFloat()
          val _tmpMemoryId: Int
          _tmpMemoryId = _stmt.getLong(_columnIndexOfMemoryId).toInt()
          _result = DiaryRecord(_tmpId, _tmpContent, _tmpCreateTime, _tmpUpdateTime, _tmpImgJson,
              _tmpFeeling, _tmpTag, _tmpThemeId, _tmpFontName, _tmpTextSize, _tmpMemoryId)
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
   * Lists the records of one memory, newest createTime first. A memory with no records gives an
   * empty list.
   */
  public override suspend fun getDiaryRecordsByMemoryId(id: Int): List<DiaryRecord> {
    val _sql: String = "SELECT * FROM DiaryRecord WHERE memoryId = ? ORDER BY createTime DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfImgJson: Int = getColumnIndexOrThrow(_stmt, "imgJson")
        val _columnIndexOfFeeling: Int = getColumnIndexOrThrow(_stmt, "feeling")
        val _columnIndexOfTag: Int = getColumnIndexOrThrow(_stmt, "tag")
        val _columnIndexOfThemeId: Int = getColumnIndexOrThrow(_stmt, "themeId")
        val _columnIndexOfFontName: Int = getColumnIndexOrThrow(_stmt, "fontName")
        val _columnIndexOfTextSize: Int = getColumnIndexOrThrow(_stmt, "textSize")
        val _columnIndexOfMemoryId: Int = getColumnIndexOrThrow(_stmt, "memoryId")
        val _result: MutableList<DiaryRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: DiaryRecord
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          val _tmpImgJson: String?
          if (_stmt.isNull(_columnIndexOfImgJson)) {
            _tmpImgJson = null
          } else {
            _tmpImgJson = _stmt.getText(_columnIndexOfImgJson)
          }
          val _tmpFeeling: Int
          _tmpFeeling = _stmt.getLong(_columnIndexOfFeeling).toInt()
          val _tmpTag: Int
          _tmpTag = _stmt.getLong(_columnIndexOfTag).toInt()
          val _tmpThemeId: String
          _tmpThemeId = _stmt.getText(_columnIndexOfThemeId)
          val _tmpFontName: String
          _tmpFontName = _stmt.getText(_columnIndexOfFontName)
          val _tmpTextSize: Float
          _tmpTextSize = _stmt.getDouble(_columnIndexOfTextSize).toFloat()
          val _tmpMemoryId: Int
          _tmpMemoryId = _stmt.getLong(_columnIndexOfMemoryId).toInt()
          _item = DiaryRecord(_tmpId, _tmpContent, _tmpCreateTime, _tmpUpdateTime, _tmpImgJson,
              _tmpFeeling, _tmpTag, _tmpThemeId, _tmpFontName, _tmpTextSize, _tmpMemoryId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The keyword is bound as a parameter and wrapped in % on the SQL side, so it matches anywhere in
   * the content.
   */
  public override suspend fun searchDiaryIdsByKeyword(keyword: String): List<Int> {
    // The bound keyword is concatenated into the pattern, so any % or _ inside it still works as a
    // wildcard. SQLite's LIKE ignores case for ASCII letters.
    val _sql: String = "SELECT id FROM DiaryRecord WHERE content LIKE '%' || ? || '%'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, keyword)
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          // Only id is selected, so it is read from column 0.
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes at most the one row with this id. A missing id is not an error.
   */
  public override suspend fun deleteDiaryRecordById(id: Int) {
    val _sql: String = "DELETE FROM DiaryRecord WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // A single step runs the DELETE. There are no result rows to iterate.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every diary record of a memory in one statement, inside a write transaction.
   */
  public override suspend fun deleteDiaryRecordByMemoryId(id: Int) {
    val _sql: String = "DELETE FROM DiaryRecord WHERE memoryId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Every column maps to a Kotlin primitive, Long or String, so no type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

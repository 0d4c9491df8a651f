/*
 * Stores, in the WidgetRecord table, the link between a system widget id and the memory id and
 * style attached to it. It follows the same pattern as the diary access code. Three statement
 * adapters built in init serve the entity-level insert, update and delete, while the lookup and
 * bulk-delete methods prepare their own SQL, bind one Int argument and close the statement in
 * finally. Writes run in a write transaction and reads on a read-only connection, both through
 * performSuspending, so every method must be called from a coroutine.
 */
package com.soldadex.memories.database.widget

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("WeakerAccess", "UNCHECKED_CAST", "RemoveRedundantQualifierName", "UNUSED_VARIABLE")
public class WidgetRecordDao_Impl(
  __db: RoomDatabase,
) : WidgetRecordDao {
  /**
   * The source of the connection for every call. It is set once in init.
   */
  private val __db: RoomDatabase

  /**
   * Inserts all four columns. The id goes through nullif, so an id of 0 asks SQLite for a new
   * rowid.
   */
  private val __insertAdapterOfWidgetRecord: EntityInsertAdapter<WidgetRecord>

  /**
   * Matches on id alone.
   */
  private val __deleteAdapterOfWidgetRecord: EntityDeleteOrUpdateAdapter<WidgetRecord>

  /**
   * Rewrites systemWidgetId, memoryId and style of the row with the entity's id. The id column is
   * set to the same value it is matched on.
   */
  private val __updateAdapterOfWidgetRecord: EntityDeleteOrUpdateAdapter<WidgetRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfWidgetRecord = object : EntityInsertAdapter<WidgetRecord>() {
      // @Insert without onConflict is ABORT: an id already taken fails instead of replacing.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `WidgetRecord` (`id`,`systemWidgetId`,`memoryId`,`style`) VALUES (nullif(?, 0),?,?,?)"

      // The four Int fields are widened to Long and bound in column order, 1 to 4.
      protected override fun bind(statement: SQLiteStatement, entity: WidgetRecord) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.systemWidgetId.toLong())
        statement.bindLong(3, entity.memoryId.toLong())
        statement.bindLong(4, entity.style.toLong())
      }
    }
    this.__deleteAdapterOfWidgetRecord = object : EntityDeleteOrUpdateAdapter<WidgetRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `WidgetRecord` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WidgetRecord) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfWidgetRecord = object : EntityDeleteOrUpdateAdapter<WidgetRecord>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `WidgetRecord` SET `id` = ?,`systemWidgetId` = ?,`memoryId` = ?,`style` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WidgetRecord) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.systemWidgetId.toLong())
        statement.bindLong(3, entity.memoryId.toLong())
        statement.bindLong(4, entity.style.toLong())
        // Parameter 5 fills the WHERE id and repeats parameter 1, so the key is left unchanged.
        statement.bindLong(5, entity.id.toLong())
      }
    }
  }

  /**
   * Returns the rowid of the inserted row. When the record's id was 0, this is the key SQLite
   * assigned, which the caller needs in order to refer to the row later.
   */
  public override suspend fun insertWidgetRecord(widgetRecord: WidgetRecord): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWidgetRecord.insertAndReturnId(_connection, widgetRecord)
  }

  /**
   * Runs in a write transaction and reports nothing when no row has the entity's id.
   */
  public override suspend fun updateWidgetRecord(widgetRecord: WidgetRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWidgetRecord.handle(_connection, widgetRecord)
  }

  /**
   * Removes the row whose id matches the record's id.
   */
  public override suspend fun deleteWidgetRecord(widgetRecord: WidgetRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfWidgetRecord.handle(_connection, widgetRecord)
  }

  /**
   * Removes the row with this table id. Nothing happens if there is no such row.
   */
  public override suspend fun deleteWidgetRecordById(id: Int) {
    val _sql: String = "DELETE FROM `WidgetRecord` WHERE `id` = ?"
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

  /**
   * Removes every row whose memoryId matches, however many widgets point at that memory.
   */
  public override suspend fun deleteWidgetRecordByMemoryId(id: Int) {
    val _sql: String = "DELETE FROM `WidgetRecord` WHERE `memoryId` = ?"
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

  /**
   * Matches on the system widget id, not on the table's own id column.
   */
  public override suspend fun deleteWidgetRecordBySystemWidgetId(id: Int) {
    val _sql: String = "DELETE FROM `WidgetRecord` WHERE `systemWidgetId` = ?"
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

  /**
   * Returns the row with this table id, or null if there is none.
   */
  public override suspend fun getWidgetRecordById(id: Int): WidgetRecord? {
    val _sql: String = "SELECT * FROM `WidgetRecord` WHERE `id` = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSystemWidgetId: Int = getColumnIndexOrThrow(_stmt, "systemWidgetId")
        val _columnIndexOfMemoryId: Int = getColumnIndexOrThrow(_stmt, "memoryId")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _result: WidgetRecord?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpSystemWidgetId: Int
          _tmpSystemWidgetId = _stmt.getLong(_columnIndexOfSystemWidgetId).toInt()
          val _tmpMemoryId: Int
          _tmpMemoryId = _stmt.getLong(_columnIndexOfMemoryId).toInt()
          val _tmpStyle: Int
          _tmpStyle = _stmt.getLong(_columnIndexOfStyle).toInt()
          _result = WidgetRecord(_tmpId, _tmpSystemWidgetId, _tmpMemoryId, _tmpStyle)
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
   * With no ORDER BY, when several rows share the system id the one returned is whichever SQLite
   * steps to first.
   */
  public override suspend fun getWidgetRecordBySystemWidgetId(id: Int): WidgetRecord? {
    val _sql: String = "SELECT * FROM `WidgetRecord` WHERE `systemWidgetId` = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // Indexes are resolved by name, so a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSystemWidgetId: Int = getColumnIndexOrThrow(_stmt, "systemWidgetId")
        val _columnIndexOfMemoryId: Int = getColumnIndexOrThrow(_stmt, "memoryId")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _result: WidgetRecord?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpSystemWidgetId: Int
          _tmpSystemWidgetId = _stmt.getLong(_columnIndexOfSystemWidgetId).toInt()
          val _tmpMemoryId: Int
          _tmpMemoryId = _stmt.getLong(_columnIndexOfMemoryId).toInt()
          val _tmpStyle: Int
          _tmpStyle = _stmt.getLong(_columnIndexOfStyle).toInt()
          _result = WidgetRecord(_tmpId, _tmpSystemWidgetId, _tmpMemoryId, _tmpStyle)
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
   * Returns systemWidgetId from every row, in no set order. Repeated values are kept.
   */
  public override suspend fun getAllSystemWidgetIds(): List<Int> {
    val _sql: String = "SELECT `systemWidgetId` FROM `WidgetRecord`"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          // The single selected column is read by position.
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
   * Returns system widget ids, not table ids, for all rows of a memory. A memory with no widgets
   * gives an empty list.
   */
  public override suspend fun getWidgetIdsByMemoryId(id: Int): List<Int> {
    val _sql: String = "SELECT `systemWidgetId` FROM `WidgetRecord` WHERE `memoryId` = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          // Column 0 is systemWidgetId, the only column selected.
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Every column is an Int, so no type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

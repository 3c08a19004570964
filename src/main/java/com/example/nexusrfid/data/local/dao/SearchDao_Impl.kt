/*
 * Maps the search feature's three tables (sessions, targets and detected tags) to Kotlin entities
 * over Room's connection API. The constructor builds one insert adapter per table and a delete
 * adapter for targets. Every write except clearFullSession runs through performSuspending as a
 * write transaction. Single reads use a read-only connection with no transaction. The two Flow
 * queries go through createFlow, which runs the query again whenever its named table changes. Each
 * query method prepares its statement on the connection it is given and closes it in finally, so a
 * throwing bind or read still releases it. clearFullSession wraps the interface's own body in one
 * transaction.
 */
package com.example.nexusrfid.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.nexusrfid.data.local.entities.DetectedTagEntity
import com.example.nexusrfid.data.local.entities.SearchSessionEntity
import com.example.nexusrfid.data.local.entities.TagTargetEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room 2.7 style DAO implementation for SearchDao, written by hand beside AppDatabase_Impl (no Room
 * compiler runs); the SQL and column bindings must match the tables created there.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SearchDao_Impl(
  __db: RoomDatabase,
) : SearchDao {
  /**
   * Stored once from the constructor and passed to every perform and createFlow call, so all
   * statements run on this database's connections.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfSearchSessionEntity: EntityInsertAdapter<SearchSessionEntity>

  private val __insertAdapterOfTagTargetEntity: EntityInsertAdapter<TagTargetEntity>

  private val __insertAdapterOfDetectedTagEntity: EntityInsertAdapter<DetectedTagEntity>

  private val __deleteAdapterOfTagTargetEntity: EntityDeleteOrUpdateAdapter<TagTargetEntity>
  init {
    this.__db = __db
    // Each adapter is built once in init and reused for every call; it takes its SQL from
    // createQuery and fills the placeholders with bind.
    this.__insertAdapterOfSearchSessionEntity = object : EntityInsertAdapter<SearchSessionEntity>() {
      // With INSERT OR REPLACE, an insert with a conflicting key deletes the old row and writes
      // the new one, so saving a session twice updates it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `search_sessions` (`id`,`productInput`,`searchValue`,`selectedTypeKey`,`selectedTargetKey`,`readCount`,`foundCount`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?)"

      // Indices are 1-based and follow the column list, from id at 1 to lastUpdated at 8; the two
      // Int counts are widened with toLong because bindLong takes a Long.
      protected override fun bind(statement: SQLiteStatement, entity: SearchSessionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.productInput)
        statement.bindText(3, entity.searchValue)
        statement.bindText(4, entity.selectedTypeKey)
        statement.bindText(5, entity.selectedTargetKey)
        statement.bindLong(6, entity.readCount.toLong())
        statement.bindLong(7, entity.foundCount.toLong())
        statement.bindLong(8, entity.lastUpdated)
      }
    }
    this.__insertAdapterOfTagTargetEntity = object : EntityInsertAdapter<TagTargetEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `search_targets` (`epc`,`kind`,`matchedProductName`,`lastSeenAtMillis`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TagTargetEntity) {
        statement.bindText(1, entity.epc)
        statement.bindText(2, entity.kind)
        // Nullable fields are bound with bindNull, so a missing product name or timestamp is
        // stored as SQL NULL and readTargets reads it back as null.
        val _tmpMatchedProductName: String? = entity.matchedProductName
        if (_tmpMatchedProductName == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpMatchedProductName)
        }
        val _tmpLastSeenAtMillis: Long? = entity.lastSeenAtMillis
        if (_tmpLastSeenAtMillis == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpLastSeenAtMillis)
        }
      }
    }
    this.__insertAdapterOfDetectedTagEntity = object : EntityInsertAdapter<DetectedTagEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `detected_tags` (`epc`,`rssiPercent`,`rawRssiString`,`matchedProductName`,`lastSeenAtMillis`,`targetEpc`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DetectedTagEntity) {
        statement.bindText(1, entity.epc)
        statement.bindLong(2, entity.rssiPercent.toLong())
        val _tmpRawRssiString: String? = entity.rawRssiString
        if (_tmpRawRssiString == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpRawRssiString)
        }
        val _tmpMatchedProductName: String? = entity.matchedProductName
        if (_tmpMatchedProductName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpMatchedProductName)
        }
        // Unlike on targets, lastSeenAtMillis is never null for detected tags, so it is bound
        // directly.
        statement.bindLong(5, entity.lastSeenAtMillis)
        val _tmpTargetEpc: String? = entity.targetEpc
        if (_tmpTargetEpc == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpTargetEpc)
        }
      }
    }
    this.__deleteAdapterOfTagTargetEntity = object : EntityDeleteOrUpdateAdapter<TagTargetEntity>() {
      // Deletes by epc alone; the other fields of the entity passed in play no part, and an epc
      // that is not stored deletes nothing.
      protected override fun createQuery(): String = "DELETE FROM `search_targets` WHERE `epc` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TagTargetEntity) {
        statement.bindText(1, entity.epc)
      }
    }
  }

  /**
   * performSuspending(db, false, true) asks for a writable connection inside a transaction, so the
   * insert commits or rolls back as one.
   */
  public override suspend fun upsertSession(session: SearchSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSearchSessionEntity.insert(_connection, session)
  }

  public override suspend fun insertTarget(target: TagTargetEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTagTargetEntity.insert(_connection, target)
  }

  public override suspend fun deleteTarget(target: TagTargetEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTagTargetEntity.handle(_connection, target)
  }

  /**
   * The list overload binds and runs each tag in order inside the same transaction, so a failing
   * row rolls back the whole batch; an empty list inserts nothing.
   */
  public override suspend fun insertDetectedTags(tags: List<DetectedTagEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDetectedTagEntity.insert(_connection, tags)
  }

  /**
   * The body is the interface's default clearFullSession; running it here in one transaction means
   * its steps land together or not at all.
   */
  public override suspend fun clearFullSession(): Unit = performInTransactionSuspending(__db) {
    super@SearchDao_Impl.clearFullSession()
  }

  public override suspend fun getSession(sessionId: String): SearchSessionEntity? {
    val _sql: String = "SELECT * FROM search_sessions WHERE id = ?"
    // Read-only and outside a transaction. SELECT * is mapped by looking up each column by name,
    // and getColumnIndexOrThrow throws if the result lacks one.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProductInput: Int = getColumnIndexOrThrow(_stmt, "productInput")
        val _columnIndexOfSearchValue: Int = getColumnIndexOrThrow(_stmt, "searchValue")
        val _columnIndexOfSelectedTypeKey: Int = getColumnIndexOrThrow(_stmt, "selectedTypeKey")
        val _columnIndexOfSelectedTargetKey: Int = getColumnIndexOrThrow(_stmt, "selectedTargetKey")
        val _columnIndexOfReadCount: Int = getColumnIndexOrThrow(_stmt, "readCount")
        val _columnIndexOfFoundCount: Int = getColumnIndexOrThrow(_stmt, "foundCount")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        // Only the first row returned is mapped; when no row matches, the result is null rather
        // than an error.
        val _result: SearchSessionEntity?
        if (_stmt.step()) {
          val _tmpId: String = _stmt.getText(_columnIndexOfId)
          val _tmpProductInput: String = _stmt.getText(_columnIndexOfProductInput)
          val _tmpSearchValue: String = _stmt.getText(_columnIndexOfSearchValue)
          val _tmpSelectedTypeKey: String = _stmt.getText(_columnIndexOfSelectedTypeKey)
          val _tmpSelectedTargetKey: String = _stmt.getText(_columnIndexOfSelectedTargetKey)
          // Counts come back as Long and are narrowed with toInt, which keeps only the low 32 bits
          // of a value beyond the Int range.
          val _tmpReadCount: Int = _stmt.getLong(_columnIndexOfReadCount).toInt()
          val _tmpFoundCount: Int = _stmt.getLong(_columnIndexOfFoundCount).toInt()
          val _tmpLastUpdated: Long = _stmt.getLong(_columnIndexOfLastUpdated)
          _result = SearchSessionEntity(_tmpId,_tmpProductInput,_tmpSearchValue,_tmpSelectedTypeKey,_tmpSelectedTargetKey,_tmpReadCount,_tmpFoundCount,_tmpLastUpdated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllTargets(): List<TagTargetEntity> {
    val _sql: String = "SELECT * FROM search_targets"
    // Reads once on a read-only connection; readTargets does the mapping and this method closes
    // the statement.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readTargets(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllTargetsFlow(): Flow<List<TagTargetEntity>> {
    val _sql: String = "SELECT * FROM search_targets"
    // createFlow(db, false, ["search_targets"]) runs this block when collection starts and again
    // after any write to search_targets, so collectors get a fresh full list each time.
    return createFlow(__db, false, arrayOf("search_targets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readTargets(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllDetectedTagsFlow(): Flow<List<DetectedTagEntity>> {
    // Strongest rssiPercent comes first; rows with equal values come in no fixed order.
    val _sql: String = "SELECT * FROM detected_tags ORDER BY rssiPercent DESC"
    return createFlow(__db, false, arrayOf("detected_tags")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEpc: Int = getColumnIndexOrThrow(_stmt, "epc")
        val _columnIndexOfRssiPercent: Int = getColumnIndexOrThrow(_stmt, "rssiPercent")
        val _columnIndexOfRawRssiString: Int = getColumnIndexOrThrow(_stmt, "rawRssiString")
        val _columnIndexOfMatchedProductName: Int = getColumnIndexOrThrow(_stmt, "matchedProductName")
        val _columnIndexOfLastSeenAtMillis: Int = getColumnIndexOrThrow(_stmt, "lastSeenAtMillis")
        val _columnIndexOfTargetEpc: Int = getColumnIndexOrThrow(_stmt, "targetEpc")
        val _result: MutableList<DetectedTagEntity> = mutableListOf()
        while (_stmt.step()) {
          val _tmpEpc: String = _stmt.getText(_columnIndexOfEpc)
          val _tmpRssiPercent: Int = _stmt.getLong(_columnIndexOfRssiPercent).toInt()
          // Nullable columns are checked with isNull before getText, so a stored NULL becomes null
          // instead of being read as text.
          val _tmpRawRssiString: String? = if (_stmt.isNull(_columnIndexOfRawRssiString)) null else _stmt.getText(_columnIndexOfRawRssiString)
          val _tmpMatchedProductName: String? = if (_stmt.isNull(_columnIndexOfMatchedProductName)) null else _stmt.getText(_columnIndexOfMatchedProductName)
          val _tmpLastSeenAtMillis: Long = _stmt.getLong(_columnIndexOfLastSeenAtMillis)
          val _tmpTargetEpc: String? = if (_stmt.isNull(_columnIndexOfTargetEpc)) null else _stmt.getText(_columnIndexOfTargetEpc)
          _result.add(DetectedTagEntity(_tmpEpc,_tmpRssiPercent,_tmpRawRssiString,_tmpMatchedProductName,_tmpLastSeenAtMillis,_tmpTargetEpc))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAllTargets() {
    val _sql: String = "DELETE FROM search_targets"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE, which succeeds even when there are no rows. The write to
        // search_targets makes getAllTargetsFlow emit again.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAllDetectedTags() {
    // Works like clearAllTargets but on detected_tags, which makes getAllDetectedTagsFlow emit
    // again.
    val _sql: String = "DELETE FROM detected_tags"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /** Both target queries read the same columns. */
  private fun readTargets(_stmt: SQLiteStatement): List<TagTargetEntity> {
    // The caller prepares and closes the statement; this method only finds the four columns by
    // name and maps each row, giving an empty list for an empty table.
    val _columnIndexOfEpc: Int = getColumnIndexOrThrow(_stmt, "epc")
    val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
    val _columnIndexOfMatchedProductName: Int = getColumnIndexOrThrow(_stmt, "matchedProductName")
    val _columnIndexOfLastSeenAtMillis: Int = getColumnIndexOrThrow(_stmt, "lastSeenAtMillis")
    val _result: MutableList<TagTargetEntity> = mutableListOf()
    while (_stmt.step()) {
      val _tmpEpc: String = _stmt.getText(_columnIndexOfEpc)
      val _tmpKind: String = _stmt.getText(_columnIndexOfKind)
      val _tmpMatchedProductName: String? = if (_stmt.isNull(_columnIndexOfMatchedProductName)) null else _stmt.getText(_columnIndexOfMatchedProductName)
      // lastSeenAtMillis may be NULL for targets, matching the nullable bind in the target insert
      // adapter.
      val _tmpLastSeenAtMillis: Long? = if (_stmt.isNull(_columnIndexOfLastSeenAtMillis)) null else _stmt.getLong(_columnIndexOfLastSeenAtMillis)
      _result.add(TagTargetEntity(_tmpEpc,_tmpKind,_tmpMatchedProductName,_tmpLastSeenAtMillis))
    }
    return _result
  }

  public companion object {
    /**
     * Empty because every column is stored as text or an integer, so no type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Implements AppDatabase for Room. Its open delegate creates, drops and validates the three
 * tables, and the invalidation tracker watches those same tables so Flow queries re-emit after
 * writes. When Room opens a connection, createAllTables runs on a fresh file, onValidateSchema
 * checks an existing file against the expected columns, and onOpen starts the tracker. The DAO is
 * built on the first searchDao call and shared after that. Table names must stay identical across
 * the create, drop, validation, tracker and clear lists.
 */
package com.example.nexusrfid.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.example.nexusrfid.data.local.dao.SearchDao
import com.example.nexusrfid.data.local.dao.SearchDao_Impl
import kotlin.Lazy
import kotlin.reflect.KClass

public class AppDatabase_Impl : AppDatabase() {
  /**
   * The lazy delegate uses the default synchronized mode, so concurrent first callers all get the
   * same SearchDao_Impl bound to this database.
   */
  private val _searchDao: Lazy<SearchDao> = lazy {
    SearchDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 must equal the @Database version. The first hash is the identity that
    // createAllTables writes into room_master_table, and Room compares the stored value with it on
    // open to detect a changed schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "2dd04b9d700199695366a0d4de75ba45", "158aae18ae971330e81b89b2c20c1092") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every search_sessions column is NOT NULL and the text id is the primary key, so saving a
        // session with an existing id replaces that row instead of adding one.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `search_sessions` (`id` TEXT NOT NULL, `productInput` TEXT NOT NULL, `searchValue` TEXT NOT NULL, `selectedTypeKey` TEXT NOT NULL, `selectedTargetKey` TEXT NOT NULL, `readCount` INTEGER NOT NULL, `foundCount` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // search_targets keys on epc, so it holds at most one target per EPC; the product name and
        // last-seen time may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `search_targets` (`epc` TEXT NOT NULL, `kind` TEXT NOT NULL, `matchedProductName` TEXT, `lastSeenAtMillis` INTEGER, PRIMARY KEY(`epc`))")
        // detected_tags also keys on epc. targetEpc is a plain nullable column with no foreign
        // key, so deleting a target leaves detections that still name its EPC.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `detected_tags` (`epc` TEXT NOT NULL, `rssiPercent` INTEGER NOT NULL, `rawRssiString` TEXT, `matchedProductName` TEXT, `lastSeenAtMillis` INTEGER NOT NULL, `targetEpc` TEXT, PRIMARY KEY(`epc`))")
        // Room's bookkeeping table: row 42 stores the identity hash, which must match the
        // delegate's hash above.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2dd04b9d700199695366a0d4de75ba45')")
      }

      // Drops only the app tables and leaves room_master_table in place; Room calls this before
      // createAllTables when it recreates the schema destructively.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `search_sessions`")
        connection.execSQL("DROP TABLE IF EXISTS `search_targets`")
        connection.execSQL("DROP TABLE IF EXISTS `detected_tags`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection; without it, the DAO's Flow queries would not
        // re-emit after inserts or deletes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        // Clears FTS sync triggers before a migration; this schema has no FTS tables, so nothing
        // is dropped.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      // Builds the expected TableInfo for each table and compares it with what SQLite reports,
      // checking sessions, then targets, then detected tags. The first mismatch returns an invalid
      // result naming the table with its expected and found layouts, and Room raises that as an
      // error on open.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsSearchSessions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, SQL type, not-null, primary-key position (1 for the key, 0
        // otherwise), default value and origin. If an entity field changes and these values do
        // not, validation fails.
        _columnsSearchSessions.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchSessions.put("productInput", TableInfo.Column("productInput", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchSessions.put("searchValue", TableInfo.Column("searchValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchSessions.put("selectedTypeKey", TableInfo.Column("selectedTypeKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchSessions.put("selectedTargetKey", TableInfo.Column("selectedTargetKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchSessions.put("readCount", TableInfo.Column("readCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchSessions.put("foundCount", TableInfo.Column("foundCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchSessions.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys or indices are expected, so the existing table must also have none to
        // compare equal.
        val _foreignKeysSearchSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSearchSessions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSearchSessions: TableInfo = TableInfo("search_sessions", _columnsSearchSessions, _foreignKeysSearchSessions, _indicesSearchSessions)
        val _existingSearchSessions: TableInfo = read(connection, "search_sessions")
        if (!_infoSearchSessions.equals(_existingSearchSessions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |search_sessions(com.example.nexusrfid.data.local.entities.SearchSessionEntity).
              | Expected:
              |""".trimMargin() + _infoSearchSessions + """
              |
              | Found:
              |""".trimMargin() + _existingSearchSessions)
        }
        val _columnsSearchTargets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSearchTargets.put("epc", TableInfo.Column("epc", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchTargets.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // false marks the column as nullable, matching the CREATE statement; notNull must agree
        // exactly or the table is reported as changed.
        _columnsSearchTargets.put("matchedProductName", TableInfo.Column("matchedProductName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchTargets.put("lastSeenAtMillis", TableInfo.Column("lastSeenAtMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSearchTargets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSearchTargets: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSearchTargets: TableInfo = TableInfo("search_targets", _columnsSearchTargets, _foreignKeysSearchTargets, _indicesSearchTargets)
        val _existingSearchTargets: TableInfo = read(connection, "search_targets")
        if (!_infoSearchTargets.equals(_existingSearchTargets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |search_targets(com.example.nexusrfid.data.local.entities.TagTargetEntity).
              | Expected:
              |""".trimMargin() + _infoSearchTargets + """
              |
              | Found:
              |""".trimMargin() + _existingSearchTargets)
        }
        val _columnsDetectedTags: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDetectedTags.put("epc", TableInfo.Column("epc", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDetectedTags.put("rssiPercent", TableInfo.Column("rssiPercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDetectedTags.put("rawRssiString", TableInfo.Column("rawRssiString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDetectedTags.put("matchedProductName", TableInfo.Column("matchedProductName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Unlike in search_targets, lastSeenAtMillis is NOT NULL here, as in the detected_tags
        // CREATE statement.
        _columnsDetectedTags.put("lastSeenAtMillis", TableInfo.Column("lastSeenAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDetectedTags.put("targetEpc", TableInfo.Column("targetEpc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDetectedTags: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDetectedTags: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDetectedTags: TableInfo = TableInfo("detected_tags", _columnsDetectedTags, _foreignKeysDetectedTags, _indicesDetectedTags)
        val _existingDetectedTags: TableInfo = read(connection, "detected_tags")
        if (!_infoDetectedTags.equals(_existingDetectedTags)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |detected_tags(com.example.nexusrfid.data.local.entities.DetectedTagEntity).
              | Expected:
              |""".trimMargin() + _infoDetectedTags + """
              |
              | Found:
              |""".trimMargin() + _existingDetectedTags)
        }
        // Reached only when all three tables matched their expected layouts.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow or view tables; writes to the three listed tables notify observers.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_sessions", "search_targets", "detected_tags")
  }

  public override fun clearAllTables() {
    // Deletes rows from all three tables but keeps the schema; the false flag says there are no
    // foreign keys, matching the empty foreign-key sets above.
    super.performClear(false, "search_sessions", "search_targets", "detected_tags")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Registers the converter classes that the DAO reports it needs, keyed by the DAO interface.
    _typeConvertersMap.put(SearchDao::class, SearchDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs or auto-migrations are declared, so schema changes rely on the
   * destructive fallback set in AppDatabase.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same lazily built DAO on every call.
   */
  public override fun searchDao(): SearchDao = _searchDao.value
}

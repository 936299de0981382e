/*
 * Creates, checks and clears the on-disk schema of the one LocalStudentTag table for the Room
 * database. createOpenHelper gives the configured SQLite helper factory a RoomOpenHelper whose
 * delegate creates or drops the table and checks it against the expected layout. The delegate also
 * passes create and open events to any registered callbacks. On open the database is stored and
 * the invalidation tracker is set up, which is what lets tag observers hear about changes. The tag
 * DAO is built lazily, once per database object.
 */
package com.obveza.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class LocalDatabase_Impl extends LocalDatabase {
  /**
   * Volatile so a DAO set by one thread under the lock is seen fully built by threads that read it
   * without the lock.
   */
  private volatile StudentTagDao _studentTagDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; the first hash passed below must equal the one written into
    // room_master_table when the tables are created.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The tag, date and interval columns accept NULL. The four flags and ease are NOT NULL
        // integers, with the flags stored as 1 or 0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalStudentTag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag` TEXT, `dueDateTime` TEXT, `studiedDateTime` TEXT, `known` INTEGER NOT NULL, `easy` INTEGER NOT NULL, `flagged` INTEGER NOT NULL, `leech` INTEGER NOT NULL, `interval` INTEGER, `ease` INTEGER NOT NULL)");
        // Unique index allows at most one row per non-null tag name, which is what lets INSERT OR
        // REPLACE in the DAO overwrite an existing tag.
        _db.execSQL("CREATE UNIQUE INDEX `index_LocalStudentTag_tag` ON `LocalStudentTag` (`tag`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row holding the schema identity hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3796f3eb70ada8f4ecc08dd8869c8e79\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `LocalStudentTag`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (LocalDatabase_Impl.this.mCallbacks != null) {
          int _size = LocalDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            LocalDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored, and the tracker set up, before the callbacks run, so callbacks see a database
        // with invalidation tracking ready.
        LocalDatabase_Impl.this.mDatabase = _db;
        LocalDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (LocalDatabase_Impl.this.mCallbacks != null) {
          int _size = LocalDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            LocalDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Describes the table exactly as createAllTables builds it. Any difference in a column's
        // type, nullability or primary-key position, or in the index, makes the table read from
        // disk unequal and throws with both layouts.
        final HashMap<String, TableInfo.Column> _columnsLocalStudentTag = new HashMap<String, TableInfo.Column>(10);
        _columnsLocalStudentTag.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocalStudentTag.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsLocalStudentTag.put("dueDateTime", new TableInfo.Column("dueDateTime", "TEXT", false, 0));
        _columnsLocalStudentTag.put("studiedDateTime", new TableInfo.Column("studiedDateTime", "TEXT", false, 0));
        _columnsLocalStudentTag.put("known", new TableInfo.Column("known", "INTEGER", true, 0));
        _columnsLocalStudentTag.put("easy", new TableInfo.Column("easy", "INTEGER", true, 0));
        _columnsLocalStudentTag.put("flagged", new TableInfo.Column("flagged", "INTEGER", true, 0));
        _columnsLocalStudentTag.put("leech", new TableInfo.Column("leech", "INTEGER", true, 0));
        _columnsLocalStudentTag.put("interval", new TableInfo.Column("interval", "INTEGER", false, 0));
        _columnsLocalStudentTag.put("ease", new TableInfo.Column("ease", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalStudentTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalStudentTag = new HashSet<TableInfo.Index>(1);
        _indicesLocalStudentTag.add(new TableInfo.Index("index_LocalStudentTag_tag", true, Arrays.asList("tag")));
        final TableInfo _infoLocalStudentTag = new TableInfo("LocalStudentTag", _columnsLocalStudentTag, _foreignKeysLocalStudentTag, _indicesLocalStudentTag);
        final TableInfo _existingLocalStudentTag = TableInfo.read(_db, "LocalStudentTag");
        if (! _infoLocalStudentTag.equals(_existingLocalStudentTag)) {
          throw new IllegalStateException("Migration didn't properly handle LocalStudentTag(com.obveza.local.LocalStudentTag).\n"
                  + " Expected:\n" + _infoLocalStudentTag + "\n"
                  + " Found:\n" + _existingLocalStudentTag);
        }
      }
    }, "3796f3eb70ada8f4ecc08dd8869c8e79", "2f27c50af4532f45b3792d363ab4d64e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tracks only LocalStudentTag, the one table whose changes observers can be told about.
    return new InvalidationTracker(this, "LocalStudentTag");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread rejects main-thread calls. Rows are deleted in a transaction. The WAL
    // checkpoint and VACUUM run in finally even if the delete fails. VACUUM is skipped while an
    // outer transaction is still open, because SQLite refuses VACUUM inside a transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LocalStudentTag`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StudentTagDao getStudentTagDao() {
    // Double-checked locking: the first read skips the lock once the DAO exists, and the second
    // check under the lock keeps two threads from each creating one.
    if (_studentTagDao != null) {
      return _studentTagDao;
    } else {
      synchronized(this) {
        if(_studentTagDao == null) {
          _studentTagDao = new StudentTagDaoImpl(this);
        }
        return _studentTagDao;
      }
    }
  }
}

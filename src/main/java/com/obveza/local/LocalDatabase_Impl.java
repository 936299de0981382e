package com.obveza.local;

import android.arch.b.b.f;
import android.arch.b.b.h;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class LocalDatabase_Impl extends LocalDatabase {
  private volatile StudentTagDao _studentTagDao;

  @Override
  protected android.arch.b.a.c b(android.arch.b.b.a_2 configuration) {
    // Schema version 1; the identity hash below must match the one written into room_master_table
    // or the open is rejected.
    final h _openHelper = new h(configuration, new h.a_2(1) {
      @Override
      public void b(android.arch.b.a.b _db) {
        _db.c("CREATE TABLE IF NOT EXISTS `LocalStudentTag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag` TEXT, `dueDateTime` TEXT, `studiedDateTime` TEXT, `known` INTEGER NOT NULL, `easy` INTEGER NOT NULL, `flagged` INTEGER NOT NULL, `leech` INTEGER NOT NULL, `interval` INTEGER, `ease` INTEGER NOT NULL)");
        // Unique index on tag means at most one row per tag name, which makes INSERT OR REPLACE
        // overwrite an existing row for the same tag.
        _db.c("CREATE UNIQUE INDEX `index_LocalStudentTag_tag` ON `LocalStudentTag` (`tag`)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3796f3eb70ada8f4ecc08dd8869c8e79\")");
      }

      @Override
      public void a(android.arch.b.a.b _db) {
        _db.c("DROP TABLE IF EXISTS `LocalStudentTag`");
      }

      @Override
      protected void d(android.arch.b.a.b _db) {
        // Tells each registered callback that the database was just created.
        if (LocalDatabase_Impl.this.c_3 != null) {
          int _size = LocalDatabase_Impl.this.c_3.size();
          for (int _i = 0; _i < _size; _i ++) {
            ((f.b)LocalDatabase_Impl.this.c_3.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void c(android.arch.b.a.b _db) {
        // The open database is stored before callbacks run, so they can use it.
        LocalDatabase_Impl.this.a = _db;
        LocalDatabase_Impl.this.a(_db);
        if (LocalDatabase_Impl.this.c_3 != null) {
          int _size = LocalDatabase_Impl.this.c_3.size();
          for (int _i = 0; _i < _size; _i ++) {
            ((f.b)LocalDatabase_Impl.this.c_3.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void e(android.arch.b.a.b _db) {
        // Expected shape of LocalStudentTag: the boolean flags and ease are NOT NULL, while tag,
        // both date-times and interval may be null.
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsLocalStudentTag = new HashMap<String, android.arch.b.b.b.a_2.a_3>(10);
        _columnsLocalStudentTag.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsLocalStudentTag.put("tag", new android.arch.b.b.b.a_2.a_3("tag", "TEXT", false, 0));
        _columnsLocalStudentTag.put("dueDateTime", new android.arch.b.b.b.a_2.a_3("dueDateTime", "TEXT", false, 0));
        _columnsLocalStudentTag.put("studiedDateTime", new android.arch.b.b.b.a_2.a_3("studiedDateTime", "TEXT", false, 0));
        _columnsLocalStudentTag.put("known", new android.arch.b.b.b.a_2.a_3("known", "INTEGER", true, 0));
        _columnsLocalStudentTag.put("easy", new android.arch.b.b.b.a_2.a_3("easy", "INTEGER", true, 0));
        _columnsLocalStudentTag.put("flagged", new android.arch.b.b.b.a_2.a_3("flagged", "INTEGER", true, 0));
        _columnsLocalStudentTag.put("leech", new android.arch.b.b.b.a_2.a_3("leech", "INTEGER", true, 0));
        _columnsLocalStudentTag.put("interval", new android.arch.b.b.b.a_2.a_3("interval", "INTEGER", false, 0));
        _columnsLocalStudentTag.put("ease", new android.arch.b.b.b.a_2.a_3("ease", "INTEGER", true, 0));
        final HashSet<android.arch.b.b.b.a_2.b> _foreignKeysLocalStudentTag = new HashSet<android.arch.b.b.b.a_2.b>(0);
        final HashSet<android.arch.b.b.b.a_2.d> _indicesLocalStudentTag = new HashSet<android.arch.b.b.b.a_2.d>(1);
        _indicesLocalStudentTag.add(new android.arch.b.b.b.a_2.d("index_LocalStudentTag_tag", true, Arrays.asList("tag")));
        final android.arch.b.b.b.a_2 _infoLocalStudentTag = new android.arch.b.b.b.a_2("LocalStudentTag", _columnsLocalStudentTag, _foreignKeysLocalStudentTag, _indicesLocalStudentTag);
        final android.arch.b.b.b.a_2 _existingLocalStudentTag = android.arch.b.b.b.a_2.a(_db, "LocalStudentTag");
        // Any mismatch between the declared and the on-disk table aborts the open instead of
        // reading columns with the wrong layout.
        if (! _infoLocalStudentTag.equals(_existingLocalStudentTag)) {
          throw new IllegalStateException("Migration didn't properly handle LocalStudentTag(com.obveza.local.LocalStudentTag).\n"
                  + " Expected:\n" + _infoLocalStudentTag + "\n"
                  + " Found:\n" + _existingLocalStudentTag);
        }
      }
    }, "3796f3eb70ada8f4ecc08dd8869c8e79", "2f27c50af4532f45b3792d363ab4d64e");
    final android.arch.b.a.c.b _sqliteConfig = android.arch.b.a.c.b.a(configuration.b)
        .a(configuration.c)
        .a(_openHelper)
        .a();
    final android.arch.b.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.b.b.d c() {
    // Invalidation tracking covers only LocalStudentTag, the table that observers watch.
    return new android.arch.b.b.d(this, "LocalStudentTag");
  }

  @Override
  public StudentTagDao getStudentTagDao() {
    // Double-checked lazy creation; the field is volatile so other threads see a fully built DAO.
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

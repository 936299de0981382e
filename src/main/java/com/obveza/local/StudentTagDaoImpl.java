package com.obveza.local;

import android.arch.b.b.b_2;
import android.arch.b.b.d;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StudentTagDaoImpl implements StudentTagDao {
  private final f __db;

  private final android.arch.b.b.c __insertionAdapterOfLocalStudentTag;

  private final android.arch.b.b.c __insertionAdapterOfLocalStudentTag_1;

  private final b_2 __deletionAdapterOfLocalStudentTag;

  public StudentTagDaoImpl(f __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalStudentTag = new android.arch.b.b.c<LocalStudentTag>(__db) {
      @Override
      public String a() {
        // nullif turns id 0 into NULL so AUTOINCREMENT assigns a new id to unsaved rows; a row
        // with the same tag replaces the old one instead of failing.
        return "INSERT OR REPLACE INTO `LocalStudentTag`(`id`,`tag`,`dueDateTime`,`studiedDateTime`,`known`,`easy`,`flagged`,`leech`,`interval`,`ease`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, LocalStudentTag value) {
        stmt.a(1, value.id);
        // Nullable text columns are bound as SQL NULL instead of the string.
        if (value.tag == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.tag);
        }
        if (value.dueDateTime == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.dueDateTime);
        }
        if (value.studiedDateTime == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.studiedDateTime);
        }
        // Booleans are stored as 1 or 0 because SQLite has no boolean type.
        stmt.a(5, value.known ? 1 : 0);
        stmt.a(6, value.easy ? 1 : 0);
        stmt.a(7, value.flagged ? 1 : 0);
        stmt.a(8, value.leech ? 1 : 0);
        if (value.interval == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.interval);
        }
        stmt.a(10, value.ease);
      }
    };
    // Same binding as above, but a clash on id or tag keeps the existing row and drops the new
    // one.
    this.__insertionAdapterOfLocalStudentTag_1 = new android.arch.b.b.c<LocalStudentTag>(__db) {
      @Override
      public String a() {
        return "INSERT OR IGNORE INTO `LocalStudentTag`(`id`,`tag`,`dueDateTime`,`studiedDateTime`,`known`,`easy`,`flagged`,`leech`,`interval`,`ease`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, LocalStudentTag value) {
        stmt.a(1, value.id);
        if (value.tag == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.tag);
        }
        if (value.dueDateTime == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.dueDateTime);
        }
        if (value.studiedDateTime == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.studiedDateTime);
        }
        stmt.a(5, value.known ? 1 : 0);
        stmt.a(6, value.easy ? 1 : 0);
        stmt.a(7, value.flagged ? 1 : 0);
        stmt.a(8, value.leech ? 1 : 0);
        if (value.interval == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.interval);
        }
        stmt.a(10, value.ease);
      }
    };
    // Deletes by primary key, so the row to delete must carry its saved id.
    this.__deletionAdapterOfLocalStudentTag = new b_2<LocalStudentTag>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `LocalStudentTag` WHERE `id` = ?";
      }
    };
  }

  @Override
  public void insert(LocalStudentTag... tags) {
    // All tags in one call are written in a single transaction: either every row is stored or, on
    // an exception, none are, since end without success rolls back.
    __db.f();
    try {
      __insertionAdapterOfLocalStudentTag.a(tags);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<List<LocalStudentTag>> observeAll() {
    final i _statement = i.a("SELECT * FROM LocalStudentTag", 0);
    return new android.arch.lifecycle.b() {
      private d.b _observer;

      @Override
      protected List<LocalStudentTag> c() {
        // The table observer is registered lazily on the first load and then reruns this query on
        // each change to LocalStudentTag.
        if (_observer == null) {
          _observer = new d.b("LocalStudentTag") {
            @Override
            public void a(Set<String> tables) {
              b();
            }
          };
          __db.i().b(_observer);
        }
        // The query runs when the LiveData computes, not when observeAll is called.
        final Cursor _cursor = __db.a(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfDueDateTime = _cursor.getColumnIndexOrThrow("dueDateTime");
          final int _cursorIndexOfStudiedDateTime = _cursor.getColumnIndexOrThrow("studiedDateTime");
          final int _cursorIndexOfKnown = _cursor.getColumnIndexOrThrow("known");
          final int _cursorIndexOfEasy = _cursor.getColumnIndexOrThrow("easy");
          final int _cursorIndexOfFlagged = _cursor.getColumnIndexOrThrow("flagged");
          final int _cursorIndexOfLeech = _cursor.getColumnIndexOrThrow("leech");
          final int _cursorIndexOfInterval = _cursor.getColumnIndexOrThrow("interval");
          final int _cursorIndexOfEase = _cursor.getColumnIndexOrThrow("ease");
          final List<LocalStudentTag> _result = new ArrayList<LocalStudentTag>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalStudentTag _item;
            _item = new LocalStudentTag();
            // Columns are looked up by name, so their order in SELECT * does not matter.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.tag = _cursor.getString(_cursorIndexOfTag);
            _item.dueDateTime = _cursor.getString(_cursorIndexOfDueDateTime);
            _item.studiedDateTime = _cursor.getString(_cursorIndexOfStudiedDateTime);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfKnown);
            _item.known = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEasy);
            _item.easy = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFlagged);
            _item.flagged = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLeech);
            _item.leech = _tmp_3 != 0;
            // interval is nullable, so NULL is kept as null rather than read as 0 by getInt.
            if (_cursor.isNull(_cursorIndexOfInterval)) {
              _item.interval = null;
            } else {
              _item.interval = _cursor.getInt(_cursorIndexOfInterval);
            }
            _item.ease = _cursor.getInt(_cursorIndexOfEase);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is reused for every recompute, so it is released only when this LiveData
        // is collected.
        _statement.b();
      }
    }.a();
  }

  @Override
  public List<LocalStudentTag> getAll() {
    // Blocking read of every row; it runs on the calling thread.
    final i _statement = i.a("SELECT * FROM LocalStudentTag", 0);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfDueDateTime = _cursor.getColumnIndexOrThrow("dueDateTime");
      final int _cursorIndexOfStudiedDateTime = _cursor.getColumnIndexOrThrow("studiedDateTime");
      final int _cursorIndexOfKnown = _cursor.getColumnIndexOrThrow("known");
      final int _cursorIndexOfEasy = _cursor.getColumnIndexOrThrow("easy");
      final int _cursorIndexOfFlagged = _cursor.getColumnIndexOrThrow("flagged");
      final int _cursorIndexOfLeech = _cursor.getColumnIndexOrThrow("leech");
      final int _cursorIndexOfInterval = _cursor.getColumnIndexOrThrow("interval");
      final int _cursorIndexOfEase = _cursor.getColumnIndexOrThrow("ease");
      final List<LocalStudentTag> _result = new ArrayList<LocalStudentTag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalStudentTag _item;
        _item = new LocalStudentTag();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.dueDateTime = _cursor.getString(_cursorIndexOfDueDateTime);
        _item.studiedDateTime = _cursor.getString(_cursorIndexOfStudiedDateTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfKnown);
        _item.known = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEasy);
        _item.easy = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFlagged);
        _item.flagged = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLeech);
        _item.leech = _tmp_3 != 0;
        if (_cursor.isNull(_cursorIndexOfInterval)) {
          _item.interval = null;
        } else {
          _item.interval = _cursor.getInt(_cursorIndexOfInterval);
        }
        _item.ease = _cursor.getInt(_cursorIndexOfEase);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and statement are always released, even if reading a row throws.
      _cursor.close();
      _statement.b();
    }
  }
}

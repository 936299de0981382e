/*
 * Maps LocalStudentTag objects to and from rows of the LocalStudentTag table through the Room
 * database passed to the constructor. insert binds each object's fields into an INSERT OR REPLACE
 * statement inside one transaction. getAll runs SELECT * once and copies each cursor row into a
 * new object. observeAll runs the same copy inside a ComputableLiveData that re-runs it whenever
 * the invalidation tracker reports a change to the table. Placeholder order in each bind method
 * must match the column list in its query string.
 */
package com.obveza.local;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StudentTagDaoImpl implements StudentTagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocalStudentTag;

  private final EntityInsertionAdapter __insertionAdapterOfLocalStudentTag_1;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocalStudentTag;

  public StudentTagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalStudentTag = new EntityInsertionAdapter<LocalStudentTag>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new id. With OR REPLACE, an
        // object whose tag matches an existing row deletes that row first. For example, inserting
        // id 0 with tag "verbs" over a stored row with id 5 and the same tag leaves one "verbs"
        // row with a fresh id.
        return "INSERT OR REPLACE INTO `LocalStudentTag`(`id`,`tag`,`dueDateTime`,`studiedDateTime`,`known`,`easy`,`flagged`,`leech`,`interval`,`ease`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalStudentTag value) {
        // Placeholder numbers follow the column list in createQuery, so 1 is id and 10 is ease.
        stmt.bindLong(1, value.id);
        if (value.tag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tag);
        }
        if (value.dueDateTime == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.dueDateTime);
        }
        if (value.studiedDateTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.studiedDateTime);
        }
        // Booleans are stored as 1 or 0 to fit the INTEGER NOT NULL columns; the readers turn any
        // non-zero value back into true.
        stmt.bindLong(5, value.known ? 1 : 0);
        stmt.bindLong(6, value.easy ? 1 : 0);
        stmt.bindLong(7, value.flagged ? 1 : 0);
        stmt.bindLong(8, value.leech ? 1 : 0);
        // interval is a boxed Integer, so null becomes SQL NULL instead of failing on unboxing.
        if (value.interval == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.interval);
        }
        stmt.bindLong(10, value.ease);
      }
    };
    this.__insertionAdapterOfLocalStudentTag_1 = new EntityInsertionAdapter<LocalStudentTag>(__db) {
      @Override
      public String createQuery() {
        // Same binding as the replacing adapter; only the conflict clause differs, so a clashing
        // row is left as it is and the new one is dropped.
        return "INSERT OR IGNORE INTO `LocalStudentTag`(`id`,`tag`,`dueDateTime`,`studiedDateTime`,`known`,`easy`,`flagged`,`leech`,`interval`,`ease`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalStudentTag value) {
        stmt.bindLong(1, value.id);
        if (value.tag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tag);
        }
        if (value.dueDateTime == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.dueDateTime);
        }
        if (value.studiedDateTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.studiedDateTime);
        }
        stmt.bindLong(5, value.known ? 1 : 0);
        stmt.bindLong(6, value.easy ? 1 : 0);
        stmt.bindLong(7, value.flagged ? 1 : 0);
        stmt.bindLong(8, value.leech ? 1 : 0);
        if (value.interval == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.interval);
        }
        stmt.bindLong(10, value.ease);
      }
    };
    this.__deletionAdapterOfLocalStudentTag = new EntityDeletionOrUpdateAdapter<LocalStudentTag>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so only the id is bound.
        return "DELETE FROM `LocalStudentTag` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalStudentTag value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(LocalStudentTag... tags) {
    // All objects go in one transaction. If any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row written in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalStudentTag.insert(tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<LocalStudentTag>> observeAll() {
    // Acquired once and reused by every recompute of this LiveData; it is given back only in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocalStudentTag", 0);
    return new ComputableLiveData<List<LocalStudentTag>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LocalStudentTag> compute() {
        // The observer is registered on the first compute, not at creation. It is registered
        // weakly, so the tracker alone does not keep this LiveData alive. A change to
        // LocalStudentTag calls invalidate, which schedules compute again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("LocalStudentTag") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once, before the row loop;
          // getColumnIndexOrThrow fails if a column is missing from the result.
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
          // Sized to the row count so the list never grows; an empty table gives an empty list,
          // not null.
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
            // Checked first because getInt cannot report NULL; reading it directly would turn a
            // missing interval into a number.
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
          // Closed even when a read throws, so no cursor is left open between recomputes.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query to RoomSQLiteQuery's pool once this object is collected, since
        // compute may need it again until then.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<LocalStudentTag> getAll() {
    // Runs the query on the calling thread and returns a snapshot; later changes to the table are
    // not reflected in the list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocalStudentTag", 0);
    final Cursor _cursor = __db.query(_statement);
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
        // Same NULL check as in observeAll, keeping a missing interval null.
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
      // Released only after the cursor is closed, and even when reading fails; unlike the one in
      // observeAll, this statement is not reused.
      _statement.release();
    }
  }
}

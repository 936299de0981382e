/*
 * Writes student tag rows and reads all of them, either once or as LiveData that updates.
 */
package com.obveza.local;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface StudentTagDao {
  void insert(LocalStudentTag... tags);

  LiveData<List<LocalStudentTag>> observeAll();

  List<LocalStudentTag> getAll();
}

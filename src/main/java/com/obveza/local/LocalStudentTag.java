package com.obveza.local;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * One stored row of a student's tag progress; tag is unique, so a save replaces the old row.
 */
@Entity(indices = {@Index(value = {"tag"}, unique = true)})
public class LocalStudentTag {
  // An id of 0 lets Room assign the next value on insert.
  @PrimaryKey(autoGenerate = true)
  public int id;

  // A second row with an existing tag violates the unique index. SQLite still allows several rows
  // with a null tag.
  public String tag;

  public String dueDateTime;

  public String studiedDateTime;

  public boolean known;

  public boolean easy;

  public boolean flagged;

  public boolean leech;

  public Integer interval;

  public int ease;
}

/*
 * Room database that hands out the data access object for stored student tags.
 */
package com.obveza.local;

import android.arch.persistence.room.RoomDatabase;

public abstract class LocalDatabase extends RoomDatabase {
  public abstract StudentTagDao getStudentTagDao();
}

package com.obveza.local;

import android.arch.b.b.f;

/**
 * Room database holding the student's local tag progress; the DAO comes from the generated
 * subclass.
 */
public abstract class LocalDatabase extends f {
  public abstract StudentTagDao getStudentTagDao();
}

package com.obveza;

import android.arch.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;

/**
 * Lifecycle 1.1.1 keeps its first AndroidViewModelFactory, and with it the first test's Application
 * (so its database), in a static field; every test has a new Application, so each activity test
 * drops the old factory first.
 */
public final class FreshViewModels {
  private FreshViewModels() {}

  public static void reset() {
    try {
      Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
      factory.setAccessible(true);
      // The field is static, so the target object is null; the next factory request then builds
      // one on the current Application.
      factory.set(null, null);
    } catch (ReflectiveOperationException exception) {
      throw new AssertionError(exception);
    }
  }
}

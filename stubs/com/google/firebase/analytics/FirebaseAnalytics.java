// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served
// here. Nothing is sent anywhere: the events and user properties are kept in memory, one instance
// per running application, so a test can read what was logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
  private static FirebaseAnalytics instance;

  private final Context application;
  private final List<Event> events = new ArrayList<>();
  private final Map<String, String> userProperties = new HashMap<>();

  private FirebaseAnalytics(Context application) {
    this.application = application;
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    Context application = context.getApplicationContext();
    if (instance == null || instance.application != application) {
      instance = new FirebaseAnalytics(application);
    }
    return instance;
  }

  /** params may be null. */
  public synchronized void logEvent(String name, Bundle params) {
    // Event names are not checked here; the real SDK drops events whose names are invalid, such as
    // over 40 characters.
    events.add(new Event(name, params == null ? null : new Bundle(params)));
  }

  public synchronized void setUserProperty(String name, String value) {
    userProperties.put(name, value);
  }

  /** Stand-in only, for tests: the events logged so far, oldest first. */
  public synchronized List<Event> getLoggedEvents() {
    return Collections.unmodifiableList(new ArrayList<>(events));
  }

  /** Stand-in only, for tests: the user properties set so far. */
  public synchronized Map<String, String> getUserProperties() {
    return Collections.unmodifiableMap(new HashMap<>(userProperties));
  }

  /** Stand-in only: one logged event. */
  public static final class Event {
    public final String name;
    public final Bundle params;

    Event(String name, Bundle params) {
      this.name = name;
      this.params = params;
    }
  }
}

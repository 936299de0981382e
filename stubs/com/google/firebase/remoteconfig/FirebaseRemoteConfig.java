// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served
// here. It keeps the defaults read from the app's XML resource and the activated values in memory;
// with no server, fetch() completes at once and brings no new values.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
  private static final Pattern TRUE_PATTERN =
      Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
  private static FirebaseRemoteConfig instance;

  private final Context context;
  private final Map<String, String> defaults = new HashMap<>();
  private final Map<String, String> activated = new HashMap<>();
  private final Map<String, String> server = new HashMap<>();
  private Map<String, String> fetched;
  private long fetchTimeMillis = -1;
  private boolean fetchesHeld;
  private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

  private FirebaseRemoteConfig(Context context) {
    this.context = context;
  }

  /** One instance per running application, as the real SDK keeps one per app process. */
  public static synchronized FirebaseRemoteConfig getInstance() {
    Context application = currentApplication();
    if (instance == null || instance.context != application) {
      instance = new FirebaseRemoteConfig(application);
    }
    return instance;
  }

  /** Replaces the defaults with the entries of a {@code <defaultsMap>} XML resource. */
  public synchronized void setDefaults(int resourceId) {
    Map<String, String> parsed = new HashMap<>();
    XmlResourceParser parser = context.getResources().getXml(resourceId);
    try {
      String tag = null;
      String key = null;
      String value = null;
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          tag = parser.getName();
        } else if (event == XmlPullParser.TEXT) {
          if ("key".equals(tag)) key = parser.getText().trim();
          if ("value".equals(tag)) value = parser.getText().trim();
        } else if (event == XmlPullParser.END_TAG) {
          if ("entry".equals(parser.getName())) {
            if (key != null && value != null) parsed.put(key, value);
            key = null;
            value = null;
          }
          tag = null;
        }
      }
    } catch (Exception exception) {
      throw new IllegalArgumentException("Cannot read remote config defaults " + resourceId, exception);
    } finally {
      parser.close();
    }
    defaults.clear();
    defaults.putAll(parsed);
  }

  public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    // Kept but never read, so developer mode changes nothing here; the real SDK lifts fetch
    // throttling with it.
    this.settings = settings;
  }

  public synchronized FirebaseRemoteConfigInfo getInfo() {
    final long fetchTime = fetchTimeMillis;
    // Only the fetch time is given; the real info also has the last fetch status and the settings.
    return new FirebaseRemoteConfigInfo() {
      @Override
      public long getFetchTimeMillis() {
        return fetchTime;
      }
    };
  }

  public Task<Void> fetch() {
    return fetch(43200L);
  }

  /** Completes at once: there is no server, so what it brings is only what a test put there. */
  public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
    if (fetchesHeld) {
      return new TaskCompletionSource<Void>().getTask();
    }
    // The cache expiration is ignored; the real SDK skips the server while its last fetch is
    // younger than that.
    fetched = new HashMap<>(server);
    fetchTimeMillis = System.currentTimeMillis();
    return Tasks.forResult(null);
  }

  /** Returns false when nothing was fetched since the last activation. */
  public synchronized boolean activateFetched() {
    if (fetched == null) {
      return false;
    }
    activated.clear();
    activated.putAll(fetched);
    fetched = null;
    return true;
  }

  /**
   * Stand-in only, for tests: plays the server's part for one key. The value is active at once
   * and stays so through later fetches and activations; null removes it.
   */
  public synchronized void setRemoteValueForTest(String key, Object value) {
    for (Map<String, String> values : Arrays.asList(server, fetched, activated)) {
      if (values == null) continue;
      if (value == null) {
        values.remove(key);
      } else {
        values.put(key, String.valueOf(value));
      }
    }
  }

  /**
   * Stand-in only, for tests: while held, fetch() plays a server that does not answer; its task
   * never completes and nothing counts as fetched.
   */
  public synchronized void holdFetchesForTest(boolean held) {
    fetchesHeld = held;
  }

  public String getString(String key) {
    String value = rawValue(key);
    return value == null ? "" : value;
  }

  public boolean getBoolean(String key) {
    String value = rawValue(key);
    return value != null && TRUE_PATTERN.matcher(value).matches();
  }

  public long getLong(String key) {
    try {
      return Long.parseLong(rawValue(key));
    } catch (NumberFormatException exception) {
      return 0L;
    }
  }

  public double getDouble(String key) {
    try {
      return Double.parseDouble(rawValue(key));
    } catch (NumberFormatException | NullPointerException exception) {
      return 0.0;
    }
  }

  private synchronized String rawValue(String key) {
    return activated.containsKey(key) ? activated.get(key) : defaults.get(key);
  }

  static Context currentApplication() {
    try {
      return (Context) Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException exception) {
      throw new IllegalStateException("No running application", exception);
    }
  }
}

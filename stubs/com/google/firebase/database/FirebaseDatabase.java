// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which is not
// served here. The database is an in-memory tree, one per running application; there is no
// server, so ".info/connected" stays false. Listeners hear of changes on the main thread.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the tree in one map under this instance's lock; write updates it, and each posted task
 * copies the watched path only when it runs.
 */
public class FirebaseDatabase {
  private static FirebaseDatabase instance;

  private final Context application;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Map<String, Object> root = new LinkedHashMap<>();
  private final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();

  private FirebaseDatabase(Context application) {
    this.application = application;
    Map<String, Object> info = new LinkedHashMap<>();
    info.put("connected", false);
    root.put(".info", info);
  }

  /** One database per running application. */
  public static synchronized FirebaseDatabase getInstance() {
    Context application = currentApplication();
    if (instance == null || instance.application != application) {
      instance = new FirebaseDatabase(application);
    }
    return instance;
  }

  public DatabaseReference getReference() {
    return new DatabaseReference(this, new ArrayList<String>());
  }

  public DatabaseReference getReference(String path) {
    return new DatabaseReference(this, split(path));
  }

  static List<String> split(String path) {
    List<String> segments = new ArrayList<>();
    for (String segment : path.split("/")) {
      // Empty segments are dropped and nothing else is checked, whereas the real SDK throws
      // DatabaseException for paths holding characters such as '.', '#', '$', '[' or ']'.
      if (!segment.isEmpty()) segments.add(segment);
    }
    return segments;
  }

  synchronized void addListener(ValueEventListener listener, List<String> path) {
    // Each listener maps to one path, so adding it at a second path moves it there, while the real
    // SDK lets one listener serve several queries.
    listeners.put(listener, path);
    post(listener, path, false);
  }

  void readOnce(ValueEventListener listener, List<String> path) {
    post(listener, path, true);
  }

  synchronized void removeListener(ValueEventListener listener) {
    listeners.remove(listener);
  }

  /** Writes the converted value (null deletes) and tells the listeners whose data it touched. */
  @SuppressWarnings("unchecked")
  synchronized void write(List<String> path, Object value) {
    Object converted = ValueMapper.toTree(value);
    if (path.isEmpty()) {
      Object info = root.get(".info");
      root.clear();
      if (converted instanceof Map) root.putAll((Map<String, Object>) converted);
      root.put(".info", info);
    } else {
      List<Map<String, Object>> parents = new ArrayList<>();
      Map<String, Object> node = root;
      for (String segment : path.subList(0, path.size() - 1)) {
        parents.add(node);
        Object next = node.get(segment);
        if (!(next instanceof Map)) {
          next = new LinkedHashMap<String, Object>();
          node.put(segment, next);
        }
        node = (Map<String, Object>) next;
      }
      String last = path.get(path.size() - 1);
      if (converted == null) {
        node.remove(last);
        // Empty parents vanish, as empty nodes do not exist in the database.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
          parents.get(i).remove(path.get(i));
          node = parents.get(i);
        }
      } else {
        node.put(last, converted);
      }
    }
    for (Map.Entry<ValueEventListener, List<String>> entry : listeners.entrySet()) {
      List<String> watched = entry.getValue();
      if (startsWith(watched, path) || startsWith(path, watched)) {
        post(entry.getKey(), watched, false);
      }
    }
  }

  private static boolean startsWith(List<String> path, List<String> prefix) {
    return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
  }

  @SuppressWarnings("unchecked")
  private Object read(List<String> path) {
    Object node = root;
    for (String segment : path) {
      if (!(node instanceof Map)) return null;
      node = ((Map<String, Object>) node).get(segment);
    }
    return ValueMapper.copy(node);
  }

  private void post(final ValueEventListener listener, final List<String> path, final boolean once) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        DataSnapshot snapshot;
        synchronized (FirebaseDatabase.this) {
          if (!once && !listeners.containsKey(listener)) return;
          snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), read(path));
        }
        listener.onDataChange(snapshot);
      }
    });
  }

  private static Context currentApplication() {
    try {
      return (Context) Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException exception) {
      throw new IllegalStateException("No running application", exception);
    }
  }
}

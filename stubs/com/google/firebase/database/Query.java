// Stand-in for Firebase Realtime Database's Query (not served here): listening at one path of the
// FirebaseDatabase stand-in's tree.
package com.google.firebase.database;

import java.util.List;

public class Query {
  final FirebaseDatabase database;
  final List<String> path;

  Query(FirebaseDatabase database, List<String> path) {
    this.database = database;
    this.path = path;
  }

  /** The listener hears the current value once, then every change under this path. */
  public ValueEventListener addValueEventListener(ValueEventListener listener) {
    database.addListener(listener, path);
    return listener;
  }

  /** The listener hears the current value once, and no change after it. */
  public void addListenerForSingleValueEvent(ValueEventListener listener) {
    database.readOnce(listener, path);
  }

  public void removeEventListener(ValueEventListener listener) {
    // Removes the listener from every path, not just this query's.
    database.removeListener(listener);
  }
}

// Stand-in for Firebase Realtime Database's DatabaseReference (not served here): one path of the
// FirebaseDatabase stand-in's tree, which can be written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

  DatabaseReference(FirebaseDatabase database, List<String> path) {
    super(database, path);
  }

  public DatabaseReference child(String pathString) {
    List<String> childPath = new ArrayList<>(path);
    // Unlike the real SDK, no throw on . # $ [ ] in the path.
    childPath.addAll(FirebaseDatabase.split(pathString));
    return new DatabaseReference(database, childPath);
  }

  /**
   * Stores the value (null deletes it). Objects other than strings, numbers, booleans, maps and
   * lists are stored through their public getters and fields, as the real SDK does.
   */
  public Task<Void> setValue(Object value) {
    database.write(path, value);
    return Tasks.forResult(null);
  }
}

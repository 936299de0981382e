// Stand-in for Firebase Realtime Database's DatabaseError (not served here). The in-memory
// FirebaseDatabase stand-in has no rules and no network, so it never cancels a listener.
package com.google.firebase.database;

public final class DatabaseError {
  private DatabaseError() {
  }
}

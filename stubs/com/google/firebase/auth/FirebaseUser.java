// Stand-in for Firebase Authentication's FirebaseUser (not served here): the signed-in user of
// the FirebaseAuth stand-in.
package com.google.firebase.auth;

public abstract class FirebaseUser {
  public abstract String getUid();
}

// Stand-in for Firebase Authentication's AuthResult (not served here): the result of a sign-in
// through the FirebaseAuth stand-in.
package com.google.firebase.auth;

public interface AuthResult {
  FirebaseUser getUser();
}

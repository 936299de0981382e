// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (not served here): what the
// FirebaseRemoteConfig stand-in knows about its last fetch.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
  /** -1 before any fetch. */
  long getFetchTimeMillis();
}

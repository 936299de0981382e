// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served
// here. There is no server: signInAnonymously() signs in one local account at once, and signOut()
// signs it out. Signing in again in the same running app gives the same user id, as the real
// service gives one account one id. Listeners hear of each change on the main thread, as with the
// real SDK.
package com.google.firebase.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {
  private static FirebaseAuth instance;

  private final Context application;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final List<AuthStateListener> listeners = new ArrayList<>();
  /**
   * A fresh id per instance; the real SDK keeps the signed-in user across app restarts.
   */
  private final String accountId = UUID.randomUUID().toString().replace("-", "");
  private FirebaseUser currentUser;

  private FirebaseAuth(Context application) {
    this.application = application;
  }

  /** One instance per running application. */
  public static synchronized FirebaseAuth getInstance() {
    Context application = currentApplication();
    if (instance == null || instance.application != application) {
      instance = new FirebaseAuth(application);
    }
    return instance;
  }

  /** Null until a sign-in. */
  public synchronized FirebaseUser getCurrentUser() {
    return currentUser;
  }

  /** The listener hears the current state once after it is added, then every change. */
  public synchronized void addAuthStateListener(final AuthStateListener listener) {
    listeners.add(listener);
    notifyListener(listener);
  }

  public synchronized void removeAuthStateListener(AuthStateListener listener) {
    listeners.remove(listener);
  }

  public Task<AuthResult> signInAnonymously() {
    final FirebaseUser user = new LocalUser(accountId);
    setCurrentUser(user);
    // Already complete; the real SDK completes the task only after the server answers.
    return Tasks.<AuthResult>forResult(new AuthResult() {
      @Override
      public FirebaseUser getUser() {
        return user;
      }
    });
  }

  public void signOut() {
    setCurrentUser(null);
  }

  private synchronized void setCurrentUser(FirebaseUser user) {
    currentUser = user;
    for (AuthStateListener listener : new ArrayList<>(listeners)) {
      notifyListener(listener);
    }
  }

  private void notifyListener(final AuthStateListener listener) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        boolean registered;
        synchronized (FirebaseAuth.this) {
          registered = listeners.contains(listener);
        }
        if (registered) {
          listener.onAuthStateChanged(FirebaseAuth.this);
        }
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

  public interface AuthStateListener {
    void onAuthStateChanged(FirebaseAuth auth);
  }

  private static final class LocalUser extends FirebaseUser {
    private final String uid;

    LocalUser(String uid) {
      this.uid = uid;
    }

    @Override
    public String getUid() {
      return uid;
    }
  }
}

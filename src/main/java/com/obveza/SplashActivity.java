/*
 * Sets no layout of its own; it prepares Firebase Remote Config and then hands over to
 * MainActivity. On a first run, with no completed fetch, it sets analytics user properties and
 * waits for the fetch to complete or a five-second timer, whichever comes first. On later runs it
 * activates values fetched earlier, starts a new fetch without waiting, and opens MainActivity at
 * once, so newly fetched values take effect on a later launch.
 */
package com.obveza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.obveza.shared.analytics.AnalyticsTracker;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashActivity extends AppCompatActivity {

  private TestLabDetector testLabDetector;
  private FirebaseAnalytics firebaseAnalytics;
  private AnalyticsTracker analyticsTracker;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    testLabDetector = new TestLabDetector(this);
    analyticsTracker = new AnalyticsTracker(testLabDetector, firebaseAnalytics);
    fetchRemoteConfig();
  }

  private void fetchRemoteConfig() {
    final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
    config.setDefaults(R.xml.remote_config_defaults);
    FirebaseRemoteConfigSettings settings =
        new FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(testLabDetector.isTestLab())
            .build();
    config.setConfigSettings(settings);
    if (isConfigNeverFetched(config)) {
      setUserPropertiesAndFetch(config);
    } else {
      activateConfig(config);
      fetchConfig(config);
      openMainActivity();
    }
  }

  private boolean isConfigNeverFetched(FirebaseRemoteConfig config) {
    // A negative fetch time means no fetch has completed yet.
    return config.getInfo().getFetchTimeMillis() < 0;
  }

  private void setUserPropertiesAndFetch(FirebaseRemoteConfig config) {
    firebaseAnalytics.setUserProperty("firstVersion", "1.16");
    firebaseAnalytics.setUserProperty("debug", testLabDetector.isTestLab() ? "true" : "false");
    // The completion listener and the 5000 ms fallback race each other. Each returns early if
    // isFinishing(), and openMainActivity calls finish(), so only the first to run activates the
    // config, logs its event and starts MainActivity.
    onFetchFinished(requestFetch(config), config);
    scheduleFallback(config);
  }

  private void activateConfig(FirebaseRemoteConfig config) {
    config.activateFetched();
  }

  private void fetchConfig(FirebaseRemoteConfig config) {
    requestFetch(config);
  }

  private Task<Void> requestFetch(FirebaseRemoteConfig config) {
    if (testLabDetector.isTestLab()) {
      // fetch(0) sets the cache expiration to zero, so every test-lab start fetches from the
      // server; fetch() uses the library's default expiration.
      return config.fetch(0);
    } else {
      return config.fetch();
    }
  }

  private void onFetchFinished(Task<Void> task, final FirebaseRemoteConfig config) {
    // Passing the activity scopes the listener to it, so the listener is removed when the activity
    // stops.
    task.addOnCompleteListener(
        this,
        new OnCompleteListener<Void>() {
          @Override
          public void onComplete(Task<Void> task) {
            if (isFinishing()) {
              return;
            }
            config.activateFetched();
            analyticsTracker.logEvent("first_start_remote_config");
            openMainActivity();
          }
        });
  }

  private void scheduleFallback(final FirebaseRemoteConfig config) {
    new Handler()
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                if (isFinishing()) {
                  return;
                }
                activateConfig(config);
                analyticsTracker.logEvent("first_start_no_remote_config");
                openMainActivity();
              }
            },
            5000);
  }

  private void openMainActivity() {
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }
}

package com.obveza.learn;

import android.content.Context;

import com.obveza.R;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.common.base.Preconditions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Initializes the remote config with defaults from resources, then refreshes it from the Firebase
 * server when the last fetch is older than an hour.
 */
public class RemoteConfigInitializer {
    private final Context appContext;
    private final TestLabDetector preferences;

    public RemoteConfigInitializer(Context context) {
        // Holds only the application context, so the initializer may outlive the caller.
        this.appContext = Preconditions.checkNotNull(context);
        this.preferences = new TestLabDetector(context);
    }

    public void initialize() {
        updateRemoteConfig();
        net.danlew.android.joda.JodaTimeAndroid.init(appContext);
    }

    private void updateRemoteConfig() {
        FirebaseRemoteConfig firebaseConfig = FirebaseRemoteConfig.getInstance();
        firebaseConfig.setDefaults(R.xml.remote_config_defaults);
        firebaseConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(preferences.isTestLab()).build());
        // Within an hour of the last fetch nothing is activated or fetched; the defaults and
        // settings above are still applied.
        if (isFetchedRecently(firebaseConfig)) { return; }
        // Activating first means this run uses the config fetched last time, while the new fetch
        // serves later runs.
        activateConfig(firebaseConfig);
        fetchConfig(firebaseConfig);
    }

    private boolean isFetchedRecently(FirebaseRemoteConfig firebaseConfig) {
        // If the last fetch is more than 60 minutes old, try to refresh from the server.
        long ageMillis = System.currentTimeMillis() - firebaseConfig.getInfo().getFetchTimeMillis();
        // 3600 * 1000 is one hour in milliseconds.
        return ageMillis < 3600 * 1000;
    }

    private void activateConfig(FirebaseRemoteConfig firebaseConfig) {
        // Activate the most recently fetched config if one is available.
        firebaseConfig.activateFetched();
    }

    private void fetchConfig(FirebaseRemoteConfig firebaseConfig) {
        if (preferences.isTestLab()) {
            // In a test lab, fetch without any cache expiration.
            firebaseConfig.fetch(0L);
        } else {
            firebaseConfig.fetch();
        }
    }
}

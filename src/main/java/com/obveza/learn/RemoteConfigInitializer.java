package com.obveza.learn;

import android.content.Context;
import android.text.format.DateUtils;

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
    private final Context context;
    private final TestLabDetector testLabDetector;

    public RemoteConfigInitializer(Context context) {
        // Stores the context as passed in; it is not swapped for the application context.
        this.context = Preconditions.checkNotNull(context);
        this.testLabDetector = new TestLabDetector(context);
    }

    public void initialize() {
        updateRemoteConfig();
        net.danlew.android.joda.JodaTimeAndroid.init(context);
    }

    private void updateRemoteConfig() {
        FirebaseRemoteConfig firebaseConfig = FirebaseRemoteConfig.getInstance();
        firebaseConfig.setDefaults(R.xml.remote_config_defaults);
        firebaseConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(testLabDetector.isTestLab()).build());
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
        return ageMillis < DateUtils.HOUR_IN_MILLIS;
    }

    private void activateConfig(FirebaseRemoteConfig firebaseConfig) {
        // Activate the most recently fetched config if one is available.
        firebaseConfig.activateFetched();
    }

    private void fetchConfig(FirebaseRemoteConfig firebaseConfig) {
        if (testLabDetector.isTestLab()) {
            // In a test lab, fetch without any cache expiration.
            firebaseConfig.fetch(0L);
        } else {
            firebaseConfig.fetch();
        }
    }
}

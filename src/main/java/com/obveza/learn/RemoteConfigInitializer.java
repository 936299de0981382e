package com.obveza.learn;

import android.content.Context;

import com.obveza.R;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.common.base.g;
import com.google.firebase.remoteconfig.a_2;
import com.google.firebase.remoteconfig.c;

/**
 * Initializes the remote config with defaults from resources, then refreshes it from the Firebase
 * server when the last fetch is older than an hour.
 */
public class RemoteConfigInitializer {
    private final Context appContext;
    private final TestLabDetector preferences;

    public RemoteConfigInitializer(Context context) {
        // Holds only the application context, so the initializer may outlive the caller.
        this.appContext = g.a(context);
        this.preferences = new TestLabDetector(context);
    }

    public void initialize() {
        updateRemoteConfig();
        a.a.a.a.a_2.a(appContext);
    }

    private void updateRemoteConfig() {
        a_2 firebaseConfig = a_2.a();
        firebaseConfig.a(R.xml.remote_config_defaults);
        firebaseConfig.a(new c.a_2().a(preferences.isTestLab()).a());
        // Within an hour of the last fetch nothing is activated or fetched; the defaults and
        // settings above are still applied.
        if (isFetchedRecently(firebaseConfig)) { return; }
        // Activating first means this run uses the config fetched last time, while the new fetch
        // serves later runs.
        activateConfig(firebaseConfig);
        fetchConfig(firebaseConfig);
    }

    private boolean isFetchedRecently(a_2 firebaseConfig) {
        // If the last fetch is more than 60 minutes old, try to refresh from the server.
        long ageMillis = System.currentTimeMillis() - firebaseConfig.c().a();
        // 3600 * 1000 is one hour in milliseconds.
        return ageMillis < 3600 * 1000;
    }

    private void activateConfig(a_2 firebaseConfig) {
        // Activate the most recently fetched config if one is available.
        firebaseConfig.b();
    }

    private void fetchConfig(a_2 firebaseConfig) {
        if (preferences.isTestLab()) {
            // In a test lab, fetch without any cache expiration.
            firebaseConfig.a(0L);
        } else {
            firebaseConfig.d();
        }
    }
}

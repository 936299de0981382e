package com.obveza.shared.analytics;

import android.os.Bundle;

import com.obveza.shared.testlab.TestLabDetector;
import com.google.common.base.Preconditions;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    /** Detect when this app runs under Test Lab for Android. */
    private final TestLabDetector testLabDetector;
    /** Firebase Analytics integration. */
    private final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsTracker(
            TestLabDetector testLabDetector,
            FirebaseAnalytics firebaseAnalytics) {
        // Both dependencies go through checkNotNull, so the tracker is never left holding an unset
        // collaborator.
        this.testLabDetector = Preconditions.checkNotNull(testLabDetector);
        this.firebaseAnalytics = Preconditions.checkNotNull(firebaseAnalytics);
    }

    /**
     * Call this method to send a minimal analytics event to the Firebase backend.
     *
     * @param key the name of the event.
     */
    public void logEvent(String key) {
        // Events raised while the app runs under Test Lab are dropped, so automated runs never
        // reach the analytics backend.
        if (this.testLabDetector.isTestLab()) {
            return;
        }

        // A null bundle sends the event name with no parameters.
        this.firebaseAnalytics.logEvent(key, null);
    }

    /**
     * Call this method to send a complete analytics event to the Firebase backend.
     *
     * @param key     the name of the event.
     * @param details the details of the event.
     */
    public void logEvent(String key, Bundle details) {
        // The same Test Lab check applies here, so neither overload can bypass it.
        if (this.testLabDetector.isTestLab()) {
            return;
        }

        this.firebaseAnalytics.logEvent(key, details);
    }
}

/*
 * Reads the system setting firebase.test.lab through the stored context's content resolver on
 * every call, and reports true only when it equals "true"; an absent setting reads as null and
 * gives false.
 */
package com.obveza.shared.testlab;

import android.content.Context;
import android.provider.Settings;

import com.google.common.base.Preconditions;

public class TestLabDetector {
    private final Context appContext;

    public TestLabDetector(Context appContext) {
        this.appContext = Preconditions.checkNotNull(appContext);
    }

    public boolean isTestLab() {
        final String externalTestLab = Settings.System.getString(
                this.appContext.getContentResolver(), "firebase.test.lab");
        return ("true".equals(externalTestLab));
    }
}

/*
 * Reads and writes two boolean flags in preferences private to the given activity, so another
 * activity class sees its own separate values. Each flag reads as false until it is set.
 */
package com.obveza.learn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores flags in the activity's preferences.
 */
public class PreferenceHelper {
    private static final String SHOWN_RATINGS_QUESTION = "SHOWN_RATINGS_QUESTION";
    private static final String REVISED = "REVISED";

    public static boolean getShownRatingsQuestion(Activity activity) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        return preferences.getBoolean(SHOWN_RATINGS_QUESTION, false);
    }

    public static void setShownRatingsQuestion(Activity activity, boolean value) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once and writes to disk in the background, so an
        // immediate read sees the new value.
        preferences.edit().putBoolean(SHOWN_RATINGS_QUESTION, value).apply();
    }

    public static boolean isRevised(Activity activity) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        return preferences.getBoolean(REVISED, false);
    }

    public static void setRevised(Activity activity, boolean value) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        preferences.edit().putBoolean(REVISED, value).apply();
    }
}

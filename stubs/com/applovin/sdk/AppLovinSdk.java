// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdk), which is not served here.
// initializeSdk() only keeps the application context; it contacts no server and serves no ad.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static Context applicationContext;

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        applicationContext = context.getApplicationContext();
    }
}

// Stand-in for the AdColony SDK (com.adcolony.sdk.AdColony), which is not served here. It keeps
// the app id and zone ids given to configure(); it contacts no ad server and serves no ad.
package com.adcolony.sdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdColony {

    private static String appId;
    private static List<String> zoneIds = Collections.emptyList();

    private AdColony() {
    }

    /**
     * Records the app and zone ids; answers false when there is no app id to configure with.
     */
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        AdColony.appId = appId;
        AdColony.zoneIds = Collections.unmodifiableList(Arrays.asList(zoneIds));
        return true;
    }
}

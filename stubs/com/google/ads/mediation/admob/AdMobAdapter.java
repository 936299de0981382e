// Stand-in for Google Mobile Ads' AdMobAdapter (play-services-ads is not served here): the key under
// which AdRequestFactory passes its AdMob network extras.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationAdapter;

public final class AdMobAdapter implements MediationAdapter {
}

// Stand-in for Google Mobile Ads' MediationAdapter (play-services-ads is not served here): only the
// type that bounds AdRequest.Builder.addNetworkExtrasBundle.
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
}

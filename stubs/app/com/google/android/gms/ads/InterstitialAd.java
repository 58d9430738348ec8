// Stand-in for the ads SDK's interstitial ad (com.google.android.gms.ads), which is not served: no
// ad ever loads, so isLoaded() is false and nothing is shown or fetched.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is dropped here, while the SDK stores it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

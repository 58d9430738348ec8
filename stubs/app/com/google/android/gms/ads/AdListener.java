// Stand-in for the ads SDK's ad listener (com.google.android.gms.ads), which is not served: as no
// ad ever loads, it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}

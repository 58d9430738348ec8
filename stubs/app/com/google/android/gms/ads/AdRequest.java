// Stand-in for the ads SDK's ad request (com.google.android.gms.ads), which is not served: it
// carries nothing, as no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

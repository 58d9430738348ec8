// Stand-in for the ads SDK's banner view (com.google.android.gms.ads), which is not served: a plain
// View that layouts hold. No ad ever loads, nothing is shown and nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /**
     * The SDK view reads ad size and unit ID from attrs, but this one doesn't.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}

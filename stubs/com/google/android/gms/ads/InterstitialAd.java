// Stand-in for Google Mobile Ads (not served here): loadAd marks it loaded at once; showing it has
// nothing to show, so it closes straight away and tells the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored here, while the real class requires one before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the ad: it closes at once. */
    public void show() {
        loaded = false;
        if (listener != null)
            listener.onAdClosed();
    }
}

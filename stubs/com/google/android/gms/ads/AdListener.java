// Stand-in for Google Mobile Ads (not served here): onAdClosed() is called when an interstitial closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}

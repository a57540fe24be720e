// Stand-in for Google Mobile Ads (not served here): a banner that loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The real AdView is a ViewGroup.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nothing to show, so it takes no room
        setVisibility(GONE);
    }

    public void loadAd(AdRequest request) {
    }
}

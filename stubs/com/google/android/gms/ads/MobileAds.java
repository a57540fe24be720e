// Stand-in for Google Mobile Ads (not served here): it connects to no ad server and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}

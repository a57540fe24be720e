/*
 * Holds a Context and an enabled flag that starts as true; nothing else is stored.
 */
package com.cyrovio.AppProtection.data;

import android.content.Context;

public class AppSession {

    private final Context context;
    private Boolean enabled = true;

    public AppSession(Context context){
        this.context = context;
    }
}

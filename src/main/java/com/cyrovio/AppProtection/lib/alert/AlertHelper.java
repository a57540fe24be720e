/*
 * Builds toasts for success messages (short duration) and error messages (long duration). The
 * toast is returned, not shown, so callers must call show() on it.
 */
package com.cyrovio.AppProtection.lib.alert;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user. They are toasts on the application context, so they still show
 * after the calling activity has finished.
 */
public class AlertHelper
{
    public static Toast createSuccessAlert(Context context, String message)
    {
        return Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
    }

    public static Toast createErrorAlert(Context context, String message)
    {
        return Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
    }
}

/*
 * Receives a task's result or exception together with the still-live context.
 */
package com.cyrovio.AppProtection.lib.async;

import android.content.Context;

public interface ResultCallback<T>
{
    public void deliverResult(Context context, T result);
    public void deliverError(Context context, Exception exception);
}

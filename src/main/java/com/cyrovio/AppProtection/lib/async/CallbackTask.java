/*
 * Adapts BaseTask to a ResultCallback, passing the callback a context that is held only weakly.
 */
package com.cyrovio.AppProtection.lib.async;

import android.content.Context;

import java.lang.ref.WeakReference;

class CallbackTask<T> extends BaseTask<T>
{
    /**
     * Weak so that a pending task does not keep the context alive; if the context has been
     * collected, results and errors are dropped without notice.
     */
    private WeakReference<Context> contextRef;
    private ResultCallback<T> callback;

    CallbackTask(Context context, Task<T> task, ResultCallback<T> callback)
    {
        super(task);
        contextRef = new WeakReference<Context>(context);
        this.callback = callback;
    }

    @Override
    protected void onError(Exception e) {
        Context context = contextRef.get();
        if (callback != null && context != null) {
            callback.deliverError(context, e);
        }
    }

    @Override
    protected void onResult(T result) {
        Context context = contextRef.get();
        if (callback != null && context != null) {
            callback.deliverResult(context, result);
        }
    }
}

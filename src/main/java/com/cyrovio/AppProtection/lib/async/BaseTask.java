/*
 * Runs a Task on a background thread and routes its outcome to onResult or onError on the main
 * thread, holding any thrown exception in a field between the two.
 */
package com.cyrovio.AppProtection.lib.async;

import android.os.AsyncTask;
import android.util.Log;

abstract class BaseTask<T> extends AsyncTask<Void, Void, T> {
    private Task<T> task;
    private Exception exception;

    BaseTask(Task<T> task) {
        this.task = task;
    }

    protected final T runTask(Void... params) {
        try {
            return task.run();
        } catch (Exception e) {
            exception = e;
            // The null result alone signals nothing; onPostExecute checks the stored exception
            // instead.
            return null;
        }
    }

    protected abstract void onError(Exception e);

    protected abstract void onResult(T result);

    @Override
    protected T doInBackground(Void... params) {
        return runTask(params);
    }

    @Override
    protected final void onPostExecute(T result) {
        // A cancelled task delivers neither result nor error.
        if (!isCancelled()) {
            if (exception == null) {
                onResult(result);
            } else {
                Log.w(getClass().getSimpleName(), exception);
                onError(exception);
            }
        }
    }
}

/*
 * Entry point for running a Task in the background and delivering its outcome to a ResultCallback
 * through a CallbackTask, which calls back on the main thread.
 */
package com.cyrovio.AppProtection.lib.async;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;

public final class TaskRunner
{
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void execute(Context context, Task<T> task, ResultCallback<T> callback)
    {
        // From API 11 the shared thread pool executor is used, so several tasks can run at once;
        // plain execute() runs tasks one after another on those versions, but it is the only
        // option before API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            executeOn(context, task, callback, AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            CallbackTask<T> callbackTask = new CallbackTask<T>(context, task, callback);
            callbackTask.execute();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static <T> void executeOn(Context context, Task<T> task, ResultCallback<T> callback, Executor executor)
    {
        // execute only calls this on API 11 or later, so the throw is reached only through a
        // direct call on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            CallbackTask<T> callbackTask = new CallbackTask<T>(context, task, callback);
            callbackTask.executeOnExecutor(executor);
        }
        else
        {
            throw new RuntimeException("you cannot use a custom executor on pre honeycomb devices");
        }
    }
}

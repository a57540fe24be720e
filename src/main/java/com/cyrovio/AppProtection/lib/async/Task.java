/*
 * Background work; thrown exceptions are caught and delivered as errors.
 */
package com.cyrovio.AppProtection.lib.async;

import android.content.pm.PackageManager;

public interface Task<T>
{
    public T run() throws PackageManager.NameNotFoundException;
}

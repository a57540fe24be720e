/*
 * Process-wide static slots for the shared package helper and database; both start as null.
 */
package com.cyrovio.AppProtection.data;

public class Globals {
    public static PackageHelper packageHelper;
    public static AppDatabase database;
}

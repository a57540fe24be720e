/*
 * Keeps the app's SQLite store. It holds a list of apps with a text protection flag, the known
 * theme packages, and the single-row tables current_theme, setting and Cpu, with helpers to read
 * and write them. The constructor opens the writable database at once, which runs onCreate on
 * first use to build and seed every table. Setting getters read column 0 of the first row through
 * getSettingValue, and setters overwrite the whole table through updateRow, so those tables must
 * hold exactly one row. All values, booleans included, are stored as text.
 */
package com.cyrovio.AppProtection.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabase extends SQLiteOpenHelper {

    SQLiteDatabase db;

    public AppDatabase(Context context) {
        super(context, "applock", null, 1);
        // Opening here means db is ready for every method. On a fresh install this call runs
        // onCreate, so all tables and seed rows exist before any read.
        db = getWritableDatabase();
    }

    /**
     * Returns the last column of the single Cpu row, or "" when the query or the read throws.
     */
    public String getLast() {
        String last = "";
        try {
            Cursor timeCursor = db.rawQuery("select * from Cpu", null);
            timeCursor.moveToNext();
            last = timeCursor.getString(timeCursor.getColumnIndex("last"));
            timeCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return last;
    }

    public void setLast(String last) {
        ContentValues cv = new ContentValues();
        cv.put("last", last);
        // A null where clause updates every row, which is the single seeded row.
        db.update("Cpu", cv, null, null);
    }

    /**
     * Inserts only when this exact pair of package and name is absent, so repeated scans add no
     * duplicates; the same package may still be stored under different names.
     */
    public void addTheme(String theme_pkg, String theme_name) {
        Cursor cursor = db.rawQuery("SELECT * From theme WHERE theme_pkg=? and theme_name=?",
                new String[]{String.valueOf(theme_pkg), String.valueOf(theme_name)});
        if (cursor.getCount() == 0) {
            ContentValues cv = new ContentValues();
            cv.put("theme_pkg", theme_pkg);
            cv.put("theme_name", theme_name);
            db.insert("theme", null, cv);
        }
        cursor.close();
    }

    /**
     * Checks for duplicates on the package alone, so a later call with a new label or status
     * leaves an existing row untouched. The stored name is lowercased, and deleteApp must be given
     * that lowercased form to match.
     */
    public void addApp(String app_name, String app_pkg, String app_status) {

        Cursor cursor = db.rawQuery("SELECT * FROM apps WHERE app_pkg=?", new String[]{String.valueOf(app_pkg)});
        if (cursor.getCount() == 0) {
            ContentValues cv = new ContentValues();
            cv.put("app_name", app_name.toLowerCase());
            cv.put("app_pkg", app_pkg);
            cv.put("app_status", app_status);
            db.insert("apps", null, cv);
        }
        cursor.close();
    }

    /**
     * Writes whereValue into column whereColumn for the rows that match myWhere, with no
     * arguments. Callers pass "", which SQLiteDatabase treats as having no WHERE clause, so every
     * row changes.
     */
    public void updateRow(String whereColumn, String whereValue, String myWhere, String myTable) {
        ContentValues values = new ContentValues();
        values.put("" + whereColumn, "" + whereValue);

        db.update(myTable, values, myWhere, null);
    }

    public void setAppStatus(boolean status, String app_pkg) {
        ContentValues cv = new ContentValues();
        // Concatenation turns the boolean into "true" or "false", the same text that isAppLocked
        // and the list screen compare against.
        cv.put("app_status", "" + status);
        db.update("apps", cv, "app_pkg=?", new String[]{String.valueOf(app_pkg)});
    }

    public Cursor getThemes() {
        return db.rawQuery("SELECT * FROM theme", null);
    }

    /**
     * Both names are placed directly into the SQL text, and every caller here passes a fixed
     * column and table name. Only the first row is read, and an empty table makes getString throw.
     */
    public String getSettingValue(String column, String table) {
        String settingValue;
        Cursor cursor = db.rawQuery("SELECT " + column + " FROM " + table, null);
        cursor.moveToNext();
        settingValue = cursor.getString(0);
        cursor.close();
        return settingValue;
    }

    public void setThemeName(String ThemeName) {
        updateRow("theme_name", ThemeName, "", "current_theme");
    }

    public String getThemePkg() {
        return getSettingValue("theme_pkg", "current_theme");
    }

    public void setThemePkg(String ThemePkg) {
        updateRow("theme_pkg", ThemePkg, "", "current_theme");
    }

    public void deleteApp(String app_name, String app_pkg) {
        db.delete("apps", "app_name=? and app_pkg=?",
                new String[]{String.valueOf(app_name), String.valueOf(app_pkg)});
    }

    public String getThemeName() {
        return getSettingValue("theme_name", "current_theme");
    }

    public void setBgThemePkg(String BgThemePkg) {
        updateRow("bg_theme_pkg", BgThemePkg, "", "current_theme");
    }

    public String getBgThemePkg() {
        return getSettingValue("bg_theme_pkg", "current_theme");
    }

    public void setBgThemeType(String Bgtype) {
        updateRow("bg_theme_type", Bgtype, "", "current_theme");
    }

    public String getBgThemeType() {
        return getSettingValue("bg_theme_type", "current_theme");
    }

    public void setBgThemeName(String ThemeName) {
        updateRow("bg_theme_name", ThemeName, "", "current_theme");
    }

    public String getBgThemeName() {
        return getSettingValue("bg_theme_name", "current_theme");
    }

    public void setPasswordType(String password_type) {
        updateRow("password_type", password_type, "", "setting");
    }

    public String getPasswordType() {
        return getSettingValue("password_type", "setting");
    }

    public void setPassword(String password) {
        updateRow("password", password, "", "setting");
    }

    public String getQuestionNo() {
        return getSettingValue("question_no", "setting");
    }

    public void setProtectFromInstallUninstall(String Protect_From_Install_Uninstall) {
        updateRow("protect_from_install_uninstall", Protect_From_Install_Uninstall, "", "setting");
    }

    public String getAnswer() {
        return getSettingValue("answer", "setting");
    }

    public void setQuestionNo(String question_no) {
        updateRow("question_no", question_no, "", "setting");
    }

    public String getPassword() {
        return getSettingValue("password", "setting");
    }

    public void setAnswer(String answer) {
        updateRow("answer", answer, "", "setting");
    }

    public String getProtectFromInstallUninstall() {
        return getSettingValue("protect_from_install_uninstall", "setting");
    }

    public void setHidePatternLine(String hide_pattern_line) {
        updateRow("hide_pattern_line", hide_pattern_line, "", "setting");
    }

    public String getHidePatternLine() {
        return getSettingValue("hide_pattern_line", "setting");
    }

    public void setNewAppReminder(String new_app_reminder) {
        updateRow("new_app_reminder", new_app_reminder, "", "setting");
    }

    public String getNewAppReminder() {
        return getSettingValue("new_app_reminder", "setting");
    }

    public void setVibrate(String vibrate) {
        updateRow("vibrate", vibrate, "", "setting");
    }

    public String getVibrate() {
        return getSettingValue("vibrate", "setting");
    }

    /**
     * app_status is text, so DESC puts "true" before "false"; rows with equal status are then
     * sorted by the lowercased app_name.
     */
    public Cursor getAppsSorted() {
        return db.rawQuery("SELECT * FROM apps ORDER BY app_status DESC,app_name", null);
    }

    /**
     * Returns true only when a row exists and its status equals "true", ignoring case; an unknown
     * package or any error gives false.
     */
    public boolean isAppLocked(String app_pkg) {
        Cursor cursor;
        try {
            cursor = db.rawQuery("SELECT app_status FROM apps WHERE app_pkg=?", new String[]{String.valueOf(app_pkg)});
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                if (cursor.getString(0).compareToIgnoreCase("true") == 0) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Runs once, when the database file is first created. It seeds one row each in Cpu,
     * current_theme and setting, which the update-all setters rely on, and two theme rows for the
     * app's own package.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table apps(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "app_name text," +
                "app_pkg text," +
                "app_status text)");

        db.execSQL("create table current_theme(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "theme_pkg text," +
                "theme_name text," +
                "bg_theme_pkg text," +
                "bg_theme_name text," +
                "bg_theme_type text)");

        db.execSQL("create table theme(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "theme_pkg text," +
                "theme_name text)");

        db.execSQL("create table setting(password_type text," +
                "password text," +
                "protect_from_install_uninstall text," +
                "hide_pattern_line text," +
                "new_app_reminder text," +
                "vibrate text," +
                "question_no text," +
                "answer text)");

        db.execSQL("create table Cpu(last text)");

        db.execSQL("Insert into Cpu(last) values('')");

        db.execSQL("INSERT INTO  current_theme(theme_pkg ,theme_name,bg_theme_pkg,bg_theme_name,bg_theme_type) " +
                "values('com.cyrovio.AppProtection','0'," + "" +
                "'com.applocker.AppProtection','0','app')");

        db.execSQL("INSERT INTO  setting(password_type ,password," +
                "protect_from_install_uninstall,hide_pattern_line," +
                "new_app_reminder,vibrate,question_no,answer) " +
                "values('pin','','true','false','true','true','-1',''" + ")");

        db.execSQL("INSERT INTO  theme(theme_pkg ,theme_name) values('com.cyrovio.AppProtection','0')");

        db.execSQL("INSERT INTO  theme(theme_pkg ,theme_name) values('com.cyrovio.AppProtection','1')");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every table and reruns onCreate, so the stored apps, settings
        // and password are reset to the seed values.
        db.execSQL("drop table if exists " + "apps");
        db.execSQL("drop table if exists current_theme");
        db.execSQL("drop table if exists theme");
        db.execSQL("drop table if exists setting");
        db.execSQL("drop table if exists Cpu");

        onCreate(db);
    }
}

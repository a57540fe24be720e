/*
 * Robolectric tests of the home screen, the app list, search and the theme screen, run against the
 * fresh Globals from AppTest. home() stores a password before building MainActivity. appList()
 * installs two apps and stores rows so that one installed app is locked and one stored row has no
 * installed app. Each test drives the UI with clicks, menu items, back presses and typed text. It
 * then checks the started activities and services, the dialogs shown, the stored settings and the
 * list contents.
 */
package com.cyrovio.AppProtection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovio.AppProtection.activity.Application_Activity;
import com.cyrovio.AppProtection.activity.MainActivity;
import com.cyrovio.AppProtection.activity.Password_change_Activity;
import com.cyrovio.AppProtection.activity.Setting_Activity;
import com.cyrovio.AppProtection.activity.Theme_Activity;
import com.cyrovio.AppProtection.data.Globals;
import com.cyrovio.AppProtection.lib.RatingDialog;
import com.cyrovio.AppProtection.lib.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

public class HomeTest extends AppTest {
    private Activity home() {
        // The password is stored before the build, so MainActivity starts with one already set.
        Globals.database.setPassword("1234");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The row at position, once the list is laid out. */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.application_recycle_view);
        // The list is measured and laid out by hand at 480 by 1600 so that the RecyclerView
        // creates child rows; before layout, getChildAt finds no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // position is a child index among the laid-out rows. It matches the adapter position only
        // while every row fits on screen.
        return list.getChildAt(position);
    }

    private static int rows(Activity activity) {
        // This counts adapter items rather than laid-out rows, so it needs no layout.
        return ((RecyclerView) activity.findViewById(R.id.application_recycle_view)).getAdapter().getItemCount();
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.txt_app_name)).getText().toString();
    }

    private Activity appList() {
        // Alpha is installed but not stored, Beta is installed and stored as locked, and Gone is
        // stored as locked but not installed.
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        Globals.database.addApp("Beta", "com.beta", "true");
        Globals.database.addApp("Gone", "com.gone", "true");
        return Robolectric.buildActivity(Application_Activity.class).setup().get();
    }

    @Test
    public void itemsOpenTheirScreensThroughTheInterstitial() {
        // Overlay permission is granted, so no permission dialog covers the menu.
        ShadowSettings.setCanDrawOverlays(true);
        Activity main = home();
        int[] items = {R.id.ll_apps, R.id.ll_setting, R.id.ll_theme};
        Class<?>[] screens = {Application_Activity.class, Setting_Activity.class, Theme_Activity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            // nextActivity takes one start off the queue per click, so each item is checked
            // against its own screen only.
            assertEquals(screens[i].getName(), nextActivity());
        }
    }

    @Test
    public void resumeAsksForUsageAccessThenOverlays() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Usage access is denied first, so the usage-access dialog comes before the overlay one.
        shadowOf(appOps).setMode("android:get_usage_stats", app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Globals.database.setPassword("1234");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString().contains("usage access"));
        dialog.findViewById(R.id.dialog_rating_button_positive).performClick();
        // The positive button of the usage dialog opens the system Usage Access settings screen.
        assertEquals("com.android.settings.Settings$UsageAccessSettingsActivity", nextActivity());

        shadowOf(appOps).setMode("android:get_usage_stats", app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Pausing and resuming runs the resume-time checks again once access is granted, which now
        // reach the overlay step, since overlay permission was never granted here.
        controller.pause().resume();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString().contains("overlay"));
        dialog.findViewById(R.id.dialog_rating_button_positive).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        controller.pause().resume();
        // Declining the overlay dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rating_button_negative).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backOffersRatingUntilRated() {
        ShadowSettings.setCanDrawOverlays(true);
        Activity main = home();
        // The first back press shows the rating dialog instead of leaving.
        main.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        assertFalse(main.isFinishing());
        rating.findViewById(R.id.dialog_rating_button_positive).performClick();
        // Rating stores show_never=true in the RatingDialog preferences file.
        assertTrue(app.getSharedPreferences("RatingDialog", 0).getBoolean("show_never", false));
        // Idling the main looper lets posted work run, and only after that is the activity
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // A new home screen finds show_never set, so back finishes it at once. No new dialog
        // appears, and the latest dialog is still the earlier one.
        Activity again = home();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(rating, ShadowDialog.getLatestDialog());
    }

    @Test
    public void appListLocksWithTheSwitch() {
        Activity list = appList();
        // Gone has no installed app, so only two rows are listed.
        assertEquals(2, rows(list));
        // Labels appear in lower case, and the locked Beta comes before Alpha.
        assertEquals("beta", label(row(list, 0)));
        View alpha = row(list, 1);
        assertEquals("alpha", label(alpha));
        CompoundButton lock = alpha.findViewById(R.id.sc_app_switch);
        assertFalse(lock.isChecked());
        // Clicking the row itself, not the switch, turns the lock on and stores it.
        alpha.findViewById(R.id.rl_main).performClick();
        assertTrue(lock.isChecked());
        assertTrue(Globals.database.isAppLocked("com.alpha"));
        // Once the list is shown, com.gone is no longer locked, although appList stored it as
        // locked.
        assertFalse(Globals.database.isAppLocked("com.gone"));
    }

    @Test
    public void searchFiltersByLabelOrPackage() {
        Activity list = appList();
        MaterialSearchView search = list.findViewById(R.id.search_view);
        // clickMenuItem returns true when the item was handled, and handling it opens the search
        // view.
        assertTrue(shadowOf(list).clickMenuItem(R.id.action_search));
        assertTrue(search.isSearchOpen());
        // The query field is the search view's only child.
        EditText query = (EditText) search.getChildAt(0);
        // The upper-case query "ALP" still matches alpha, so matching ignores case.
        query.setText("ALP");
        assertEquals(1, rows(list));
        // ".bet" can only match the package name com.beta, since neither label contains a dot.
        query.setText(".bet");
        assertEquals("beta", label(row(list, 0)));
        assertEquals(1, rows(list));
        // The first back press closes the search and brings back the full list; only the second
        // one finishes the activity.
        list.onBackPressed();
        assertFalse(search.isSearchOpen());
        assertEquals(2, rows(list));
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void themesMarkAndStoreTheChoice() {
        Activity themes = Robolectric.buildActivity(Theme_Activity.class).setup().get();
        // Two themes are listed, and the current one (index 0) is marked by a drawable.
        assertEquals(2, rows(themes));
        assertNotNull(((ImageView) row(themes, 0).findViewById(R.id.iv_selected1)).getDrawable());
        assertNull(((ImageView) row(themes, 1).findViewById(R.id.iv_selected1)).getDrawable());
        // Choosing a theme's PIN style stores the theme name, the background theme and its
        // package. It also sends Lock_screen_service an init request so the lock view is rebuilt.
        row(themes, 1).findViewById(R.id.iv_pin).performClick();
        assertEquals("1", Globals.database.getThemeName());
        assertEquals("1", Globals.database.getBgThemeName());
        assertEquals(app.getPackageName(), Globals.database.getBgThemePkg());
        assertEquals("init", shadowOf(app).getNextStartedService().getStringExtra("type"));
        assertNotNull(((ImageView) row(themes, 1).findViewById(R.id.iv_selected1)).getDrawable());
        assertNull(((ImageView) row(themes, 0).findViewById(R.id.iv_selected1)).getDrawable());

        // Choosing the pattern style opens Password_change_Activity with type "pattern" and the
        // theme to apply afterwards. The stored theme stays "1" at this point.
        row(themes, 0).findViewById(R.id.iv_pattern).performClick();
        Intent change = shadowOf(app).getNextStartedActivity();
        assertEquals(Password_change_Activity.class.getName(), change.getComponent().getClassName());
        assertEquals("pattern", change.getStringExtra("type"));
        assertEquals("0", change.getStringExtra("set_theme_name"));
        assertEquals("1", Globals.database.getThemeName());
    }
}

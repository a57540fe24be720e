/*
 * Checks the locking path under Robolectric. A foreground usage event is faked and the main looper
 * runs for a simulated second so MyService can react. The test then reads back the "pkg" extra of
 * the service it started. Lock_screen_service is built directly and judged by the views it adds to
 * the window manager. Each case first sets its state through Globals.database, so the stored apps,
 * password, last package and settings decide what the services do.
 */
package com.cyrovio.AppProtection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrovio.AppProtection.activity.App_install_Activity;
import com.cyrovio.AppProtection.activity.Forgot_Activity;
import com.cyrovio.AppProtection.data.Globals;
import com.cyrovio.AppProtection.service.Lock_screen_service;
import com.cyrovio.AppProtection.service.MyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

public class LockTest extends AppTest {
    /** Brings packageName to the front, lets MyService look, and returns the package it locks. */
    private String bringToFront(String packageName) throws InterruptedException {
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Waiting 2 ms also means that two calls in a row give events with different, rising
        // timestamps.
        Thread.sleep(2); // usage events carry the real clock's time
        // Runs every main-looper task due within the next simulated second, so MyService has to
        // act inside that window for a lock to be seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pops the oldest started-service intent, so each call consumes at most one; null means
        // nothing was started, and the helper then returns null.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getStringExtra("pkg");
    }

    /**
     * All views now attached through the shadowed WindowManager; a size of 0 means the lock
     * overlay was removed.
     */
    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private Lock_screen_service lockScreen(Intent intent) {
        // Runs onCreate, then one onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(Lock_screen_service.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void lockedAppInFrontStartsLockScreen() throws Exception {
        Globals.database.addApp("Bank", "com.bank", "true");
        Globals.database.addApp("Notes", "com.notes", "false");
        Robolectric.buildService(MyService.class).create();
        // Trace: com.bank is stored as locked and com.notes as unlocked, so only com.bank is
        // locked when in front. After setLast("com.bank") that app is left alone. Once com.notes
        // has been in front, com.bank is locked again.
        assertEquals("com.bank", bringToFront("com.bank"));
        assertNull(bringToFront("com.notes"));
        Globals.database.setLast("com.bank");
        assertNull(bringToFront("com.bank"));
        assertEquals("com.bank", Globals.database.getLast());
        assertNull(bringToFront("com.notes"));
        assertEquals("com.bank", bringToFront("com.bank"));
        // None of the lookups above may leave a database cursor open.
        assertEquals(0, openCursors());
    }

    @Test
    public void installerCountsAsLockedOnlyWhenProtected() throws Exception {
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        // Makes ACTION_DELETE for this app resolve to the installer package. MyService then treats
        // that package as locked while install/uninstall protection is on, which it is by default
        // here.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())), installer);
        Robolectric.buildService(MyService.class).create();
        assertEquals("com.android.packageinstaller", bringToFront("com.android.packageinstaller"));
        Globals.database.setProtectFromInstallUninstall("false");
        assertNull(bringToFront("com.android.packageinstaller"));
    }

    @Test
    public void rightPinRemovesLockScreen() {
        Globals.database.setPassword("1234");
        install("com.bank", "Bank");
        install("com.cyrovio.AppProtection.theme.blue", "Blue");
        Globals.database.setBgThemePkg("com.cyrovio.AppProtection.theme.blue");
        // The "Bank" label and the bitmap background come from the installed app and the chosen
        // theme package.
        lockScreen(new Intent().putExtra("pkg", "com.bank"));
        View overlay = overlays().get(0);
        assertTrue(overlay.getBackground() instanceof BitmapDrawable);
        assertEquals("Bank", ((TextView) overlay.findViewById(R.id.tv_app_label)).getText().toString());
        // A wrong PIN keeps the overlay, shows a toast and vibrates; the right one removes it and
        // stores the package as the last one unlocked.
        enterPin(overlay, "1111");
        assertEquals(1, overlays().size());
        assertEquals("Wrong Pin code", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        enterPin(overlay, "1234");
        assertEquals(0, overlays().size());
        assertEquals("com.bank", Globals.database.getLast());
    }

    @Test
    public void initRebuildsForPatternAndForgotOpensQuestion() {
        Globals.database.setPassword("1234");
        Lock_screen_service service = lockScreen(new Intent());
        Globals.database.setPasswordType("pattern");
        // After an "init" request no overlay is left, and the next lock request shows the pattern
        // view in place of the keypad.
        service.onStartCommand(new Intent().putExtra("type", "init"), 0, 2);
        assertEquals(0, overlays().size());
        service.onStartCommand(new Intent().putExtra("pkg", "com.bank"), 0, 3);
        View overlay = overlays().get(0);
        assertEquals(View.GONE, overlay.findViewById(R.id.pinlock_view).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.patternlock_view).getVisibility());
        // Forgot removes the overlay before opening Forgot_Activity.
        overlay.findViewById(R.id.tv_forgot).performClick();
        assertEquals(0, overlays().size());
        assertEquals(Forgot_Activity.class.getName(), nextActivity());
    }

    @Test
    public void newAppIsOfferedForLocking() {
        install("com.fresh", "Fresh");
        Robolectric.buildService(MyService.class).create();
        // MyService answers a package-added broadcast by starting an activity with the new package
        // in "pkg". App_install_Activity then asks in a dialog titled with the app label, and its
        // positive button locks the app.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.fresh")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals("com.fresh", offer.getStringExtra("pkg"));
        Robolectric.buildActivity(App_install_Activity.class, offer).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Protect Fresh ?", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_rating_button_positive).performClick();
        assertTrue(Globals.database.isAppLocked("com.fresh"));

        // With the new-app reminder set to "false", an install starts no activity.
        Globals.database.setNewAppReminder("false");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextActivity());
    }
}

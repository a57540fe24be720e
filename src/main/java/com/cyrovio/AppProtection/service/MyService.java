/*
 * Background service that polls usage events every CHECK_INTERVAL ms on the main thread. For each
 * package that newly comes to the front, checkForegroundApp decides whether to start
 * Lock_screen_service for it. newForegroundApp reads only the events since the previous poll, so
 * each switch between apps is seen once. The install receiver and the polling loop start in
 * onCreate and stop in onDestroy. The service fills Globals itself when they are still null, so it
 * works even if no activity has set them.
 */
package com.cyrovio.AppProtection.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyrovio.AppProtection.activity.App_install_Activity;
import com.cyrovio.AppProtection.data.AppDatabase;
import com.cyrovio.AppProtection.data.Globals;
import com.cyrovio.AppProtection.data.PackageHelper;

/**
 * Watches which app comes to the front. A locked app that is not the one last unlocked brings up
 * the lock screen ({@link Lock_screen_service}). While it runs, newly installed apps are offered
 * for locking through {@link App_install_Activity}.
 */
public class MyService extends Service {
    /**
     * Milliseconds between polls. A locked app can be visible for up to about this long before the
     * lock screen is requested.
     */
    static final long CHECK_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UsageStatsManager usageStatsManager;
    /* end of the span of usage events already looked at */
    private long checkedUntil;

    private final Runnable watcher = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // The next run is scheduled only after this check finishes, so runs never overlap.
            // removeCallbacks in onDestroy ends the loop.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data URI has the form package:<name>, and its scheme-specific part is the name.
            String packageName = intent.getData().getSchemeSpecificPart();
            // Updates to an app that is already installed are ignored, and so are installs made
            // while the reminder setting is off.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                    || Globals.database.getNewAppReminder().compareToIgnoreCase("true") != 0)
                return;
            // App_install_Activity locks it through its row in table apps
            Globals.database.addApp(Globals.packageHelper.getAppLabel(packageName), packageName, "false");
            // NEW_TASK is required to start an activity from a context that is not an activity.
            startActivity(new Intent(context, App_install_Activity.class)
                    .putExtra("pkg", packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Globals.database == null)
            Globals.database = new AppDatabase(getApplicationContext());
        if (Globals.packageHelper == null)
            Globals.packageHelper = new PackageHelper(getApplicationContext());
        usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        // Starting the window at the present moment means events from before the service started
        // never trigger a lock.
        checkedUntil = System.currentTimeMillis();

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Without the "package" data scheme, the filter would match no package broadcast.
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
        handler.post(watcher);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: if the service is killed, the system recreates it with a null intent, and
        // onCreate restarts the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(watcher);
        unregisterReceiver(installReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * @return the package last brought to the front since the previous call, or null
     */
    private String newForegroundApp() {
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(checkedUntil, now);
        // checkedUntil is moved forward before scanning, so the next query starts where this one
        // ended and leaves no gap.
        checkedUntil = now;
        String packageName = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // The last MOVE_TO_FOREGROUND wins: if A and then B came to the front within one
            // interval, only B is checked.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                packageName = event.getPackageName();
        }
        return packageName;
    }

    /**
     * With protect_from_install_uninstall on, the system's install/uninstall screen counts as
     * locked.
     */
    private boolean isLocked(String packageName) {
        if (Globals.database.isAppLocked(packageName))
            return true;
        if (Globals.database.getProtectFromInstallUninstall().compareToIgnoreCase("true") != 0)
            return false;
        // This resolves the activity that handles an uninstall request for this app's own package.
        // That installer screen then counts as locked.
        ResolveInfo installer = getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + getPackageName())), 0);
        // When no activity resolves, nothing extra counts as locked.
        return installer != null && packageName.equals(installer.activityInfo.packageName);
    }

    private void checkForegroundApp() {
        String packageName = newForegroundApp();
        if (packageName == null)
            return;
        // This app's own screens neither lock nor clear last.
        if (isLocked(packageName)) {
            // last holds the package just unlocked, so staying in it or coming back to it does not
            // lock it again.
            if (!packageName.equals(Globals.database.getLast()))
                startService(new Intent(this, Lock_screen_service.class).putExtra("pkg", packageName));
        } else if (!packageName.equals(getPackageName())) {
            // Another app came to the front: the app last unlocked asks again next time
            Globals.database.setLast("");
        }
    }
}

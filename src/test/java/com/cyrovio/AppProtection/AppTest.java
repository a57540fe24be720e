/*
 * Base class for the Robolectric tests of the app. Before each test it puts a new AppDatabase and
 * PackageHelper in Globals and makes AsyncTask work run on the calling thread. Its helpers drive
 * views as a user would, add fake installed apps to the shadow package manager, count unclosed
 * cursors and read the next started activity. Subclasses call install before building any screen
 * that lists apps.
 */
package com.cyrovio.AppProtection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.cyrovio.AppProtection.data.AppDatabase;
import com.cyrovio.AppProtection.data.Globals;
import com.cyrovio.AppProtection.data.PackageHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the tests share: a fresh database in Globals, as MainActivity makes it, and a user's input. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The array index is the digit, so KEYS[7] is the 7 key.
     */
    static final int[] KEYS = {R.id.iv_btn0, R.id.iv_btn1, R.id.iv_btn2, R.id.iv_btn3, R.id.iv_btn4,
            R.id.iv_btn5, R.id.iv_btn6, R.id.iv_btn7, R.id.iv_btn8, R.id.iv_btn9};
    protected Application app;

    @Before
    public void setUpGlobals() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTask work runs inline, so its results are in place as soon as the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Globals.database = new AppDatabase(app);
        Globals.packageHelper = new PackageHelper(app);
    }

    /** Taps the digits on the PIN keypad inside view. */
    static void enterPin(View view, String pin) {
        for (char digit : pin.toCharArray())
            view.findViewById(KEYS[digit - '0']).performClick();
    }

    /** Drags over the pattern points (1 to 9) of a 300 by 300 pattern view, then lifts. */
    static void drawPattern(View view, int... points) {
        // Laying the view out at 300 by 300 puts the point centres at 50, 150 and 250 on each
        // axis.
        view.layout(0, 0, 300, 300);
        for (int i = 0; i < points.length; i++) {
            int point = points[i] - 1;
            // The first point is pressed with DOWN and the rest are reached with MOVE. Point 6
            // (index 5) is touched at x = 50 + 2*100 = 250 and y = 50 + 1*100 = 150, its centre.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    50 + point % 3 * 100, 50 + point / 3 * 100, 0));
        }
        // The release position does not matter, because ACTION_UP only reports what was already
        // joined.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Installs an app with a launcher activity. */
    void install(String packageName, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.applicationInfo = info;
        // The package, its activity, its icon and a MAIN/LAUNCHER intent filter together make the
        // app show up in launcher queries.
        shadowOf(app.getPackageManager()).installPackage(pkg);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity.getComponentName(), launcher);
    }

    /** Database cursors opened and not closed, as Robolectric's CloseGuard tracks them. */
    static long openCursors() {
        // This counts CloseGuard errors whose message names AbstractCursor. String.valueOf turns a
        // null message into text, so the check does not throw.
        return ShadowCloseGuard.getErrors().stream().filter(e -> String.valueOf(e.getMessage()).contains("AbstractCursor")).count();
    }

    String nextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Each call takes one started activity off the queue; null means none was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}

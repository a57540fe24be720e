/*
 * Service that keeps one inflated lock view and adds it as a full-screen overlay when asked to
 * lock a package. buildLockView reads the theme, the pattern-line setting and the password type
 * once, so later changes only take effect after an init request rebuilds the view. Input from
 * either the PIN view or the pattern view goes to onPasswordEntered, which compares it with the
 * stored password. A match removes the overlay and stores the package as last. The shown flag
 * keeps adding and removing the overlay paired.
 */
package com.cyrovio.AppProtection.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.AppProtection.R;
import com.cyrovio.AppProtection.activity.Forgot_Activity;
import com.cyrovio.AppProtection.data.Globals;
import com.cyrovio.AppProtection.lib.Lock.OnFinishListener;
import com.cyrovio.AppProtection.lib.Lock.PatternLockView;
import com.cyrovio.AppProtection.lib.Lock.PinLockView;
import com.cyrovio.AppProtection.lib.alert.AlertHelper;

/**
 * Covers a locked app with the themed lock screen until the right PIN or pattern is entered.
 * <p>
 * Extra "pkg" shows it for that package; extra type "init" rebuilds it from the current theme and
 * lock type without showing it.
 */
public class Lock_screen_service extends Service {
    WindowManager windowManager;
    Vibrator vibrator;
    View lockView;
    PinLockView pinLockView;
    PatternLockView patternLockView;
    boolean isPinMode;
    /**
     * True while lockView is attached to the window manager. Adding the same view twice, or
     * removing a detached view, makes the window manager throw.
     */
    boolean shown = false;
    /**
     * The package the overlay currently covers, which is stored as last on unlock.
     */
    String lockedPackage = "";

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The view is built here so that a pkg request arriving before any init still has a view
        // to show.
        buildLockView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("init".equals(intent.getStringExtra("type"))) {
                // The old view is detached before it is dropped. A rebuild while the overlay is
                // shown leaves it hidden until the next pkg request.
                removeLockView();
                buildLockView();
            } else if (intent.getStringExtra("pkg") != null) {
                showLockView(intent.getStringExtra("pkg"));
            }
        }
        // The service is not recreated after being killed; MyService sends a new pkg request when
        // a locked app comes to the front.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        removeLockView();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void buildLockView() {
        // The view is inflated with no parent because it becomes the root of its own window; its
        // window params are set in showLockView.
        lockView = LayoutInflater.from(this).inflate(R.layout.layout_lock_screen, null);
        lockView.setBackground(Globals.packageHelper.getThemeBackground());
        pinLockView = lockView.findViewById(R.id.pinlock_view);
        patternLockView = lockView.findViewById(R.id.patternlock_view);
        // A hide-line setting of "true", in any case, hides the path; any other value shows it.
        patternLockView.showPath = (Globals.database.getHidePatternLine().compareToIgnoreCase("true") != 0);
        // Any password type other than "pin", ignoring case, uses the pattern view.
        isPinMode = Globals.database.getPasswordType().equalsIgnoreCase("pin");
        pinLockView.setVisibility(isPinMode ? View.VISIBLE : View.GONE);
        patternLockView.setVisibility(isPinMode ? View.GONE : View.VISIBLE);

        pinLockView.setOnFinishListner(new OnFinishListener() {
            @Override
            public void onFinish(String pin) {
                onPasswordEntered(pin);
            }
        });
        patternLockView.setCallBack(new PatternLockView.OnPatternCompleteListener() {
            @Override
            public void onPatternComplete(String pattern) {
                onPasswordEntered(pattern);
            }
        });
        lockView.findViewById(R.id.tv_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay would hide the question
                removeLockView();
                startActivity(new Intent(Lock_screen_service.this, Forgot_Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    private void showLockView(String packageName) {
        lockedPackage = packageName;
        ((ImageView) lockView.findViewById(R.id.iv_app_icon)).setImageDrawable(Globals.packageHelper.getAppIcon(packageName));
        ((TextView) lockView.findViewById(R.id.tv_app_label)).setText(Globals.packageHelper.getAppLabel(packageName));
        // Digits left from an earlier attempt are cleared, even when the overlay is already up and
        // only the package changes.
        pinLockView.reset();
        if (!shown) {
            // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
            // TYPE_PHONE.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            // The overlay is full screen and opaque over the whole screen, so the app behind it
            // cannot be seen.
            windowManager.addView(lockView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.OPAQUE));
            shown = true;
        }
    }

    private void removeLockView() {
        if (shown) {
            windowManager.removeView(lockView);
            shown = false;
        }
    }

    private void onPasswordEntered(String password) {
        // The input is matched against the stored password, ignoring case. Both PINs and patterns
        // arrive as digit strings, so case does not matter here.
        if (Globals.database.getPassword().compareToIgnoreCase(password) == 0) {
            removeLockView();
            // Storing the package as last lets MyService skip it until another app comes to the
            // front.
            Globals.database.setLast(lockedPackage);
        } else {
            if (Globals.database.getVibrate().compareToIgnoreCase("true") == 0)
                vibrator.vibrate(200);
            // The error toast is built on the application context, so it does not depend on the
            // overlay.
            AlertHelper.createErrorAlert(this, isPinMode ? "Wrong Pin code" : "Wrong Pattern").show();
        }
        // The keypad is reset after both a match and a miss. The pattern view clears itself on
        // release.
        pinLockView.reset();
    }
}

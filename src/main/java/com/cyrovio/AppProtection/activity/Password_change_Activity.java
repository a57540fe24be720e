/*
 * Sets a new pin or pattern by asking for it twice. Pin or pattern mode comes from the "type"
 * intent extra, or from the stored password type when there is none. Both lock views pass
 * completed input to onPasswordEntered. The first input is kept in firstEntry, and the second is
 * compared to it ignoring case. On a match, the password, its type and, when "set_theme_pkg" was
 * supplied, the theme fields are saved, and Lock_screen_service is started with type "init". A
 * mismatch vibrates if vibration is enabled and shows an error, while firstEntry is kept. Back
 * clears the first entry.
 */
package com.cyrovio.AppProtection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyrovio.AppProtection.R;
import com.cyrovio.AppProtection.data.Globals;
import com.cyrovio.AppProtection.lib.Lock.OnFinishListener;
import com.cyrovio.AppProtection.lib.Lock.PatternLockView;
import com.cyrovio.AppProtection.lib.Lock.PinLockView;
import com.cyrovio.AppProtection.lib.alert.AlertHelper;
import com.cyrovio.AppProtection.service.Lock_screen_service;

/**
 * Activity for changing login password
 */
public class Password_change_Activity extends AppCompatActivity {
    PinLockView pinLockView;
    PatternLockView patternLockView;
    /*
    indicates whether current entry mode is pin or pattern lock
     */
    Boolean isPinMode = true;
    /*
    holds first entered pin or pattern for verification
     */
    String firstEntry = "";
    /**
     * Used only for the 200 ms buzz on a mismatched confirmation.
     */
    Vibrator vibrator;
    /**
     * Set when a theme screen sends the user here, so the chosen theme is saved only once the new
     * password is confirmed.
     */
    boolean fromThemeSet = false;
    String themePackage = "";
    String themeName = "";

    /**
     * Called after entering pin or pattern
     * </p>
     * Verify the entered pin or pattern
     *
     * @param password the entered pin or pattern
     */
    private void onPasswordEntered(String password) {
        // An empty firstEntry means this is the first input. It is stored, the pin view is cleared
        // for the repeat, and the prompt changes to "Re-Enter".
        if (firstEntry.length() <= 0) {
            firstEntry = password;
            if (isPinMode)
                pinLockView.reset();
            updatePrompt();
        } else {
            if (firstEntry.compareToIgnoreCase(password)==0) {
                // This is checked before setPassword writes the new value, so MainActivity is
                // opened only on first-time setup. When an existing password is changed, finishing
                // just returns to the calling screen.
                if(Globals.database.getPassword().trim().length()<=0)
                    startActivity(new Intent(this,MainActivity.class));
                Globals.database.setPassword(firstEntry);
                Globals.database.setPasswordType(isPinMode ? "pin" : "pattern");
                // The chosen theme applies to both the lock theme and the background theme, with
                // background type "app".
                if (fromThemeSet) {
                    Globals.database.setThemePkg(themePackage);
                    Globals.database.setThemeName(themeName);
                    Globals.database.setBgThemeName(themeName);
                    Globals.database.setBgThemePkg(themePackage);
                    Globals.database.setBgThemeType("app");
                }
                finish();
                AlertHelper.createSuccessAlert(this, (isPinMode ? "Pin code set successfully" : "Pattern set successfully")).show();
                // The lock service is started with type "init" after the new password is saved.
                startService(new Intent(this, Lock_screen_service.class).putExtra("type", "init"));


            } else {
                // Vibration is stored as the string "true".
                if(Globals.database.getVibrate().compareToIgnoreCase("true")==0)
                    vibrator.vibrate(200);
                // firstEntry is not cleared on a mismatch, so the user retries only the
                // confirmation; back starts over.
                AlertHelper.createErrorAlert(this, (isPinMode ? "Pin code Not Match" : "Pattern not match")).show();
            }
        }
    }

    /**
     * Setup listeners
     */
    private void setupListeners() {
        pinLockView.setOnFinishListner(new OnFinishListener() {
            @Override
            public void onFinish(String password) {
                onPasswordEntered(password);
            }
        });
        patternLockView.setCallBack(new PatternLockView.OnPatternCompleteListener() {
            @Override
            public void onPatternComplete(String pattern) {
                onPasswordEntered(pattern);
            }
        });
    }

    /**
     * Bind views for adding listeners
     */
    private void bindViews() {
        pinLockView = findViewById(R.id.pinlock_view);
        patternLockView = findViewById(R.id.patternlock_view);
        // The pattern trail is drawn unless the stored hide-pattern-line setting is "true".
        patternLockView.showPath = (Globals.database.getHidePatternLine().compareToIgnoreCase("true")!=0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hide the statusbar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        /*
        Check Password login type is pin or pattern
         */
        isPinMode = (getIntent().getStringExtra("type") != null ? getIntent().getStringExtra("type"): Globals.database.getPasswordType())
                .equalsIgnoreCase("pin");
        // The theme name is read only when a theme package was passed.
        if (getIntent().getStringExtra("set_theme_pkg") != null) {
            fromThemeSet = true;
            themePackage = getIntent().getStringExtra("set_theme_pkg");
            themeName = getIntent().getStringExtra("set_theme_name");
        }

        // The views must be bound before setupListeners attaches callbacks to them.
        bindViews();
        setupListeners();
        // set the background image
        View mRelativeLayout = findViewById(R.id.activity_password_chnage);

        // setBackground needs API 16. Older versions use setBackgroundDrawable with the same theme
        // drawable from Globals.packageHelper.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            mRelativeLayout.setBackground(
                    Globals.packageHelper.getThemeBackground());
        else
            mRelativeLayout.setBackgroundDrawable(Globals.packageHelper.getThemeBackground());
        /*
        If it is pin mode show pin lock view
        else show pattern lock
         */
        if (isPinMode) {
            pinLockView.setVisibility(View.VISIBLE);
            patternLockView.setVisibility(View.GONE);
        } else {
            pinLockView.setVisibility(View.GONE);
            patternLockView.setVisibility(View.VISIBLE);
        }
        updatePrompt();
    }

    /**
     * Update prompt message
     */
    public void updatePrompt() {
        // The prompt depends only on whether a first entry is held: for example, "Enter new Pin
        // code", then "Re-Enter Pin code".
        if (firstEntry.trim().length() <=0)
            ((TextView) findViewById(R.id.tv_text)).setText("Enter new "+ (isPinMode ? "Pin code" : "Pattern"));
        else
            ((TextView) findViewById(R.id.tv_text)).setText("Re-Enter "+ (isPinMode ? "Pin code" : "Pattern"));
    }


    /*
    Discards the first entry and asks for a new one,
    or leaves when nothing was entered yet
     */
    @Override
    public void onBackPressed() {
        if (firstEntry.trim().length() >= 1) {
            firstEntry = "";
            updatePrompt();
        } else
            super.onBackPressed();
    }
}

/*
 * Home screen. It starts MyService, creates the shared Globals.database and Globals.packageHelper,
 * and opens the apps, settings and theme screens, showing a full-screen ad first when one is
 * loaded. Each click records its target in pendingAction, so the ad's close callback can open that
 * same screen and request another ad. On every resume it checks usage access, and only if that is
 * granted it checks overlay permission on API 23 and later, showing a dialog for whichever is
 * missing. Back shows a rating dialog unless the "show_never" preference is set. If no password is
 * stored, onCreate hands over to password setup.
 */
package com.cyrovio.AppProtection.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import com.cyrovio.AppProtection.R;
import com.cyrovio.AppProtection.data.AppDatabase;
import com.cyrovio.AppProtection.data.AppSession;
import com.cyrovio.AppProtection.data.Globals;
import com.cyrovio.AppProtection.data.PackageHelper;
import com.cyrovio.AppProtection.lib.RatingDialog;
import com.cyrovio.AppProtection.service.MyService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Entry point / Home
 * </p>
 * Navigates to Application list Activity {@link Application_Activity},
 * {@link Setting_Activity}
 * Listed application for locking
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Target screen remembered across the ad: 1 is the apps list, 2 is settings, 3 is themes. It
     * is written before the ad is shown and read in onAdClosed.
     */
    int pendingAction;
    /**
     * Request code passed to startActivityForResult when the overlay permission settings screen is
     * opened.
     */
    public static int OVERLAY_REQUEST_CODE = 8347;
    AppSession appData;
    Toolbar toolbar;
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Called after an ad closes, so a new interstitial is requested for the next navigation.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Navigates to Activities on clicking listing buttons
     */
    private void setupNavigation() {
        findViewById(R.id.ll_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 1;
                // When an ad is ready, navigation waits for onAdClosed to open the screen named by
                // pendingAction; otherwise the screen opens at once.
                if (interstitialAd.isLoaded() && interstitialAd != null)
                    interstitialAd.show();
                else
                    startActivity(new Intent(MainActivity.this, Application_Activity.class));
            }
        });
        findViewById(R.id.ll_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 2;
                if (interstitialAd.isLoaded() && interstitialAd != null)
                    interstitialAd.show();
                else
                    startActivity(new Intent(MainActivity.this, Setting_Activity.class));
            }
        });
        findViewById(R.id.ll_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 3;
                if (interstitialAd.isLoaded() && interstitialAd != null)
                    interstitialAd.show();
                else
                    startActivity(new Intent(MainActivity.this, Theme_Activity.class));
            }
        });
    }

    private short counter = 7;
    /**
     * Name of the SharedPreferences file whose "show_never" flag decides what back does.
     */
    private String prefsName = "RatingDialog";


    private void showRatingDialog() {
        // The dialog opens with 3 stars and a rating of 3.0 preselected; the rating listener does
        // nothing.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .setStars(3)
                .setRating(3.0F)
                .setColor(R.color.yellow)
                .setListener(new RatingDialog.Builder.OnRatingListener() {
                    @Override
                    public void onRating(String s) {

                    }

                })
                .build();
        // However the rating dialog is closed, its dismissal finishes the home screen, so back
        // still leaves after the dialog.
        ratingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        ratingDialog.show();
    }

    /**
     * Close app on clicking back button
     */
    @Override
    public void onBackPressed() {
        SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The flag defaults to false, so the rating dialog appears on back until something sets
        // "show_never" to true in this preferences file.
        if (prefs.getBoolean("show_never",false))
            super.onBackPressed();
        else
            showRatingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appData = new AppSession(this);

        // The background service is started each time the home screen is created.
        startService(new Intent(this, MyService.class));
        // The other activities read these shared objects, so they depend on this onCreate having
        // run first in the process.
        Globals.database = new AppDatabase(getApplicationContext());
        Globals.packageHelper = new PackageHelper(getApplicationContext());

        /**setup Toolbar
         */
        toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Home");
        setSupportActionBar(toolbar);

        // The ads SDK is initialized with the app id before either ad view loads.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        // Initialize Square Ads
        adView = findViewById(R.id.square_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // init interstitial Ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad));
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Only the branch that matches the recorded action opens a screen; each branch
                // also requests a new ad.
                if (pendingAction == 1) {
                    startActivity(new Intent(MainActivity.this, Application_Activity.class));
                    loadInterstitialAd();
                }
                if (pendingAction == 2) {
                    startActivity(new Intent(MainActivity.this, Setting_Activity.class));
                    loadInterstitialAd();
                }
                if (pendingAction == 3) {
                    startActivity(new Intent(MainActivity.this, Theme_Activity.class));
                    loadInterstitialAd();
                }
                loadInterstitialAd();
            }

        });
        setupNavigation();
        // Without a stored password, the user must create one first. Finishing keeps back from
        // returning to a home screen that has no lock configured.
        if(Globals.database.getPassword().trim().length()<=0){
            startActivity(new Intent(MainActivity.this,Password_change_Activity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Because of the else-if, overlay permission is checked only once usage access is
        // available, so at most one permission dialog appears per resume.
        if(!Globals.packageHelper.ensureUsageServiceRunning()){
            UsageAccessDialog usageAccessDialog  = new UsageAccessDialog(MainActivity.this);
            usageAccessDialog.show();
        }
        else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            // The overlay check runs only on API 23 and later, because Settings.canDrawOverlays
            // exists only from that level.
            if(!Settings.canDrawOverlays(this)){
                OverlayPermissionDialog overlayPermissionDialog  = new OverlayPermissionDialog(MainActivity.this);
                overlayPermissionDialog.show();
            }
        }
        super.onResume();
    }
    /**
     * Inner class, so finish() and startActivity() inside it act on the enclosing MainActivity.
     */
    public class UsageAccessDialog extends AppCompatDialog {
        ImageView icon;
        Context context;
        private String ratingPrefsName = "RatingDialog";
        private TextView negativeButton;
        private TextView positiveButton;
        private TextView titleView;
        public UsageAccessDialog(Context context) {
            super(context);
            this.context = context;
        }

        private void setupViews(){
            icon.setImageResource(R.drawable.appicon);
            titleView.setText("Please find and enable usage access of AppLock for proper working.");
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the home screen as well as the dialog.
                    finish();
                    dismiss();
                }
            });
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Opens the system usage access settings screen by its explicit component
                    // name. The new-task flag starts it as a separate task.
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$UsageAccessSettingsActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dismiss();
                }
            });
        }
        /**
         * The views are looked up after setContentView, and setupViews runs last because it uses
         * all four.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature has to be requested before setContentView; the transparent
            // background lets the layout's own shape show.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_usage);
            titleView = findViewById(R.id.dialog_title);
            negativeButton = findViewById(R.id.dialog_rating_button_negative);
            positiveButton = findViewById(R.id.dialog_rating_button_positive);
            icon = findViewById(R.id.dialog_icon);
            setupViews();
        }
    }
    /**
     * Same structure as UsageAccessDialog. It reuses the dialog_usage layout, and its positive
     * button opens the overlay permission screen.
     */
    public class OverlayPermissionDialog extends AppCompatDialog {
        ImageView icon;
        Context context;
        private String ratingPrefsName = "RatingDialog";
        private TextView negativeButton;
        private TextView positiveButton;
        private TextView titleView;
        public OverlayPermissionDialog(Context context) {
            super(context);
            this.context = context;
        }

        private void setupViews(){
            icon.setImageResource(R.drawable.appicon);
            titleView.setText("Enable overlay permission of AppLock for proper working.");
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    dismiss();
                }
            });
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "package:" URI points the settings screen at this app's own overlay
                    // toggle. getPackageName resolves to the enclosing activity.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, MainActivity.OVERLAY_REQUEST_CODE);
                    dismiss();
                }
            });
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_usage);
            titleView = findViewById(R.id.dialog_title);
            negativeButton = findViewById(R.id.dialog_rating_button_negative);
            positiveButton = findViewById(R.id.dialog_rating_button_positive);
            icon = findViewById(R.id.dialog_icon);
            setupViews();
        }
    }
}

/*
 * Asks the user whether to protect one app, named by the "pkg" string extra, and closes once the
 * question is answered. onCreate makes sure the shared database exists and then shows
 * InstallDialog. The dialog's onCreate finds its views and calls populate, which fills in the icon
 * and label and wires the two buttons. Either button, or a failed package lookup, dismisses the
 * dialog, and the dismiss listener finishes the activity, so the activity lives only as long as
 * the dialog.
 */
package com.cyrovio.AppProtection.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.cyrovio.AppProtection.R;
import com.cyrovio.AppProtection.data.AppDatabase;
import com.cyrovio.AppProtection.data.Globals;

public class App_install_Activity extends AppCompatActivity {

    String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Yes button writes to the shared database, and this screen may be the first one
        // opened in the process, so the database is created here when no other screen has done it.
        if (Globals.database == null) {
            Globals.database = new AppDatabase(this.getApplicationContext());
        }
        packageName = getIntent().getStringExtra("pkg");

        InstallDialog dialog = new InstallDialog(this);
        dialog.show();
        // Ending the activity on dismiss means nothing is left on screen once the dialog closes,
        // whichever way it closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    public class InstallDialog extends AppCompatDialog {

        private String tag = "RatingDialog";

        Context context;
        private TextView titleView;
        private TextView positiveButton;
        private TextView negativeButton;
        ImageView iconView;

        public InstallDialog(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Runs from onCreate after the views are found, so the view fields are already set. The
         * icon and the label both come from the package manager. If the package is not installed,
         * NameNotFoundException skips the button wiring and the dialog is dismissed at once.
         */
        private void populate() {
            try {
                Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
                iconView.setImageDrawable(icon);
                titleView.setText("Protect " + context.getPackageManager().getApplicationLabel(context.getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString()+" ?");

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores "true" in the app's row; the update changes nothing when the
                        // package has no row in the apps table yet.
                        Globals.database.setAppStatus(true, packageName);
                        dismiss();
                    }
                });
            } catch (PackageManager.NameNotFoundException exc) {
                exc.printStackTrace();
                dismiss();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own shape show in place of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_lock_app);

            titleView = findViewById(R.id.dialog_title);

            negativeButton = findViewById(R.id.dialog_rating_button_negative);
            positiveButton = findViewById(R.id.dialog_rating_button_positive);
            iconView = findViewById(R.id.dialog_icon);

            populate();
        }
    }
}

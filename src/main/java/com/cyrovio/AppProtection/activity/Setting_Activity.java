/*
 * Shows four on/off settings kept in Globals.database and links to the password-change and
 * security-question screens. onCreate sets up the toolbar with an up arrow and then hands each
 * switch to setupSwitch together with a listener that writes to the database. Each toggle is
 * stored at once, so there is no save step and leaving the screen loses nothing.
 */
package com.cyrovio.AppProtection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.cyrovio.AppProtection.R;
import com.cyrovio.AppProtection.data.Globals;

/**
 * Settings: each switch shows a stored setting and stores "true" or "false" when toggled.
 */
public class Setting_Activity extends AppCompatActivity {

    /**
     * Any stored value other than "true", ignoring case, shows as off: "TRUE" is on, while "false"
     * or "yes" is off. value must not be null, because compareToIgnoreCase is called on it.
     */
    private void setupSwitch(int id, String value, CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat switchView = findViewById(id);
        switchView.setChecked(value.compareToIgnoreCase("true") == 0);
        // The listener is attached after setChecked, so showing the stored state does not fire it
        // and write the same value back.
        switchView.setOnCheckedChangeListener(listener);
    }

    private void setupSwitches() {
        setupSwitch(R.id.sc_protect, Globals.database.getProtectFromInstallUninstall(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Concatenating with "" stores the boolean as "true" or "false", the form
                // setupSwitch reads back.
                Globals.database.setProtectFromInstallUninstall("" + isChecked);
            }
        });
        setupSwitch(R.id.sc_hide_pattern_line, Globals.database.getHidePatternLine(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Globals.database.setHidePatternLine("" + isChecked);
            }
        });
        setupSwitch(R.id.sc_new_app_reminder, Globals.database.getNewAppReminder(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Globals.database.setNewAppReminder("" + isChecked);
            }
        });
        setupSwitch(R.id.sc_vibrate, Globals.database.getVibrate(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Globals.database.setVibrate("" + isChecked);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Setting");
        setSupportActionBar(toolbar);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupSwitches();
        findViewById(R.id.tv_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Setting_Activity.this, Password_change_Activity.class));
            }
        });
        findViewById(R.id.tv_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Setting_Activity.this, Question_Activity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen, which returns to the screen below it on the back stack.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

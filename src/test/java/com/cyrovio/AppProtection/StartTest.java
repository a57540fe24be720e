/*
 * Runs the app as a launcher would and checks the first screen. With no password stored, the
 * launcher activity hands over to Password_change_Activity at the PIN keypad. With a PIN stored,
 * it stays on Home with its three entries.
 */
package com.cyrovio.AppProtection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovio.AppProtection.activity.Password_change_Activity;
import com.cyrovio.AppProtection.data.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches the manifest's launcher intent, as a launcher does, and
 * prints what the user sees.
 */
public class StartTest extends AppTest {
    private Activity launch() throws Exception {
        // The launcher intent comes from the manifest, and asSubclass throws ClassCastException if
        // its class is not an Activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        System.out.println("Started " + type.getSimpleName());
        return activity;
    }

    @Test
    public void freshInstallAsksForNewPin() throws Exception {
        Activity main = launch();
        // The launched activity itself starts the next screen, so its own shadow is asked.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Password_change_Activity.class.getName(), next.getComponent().getClassName());
        Activity change = Robolectric.buildActivity(Password_change_Activity.class, next).setup().get();
        String prompt = ((TextView) change.findViewById(R.id.tv_text)).getText().toString();
        System.out.println("It opens Password_change_Activity: \"" + prompt + "\" over the PIN keypad");
        assertEquals("Enter new Pin code", prompt);
        assertEquals(View.VISIBLE, change.findViewById(R.id.pinlock_view).getVisibility());
    }

    @Test
    public void withPinStoredHomeStays() throws Exception {
        Globals.database.setPassword("1234");
        Activity main = launch();
        assertFalse(main.isFinishing());
        assertEquals("Home", ((AppCompatActivity) main).getSupportActionBar().getTitle());
        // Each home entry must be a visible TextView; its text is printed, not asserted.
        for (int item : new int[]{R.id.ll_apps, R.id.ll_setting, R.id.ll_theme}) {
            TextView view = main.findViewById(item);
            assertEquals(View.VISIBLE, view.getVisibility());
            System.out.println("Home shows \"" + view.getText() + "\"");
        }
    }
}

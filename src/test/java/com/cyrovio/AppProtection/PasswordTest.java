/*
 * Tests the two-step entry of Password_change_Activity: a code is typed, then typed again, and
 * only a match is saved to Globals.database together with its type. A PIN set from MainActivity
 * ends with a toast, an "init" request to a service and a return to MainActivity. A pattern opened
 * with theme extras also stores the theme and just finishes.
 */
package com.cyrovio.AppProtection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.cyrovio.AppProtection.activity.MainActivity;
import com.cyrovio.AppProtection.activity.Password_change_Activity;
import com.cyrovio.AppProtection.data.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTest {
    /**
     * setup() takes the activity through create, start and resume, so the keypad is live.
     */
    private Password_change_Activity open(Intent intent) {
        return Robolectric.buildActivity(Password_change_Activity.class, intent).setup().get();
    }

    private String prompt(Password_change_Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void samePinTwiceIsSaved() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no password stored, MainActivity opens this screen, and the test runs the exact
        // intent it started.
        Password_change_Activity activity = open(shadowOf(app).getNextStartedActivity());
        View keypad = activity.findViewById(R.id.pinlock_view);
        enterPin(keypad, "1234");
        assertEquals("Re-Enter Pin code", prompt(activity));
        enterPin(keypad, "1234");
        assertEquals("1234", Globals.database.getPassword());
        assertEquals("pin", Globals.database.getPasswordType());
        assertEquals(MainActivity.class.getName(), nextActivity());
        assertEquals("Pin code set successfully", ShadowToast.getTextOfLatestToast());
        List<Intent> services = shadowOf(app).getAllStartedServices();
        // Only the newest started service is checked, and it must carry type "init".
        assertEquals("init", services.get(services.size() - 1).getStringExtra("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void differentPinIsRefusedWithVibration() {
        Password_change_Activity activity = open(new Intent(app, Password_change_Activity.class));
        enterPin(activity.findViewById(R.id.pinlock_view), "1234");
        enterPin(activity.findViewById(R.id.pinlock_view), "4321");
        assertEquals("Pin code Not Match", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        // After a mismatch nothing is saved, so the password keeps its empty default and the
        // activity stays open.
        assertEquals("", Globals.database.getPassword());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void patternFromThemeSavesPatternAndTheme() {
        Globals.database.setPassword("1234");
        Globals.database.setHidePatternLine("true");
        Password_change_Activity activity = open(new Intent(app, Password_change_Activity.class)
                .putExtra("type", "pattern").putExtra("set_theme_pkg", app.getPackageName()).putExtra("set_theme_name", "1"));
        assertEquals(View.GONE, activity.findViewById(R.id.pinlock_view).getVisibility());
        assertEquals("Enter new Pattern", prompt(activity));
        View pattern = activity.findViewById(R.id.patternlock_view);
        // Hide-pattern-line "true" turns the drawn path off.
        assertFalse(((com.cyrovio.AppProtection.lib.Lock.PatternLockView) pattern).showPath);
        drawPattern(pattern, 1, 5, 9);
        assertEquals("Re-Enter Pattern", prompt(activity));
        // Back during re-entry returns to the first step and drops 1-5-9. The points 7-8-9-6,
        // drawn twice, are then saved as the string "7896".
        activity.onBackPressed();
        assertEquals("Enter new Pattern", prompt(activity));
        drawPattern(pattern, 7, 8, 9, 6);
        drawPattern(pattern, 7, 8, 9, 6);
        assertEquals("7896", Globals.database.getPassword());
        assertEquals("pattern", Globals.database.getPasswordType());
        assertEquals("1", Globals.database.getThemeName());
        assertEquals("1", Globals.database.getBgThemeName());
        assertEquals(app.getPackageName(), Globals.database.getBgThemePkg());
        assertEquals("app", Globals.database.getBgThemeType());
        assertTrue(activity.isFinishing());
        // Unlike the PIN flow, a change driven by theme extras starts no activity.
        assertEquals(null, nextActivity());
    }
}

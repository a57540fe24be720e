/*
 * Tests the settings screens against the values in Globals.database: the four switches of
 * Setting_Activity, the security question chosen in Question_Activity, and the answer check in
 * Forgot_Activity. Switches and stored strings are paired through the parallel arrays SWITCHES and
 * stored(), so the two must keep the same order.
 */
package com.cyrovio.AppProtection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrovio.AppProtection.activity.Forgot_Activity;
import com.cyrovio.AppProtection.activity.MainActivity;
import com.cyrovio.AppProtection.activity.Password_change_Activity;
import com.cyrovio.AppProtection.activity.Question_Activity;
import com.cyrovio.AppProtection.activity.Setting_Activity;
import com.cyrovio.AppProtection.data.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
    static final int[] SWITCHES = {R.id.sc_protect, R.id.sc_hide_pattern_line, R.id.sc_new_app_reminder, R.id.sc_vibrate};

    private String[] stored() {
        return new String[]{Globals.database.getProtectFromInstallUninstall(), Globals.database.getHidePatternLine(),
                Globals.database.getNewAppReminder(), Globals.database.getVibrate()};
    }

    private void assertShown(Activity settings) {
        // Each stored setting must be exactly "true" or "false", because it is compared with the
        // switch state turned into a string.
        for (int i = 0; i < SWITCHES.length; i++)
            assertEquals(stored()[i], "" + ((CompoundButton) settings.findViewById(SWITCHES[i])).isChecked());
    }

    @Test
    public void switchesShowAndStoreSettings() {
        Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        assertShown(settings);
        String[] before = stored();
        // One click flips each switch and its stored value, and a rebuilt screen then shows the
        // flipped values.
        for (int id : SWITCHES)
            settings.findViewById(id).performClick();
        for (int i = 0; i < SWITCHES.length; i++)
            assertEquals(!Boolean.parseBoolean(before[i]), Boolean.parseBoolean(stored()[i]));
        assertShown(Robolectric.buildActivity(Setting_Activity.class).setup().get());

        settings.findViewById(R.id.tv_change_password).performClick();
        assertEquals(Password_change_Activity.class.getName(), nextActivity());
        settings.findViewById(R.id.tv_question).performClick();
        assertEquals(Question_Activity.class.getName(), nextActivity());

        // Upgrading from version 1 to 2 puts the four settings back to the values read before the
        // clicks, which this test never set. The rebuilt screen then shows those values again.
        Globals.database.onUpgrade(Globals.database.getWritableDatabase(), 1, 2);
        assertArrayEquals(before, stored());
        assertShown(Robolectric.buildActivity(Setting_Activity.class).setup().get());
    }

    @Test
    public void questionIsStoredOnceAnswered() {
        Activity question = Robolectric.buildActivity(Question_Activity.class).setup().get();
        Spinner spinner = question.findViewById(R.id.spinnerquestion);
        // The spinner offers 15 questions, and Next stays disabled while the answer is empty or
        // only spaces.
        assertEquals(15, spinner.getAdapter().getCount());
        assertFalse(question.findViewById(R.id.btn_next).isEnabled());
        EditText answer = question.findViewById(R.id.input_email);
        answer.setText("   ");
        assertFalse(question.findViewById(R.id.btn_next).isEnabled());
        answer.setText(" Rex ");
        assertTrue(question.findViewById(R.id.btn_next).isEnabled());
        // Position 3 is stored as the string "3", and the answer is trimmed to "Rex"; reopening
        // the screen shows both again.
        spinner.setSelection(3);
        question.findViewById(R.id.btn_next).performClick();
        assertEquals("3", Globals.database.getQuestionNo());
        assertEquals("Rex", Globals.database.getAnswer());
        assertEquals(Password_change_Activity.class.getName(), nextActivity());

        question = Robolectric.buildActivity(Question_Activity.class).setup().get();
        assertEquals(3, ((Spinner) question.findViewById(R.id.spinnerquestion)).getSelectedItemPosition());
        assertEquals("Rex", ((EditText) question.findViewById(R.id.input_email)).getText().toString());
    }

    @Test
    public void forgotPasswordAsksStoredQuestion() {
        Globals.database.setQuestionNo("5");
        Globals.database.setAnswer("Blue");
        Globals.database.setPassword("1234");
        Activity forgot = Robolectric.buildActivity(Forgot_Activity.class).setup().get();
        // Stored question number 5 selects this question text.
        assertEquals("What is your favorite color?", ((TextView) forgot.findViewById(R.id.txt_version)).getText().toString());
        EditText answer = forgot.findViewById(R.id.input_email);
        answer.setText("green");
        forgot.findViewById(R.id.btn_next).performClick();
        assertEquals("Wrong Answer", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
        // The answer check ignores case and surrounding spaces, so " bLUE " matches the stored
        // "Blue". With a password set, the screen then goes to MainActivity and finishes.
        answer.setText(" bLUE ");
        forgot.findViewById(R.id.btn_next).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity());
        assertTrue(forgot.isFinishing());

        // With the password empty, a right answer leads to Password_change_Activity instead, so a
        // new code can be set.
        Globals.database.setPassword("");
        forgot = Robolectric.buildActivity(Forgot_Activity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.input_email)).setText("blue");
        forgot.findViewById(R.id.btn_next).performClick();
        assertEquals(Password_change_Activity.class.getName(), nextActivity());
    }
}

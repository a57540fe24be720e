package com.cyrovio.AppProtection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyrovio.AppProtection.activity.MainActivity;
import com.cyrovio.AppProtection.activity.Password_change_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Test
    public void freshInstallAsksForPin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Password_change_Activity.class.getName(), next.getComponent().getClassName());
        Password_change_Activity change = Robolectric.buildActivity(Password_change_Activity.class, next).setup().get();
        assertEquals("Enter new Pin code", ((TextView) change.findViewById(R.id.tv_text)).getText().toString());
    }
}

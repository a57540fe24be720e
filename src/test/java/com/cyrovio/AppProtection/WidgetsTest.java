/*
 * Exercises the lock widgets and helpers on their own, without any activity. PinLockView and
 * PatternLockView are judged by the strings they pass to their listeners, and TaskRunner by what
 * reaches its callback. ResourceHelper and the two TextView subclasses are judged by the drawables
 * and fonts they load.
 */
package com.cyrovio.AppProtection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyrovio.AppProtection.lib.Lock.PatternLockView;
import com.cyrovio.AppProtection.lib.Lock.PinLockView;
import com.cyrovio.AppProtection.lib.Lock.ResourceHelper;
import com.cyrovio.AppProtection.lib.Textview.TextviewBold;
import com.cyrovio.AppProtection.lib.Textview.TextviewRegular;
import com.cyrovio.AppProtection.lib.async.ResultCallback;
import com.cyrovio.AppProtection.lib.async.TaskRunner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetsTest extends AppTest {
    /**
     * Dot states are compared by drawable identity: the same object stands for the same state.
     */
    private static Object dot(PinLockView view, int id) {
        return ((ImageView) view.findViewById(id)).getDrawable();
    }

    @Test
    public void pinLockViewHandsOverFourDigits() {
        PinLockView view = new PinLockView(app);
        List<String> pins = new ArrayList<>();
        view.setOnFinishListner(pins::add);
        // Key images are real drawables, not the ColorDrawable that ResourceHelper falls back to.
        assertFalse(((ImageView) view.findViewById(R.id.iv_btn5)).getDrawable() instanceof ColorDrawable);
        enterPin(view, "1");
        assertNotSame(dot(view, R.id.iv_dot1), dot(view, R.id.iv_dot2));
        view.findViewById(R.id.iv_btndel).performClick();
        assertSame(dot(view, R.id.iv_dot1), dot(view, R.id.iv_dot2));
        // Trace: "1234" fills all four dots and is handed over, and the fifth digit "5" is
        // ignored. Delete then leaves "123", and "9" completes "1239".
        enterPin(view, "12345");
        assertEquals(Arrays.asList("1234"), pins);
        assertSame(dot(view, R.id.iv_dot1), dot(view, R.id.iv_dot4));
        view.findViewById(R.id.iv_btndel).performClick();
        enterPin(view, "9");
        assertEquals(Arrays.asList("1234", "1239"), pins);
    }

    @Test
    public void patternJoinsEachPointOnce() {
        PatternLockView view = new PatternLockView(app, null);
        List<String> patterns = new ArrayList<>();
        view.setCallBack(patterns::add);
        // Returning to point 1 adds nothing, so 1,2,1,5,9 yields "1259"; a bare tap with no move
        // then reports nothing.
        drawPattern(view, 1, 2, 1, 5, 9);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(Arrays.asList("1259"), patterns);
    }

    @Test
    public void taskRunnerDeliversResultOrError() {
        final List<Object> outcomes = new ArrayList<>();
        ResultCallback<Integer> callback = new ResultCallback<Integer>() {
            @Override
            public void deliverResult(Context context, Integer result) {
                outcomes.add(result);
            }

            @Override
            public void deliverError(Context context, Exception exception) {
                outcomes.add(exception);
            }
        };
        final PackageManager.NameNotFoundException missing = new PackageManager.NameNotFoundException("gone");
        // Covers a value, a thrown checked exception passed on as the same object, and a null
        // callback, which must not fail. The check runs after the main looper has drained.
        TaskRunner.execute(app, () -> 42, callback);
        TaskRunner.execute(app, () -> {
            throw missing;
        }, callback);
        TaskRunner.execute(app, () -> 7, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(42, missing), outcomes);
    }

    @Test
    public void resourceHelperFallsBackToPrimary() {
        // pin1_dot exists in the app package; pin7_dot does not, so a ColorDrawable in the primary
        // color comes back.
        assertFalse(ResourceHelper.getDrawable("pin1_dot", app.getPackageName(), app) instanceof ColorDrawable);
        ColorDrawable missing = (ColorDrawable) ResourceHelper.getDrawable("pin7_dot", app.getPackageName(), app);
        assertEquals(app.getColor(R.color.primary), missing.getColor());
    }

    @Test
    public void textviewsUseTheAssetFonts() {
        // Both fonts differ from the default and from each other, so each class sets its own
        // typeface.
        Typeface bold = new TextviewBold(app).getTypeface();
        Typeface regular = new TextviewRegular(app, null).getTypeface();
        assertNotEquals(Typeface.DEFAULT, bold);
        assertNotEquals(Typeface.DEFAULT, regular);
        assertNotEquals(bold, regular);
    }
}

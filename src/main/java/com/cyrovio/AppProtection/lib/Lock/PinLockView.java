/*
 * Shows a PIN keypad with four indicator dots, drawing every key and dot from drawables named
 * after the theme stored in the app database. Each key tap goes through onClick, which edits the
 * pin string, redraws the dots with updateDots and then calls submitPin. submitPin hands a
 * four-digit pin to the listener and marks the entry complete. While complete, digit taps are
 * ignored until delete or reset clears the flag. The listener must be set with setOnFinishListner
 * before a fourth digit can be entered, since submitPin calls it without a null check.
 */
package com.cyrovio.AppProtection.lib.Lock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrovio.AppProtection.R;
import com.cyrovio.AppProtection.data.AppDatabase;
import com.cyrovio.AppProtection.data.Globals;
import com.cyrovio.AppProtection.data.PackageHelper;

public class PinLockView extends FrameLayout implements View.OnClickListener
{
    private static final String TAG = "PinLockView";

    private Context context;
    private FrameLayout layout;

    ImageView btn1;
    ImageView btn2;
    ImageView btn3;
    ImageView btn4;
    ImageView btn5;
    ImageView btn6;
    ImageView btn7;
    ImageView btn8;
    ImageView btn9;
    ImageView btn0;
    ImageView btnDel;

    ImageView dot1;
    ImageView dot2;
    ImageView dot3;
    ImageView dot4;

    /**
     * Loaded by updateImages; updateDots only swaps these two, so updateImages has to run first,
     * which the constructors ensure.
     */
    Drawable emptyDot;
    Drawable filledDot;

    /**
     * Digits entered so far; the complete guard in onClick keeps it at no more than four
     * characters.
     */
    String pin = "";
    OnFinishListener listener;
    /**
     * Set when the fourth digit is submitted; blocks further digit taps until delete or reset
     * clears it.
     */
    Boolean complete = false;



    public PinLockView(Context context)
    {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PinLockView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs);
        this.context = context;
        // updateImages, reached from initViews below, reads the theme from Globals.database, so
        // the shared objects are created here if nothing has created them yet.
        if(Globals.packageHelper == null)
        {
            Globals.packageHelper = new PackageHelper(context);
        }
        if(Globals.database == null)
        {
            Globals.database = new AppDatabase(context);
        }

        initViews();
    }

    private void initViews()
    {
        // Passing true attaches the inflated layout as a child of this FrameLayout, so the
        // findViewById calls below can reach it.
        LayoutInflater.from(context).inflate(R.layout.layout_lock_pin, this, true);
        layout = this.findViewById(R.id.pinlock_layout);

        btn1 = layout.findViewById(R.id.iv_btn1);
        btn2 = layout.findViewById(R.id.iv_btn2);
        btn3 = layout.findViewById(R.id.iv_btn3);
        btn4 = layout.findViewById(R.id.iv_btn4);
        btn5 = layout.findViewById(R.id.iv_btn5);
        btn6 = layout.findViewById(R.id.iv_btn6);
        btn7 = layout.findViewById(R.id.iv_btn7);
        btn8 = layout.findViewById(R.id.iv_btn8);
        btn9 = layout.findViewById(R.id.iv_btn9);
        btn0 = layout.findViewById(R.id.iv_btn0);
        btnDel = layout.findViewById(R.id.iv_btndel);

        dot1 = layout.findViewById(R.id.iv_dot1);
        dot2 = layout.findViewById(R.id.iv_dot2);
        dot3 = layout.findViewById(R.id.iv_dot3);
        dot4 = layout.findViewById(R.id.iv_dot4);

        updateImages();
    }

    private void submitPin()
    {
        // Only an exact length of four submits; shorter input does nothing. Throws if no listener
        // has been set.
        if(pin.trim().length() == 4)
        {
            // Set before the listener runs, so later digit taps are ignored even if the listener
            // does not call reset.
            complete = true;
            listener.onFinish(pin);
        }
    }

    /**
     * Each name is "pin" + theme + suffix, e.g. theme "dark" gives "pindark_5" for key five and
     * "pindark_dot1" for a filled dot, looked up in the theme's package; a missing name falls back
     * to a solid color in ResourceHelper. All dots are set empty without touching pin, and the
     * click handlers are registered here, so the keys respond only after this runs.
     */
    public void updateImages()
    {
        String prefix = "pin";

        String theme = Globals.database.getThemeName();
        String pkgName = Globals.database.getThemePkg();

        emptyDot = ResourceHelper.getDrawable(prefix+theme+"_dot", pkgName, context);
        filledDot = ResourceHelper.getDrawable(prefix+theme+"_dot1", pkgName, context);

        btn1.setImageDrawable(ResourceHelper.getDrawable(prefix+theme+"_1", pkgName, context));
        btn2.setImageDrawable(ResourceHelper.getDrawable(prefix+theme+"_2", pkgName, context));
        btn3.setImageDrawable(ResourceHelper.getDrawable(prefix+theme+"_3", pkgName, context));
        btn4.setImageDrawable(ResourceHelper.getDrawable(prefix+theme+"_4", pkgName, context));
        btn5.setImageDrawable(ResourceHelper.getDrawable(prefix+theme+"_5", pkgName, context));
        btn6.setImageDrawable(ResourceHelper.getDrawable(prefix+theme+"_6", pkgName, context));
        btn7.setImageDrawable(ResourceHelper.getDrawable(prefix+theme+"_7", pkgName, context));
        btn8.setImageDrawable(ResourceHelper.getDrawable(prefix+theme+"_8", pkgName, context));
        btn9.setImageDrawable(ResourceHelper.getDrawable(prefix+theme+"_9", pkgName, context));
        btn0.setImageDrawable(ResourceHelper.getDrawable(prefix+theme+"_0", pkgName, context));
        btnDel.setImageDrawable(ResourceHelper.getDrawable(prefix+theme+"_del", pkgName, context));

        dot1.setImageDrawable(emptyDot);
        dot2.setImageDrawable(emptyDot);
        dot3.setImageDrawable(emptyDot);
        dot4.setImageDrawable(emptyDot);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn0.setOnClickListener(this);
        btnDel.setOnClickListener(this);
    }

    public void updateDots()
    {
        // Fills as many leading dots as the pin has digits, e.g. "73" fills dot1 and dot2 and
        // leaves the last two empty.
        int len = pin.trim().length();
        switch (len)
        {
            case 0:
                dot1.setImageDrawable(emptyDot);
                dot2.setImageDrawable(emptyDot);
                dot3.setImageDrawable(emptyDot);
                dot4.setImageDrawable(emptyDot);
                break;

            case 1:
                dot1.setImageDrawable(filledDot);
                dot2.setImageDrawable(emptyDot);
                dot3.setImageDrawable(emptyDot);
                dot4.setImageDrawable(emptyDot);
                break;

            case 2:
                dot1.setImageDrawable(filledDot);
                dot2.setImageDrawable(filledDot);
                dot3.setImageDrawable(emptyDot);
                dot4.setImageDrawable(emptyDot);
                break;

            case 3:
                dot1.setImageDrawable(filledDot);
                dot2.setImageDrawable(filledDot);
                dot3.setImageDrawable(filledDot);
                dot4.setImageDrawable(emptyDot);
                break;

            case 4:
                dot1.setImageDrawable(filledDot);
                dot2.setImageDrawable(filledDot);
                dot3.setImageDrawable(filledDot);
                dot4.setImageDrawable(filledDot);
                break;
        }
    }

    /**
     * Clears the entry and the complete flag so digits are accepted again, and empties all four
     * dots.
     */
    public void reset()
    {
        complete = false;
        pin = "";
        updateDots();
    }

    @Override
    public void onClick(View v)
    {
        // Once a full PIN is entered, only the delete key is accepted
        if(complete && v.getId() != R.id.iv_btndel) return;

        switch (v.getId())
        {
            case R.id.iv_btndel:
                // Deleting reopens entry: "1234" becomes "123" with complete false, so a new
                // fourth digit submits again.
                complete = false;
                // Lengths zero and one both end empty, which also keeps substring from running on
                // an empty string.
                if (pin.trim().length() < 2)
                {
                    pin = "";
                }
                else
                {
                    pin = pin.substring(0, pin.length() - 1);
                }
                break;

            case R.id.iv_btn0:
                pin = pin + "0";
                break;

            case R.id.iv_btn1:
                pin = pin + "1";
                break;

            case R.id.iv_btn2:
                pin = pin + "2";
                break;

            case R.id.iv_btn3:
                pin = pin + "3";
                break;

            case R.id.iv_btn4:
                pin = pin + "4";
                break;

            case R.id.iv_btn5:
                pin = pin + "5";
                break;

            case R.id.iv_btn6:
                pin = pin + "6";
                break;

            case R.id.iv_btn7:
                pin = pin + "7";
                break;

            case R.id.iv_btn8:
                pin = pin + "8";
                break;

            case R.id.iv_btn9:
                pin = pin + "9";
                break;
        }

        // The fourth dot is set filled before submitPin runs the listener.
        updateDots();
        submitPin();
    }

    /**
     * Must be called before four digits can be entered, because submitPin calls the listener
     * without checking for null.
     */
    public void setOnFinishListner(OnFinishListener l)
    {
        this.listener = l;
    }
}

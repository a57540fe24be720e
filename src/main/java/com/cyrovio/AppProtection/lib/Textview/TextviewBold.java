/*
 * TextView whose two-argument setTypeface calls load the bundled bold font from assets.
 */
package com.cyrovio.AppProtection.lib.Textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextviewBold extends TextView
{
    public TextviewBold(Context context){
        super(context);
    }

    public TextviewBold(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public TextviewBold(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Ignores the requested typeface and style and loads Font-Bold.ttf from assets on every call,
     * so this call cannot change the font.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Font-Bold.ttf"));
    }
}

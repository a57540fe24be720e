/*
 * TextView whose two-argument setTypeface calls load the bundled regular font from assets.
 */
package com.cyrovio.AppProtection.lib.Textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextviewRegular extends TextView
{
    public TextviewRegular(Context context){
        super(context);
    }

    public TextviewRegular(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public TextviewRegular(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Ignores the requested typeface and style and loads Font-Regular.ttf from assets on every
     * call, so this call cannot change the font.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Font-Regular.ttf"));
    }
}

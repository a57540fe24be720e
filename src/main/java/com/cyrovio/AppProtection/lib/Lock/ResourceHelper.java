/*
 * Looks up resources at runtime by name, type and package, returning a fixed fallback instead of
 * throwing when a name does not resolve.
 */
package com.cyrovio.AppProtection.lib.Lock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.cyrovio.AppProtection.R;

public class ResourceHelper
{
    public static float getDimen(String name,String pkg_name,Context c)
    {
        Resources res=c.getResources();
        try
        {
            // getIdentifier returns 0 for an unknown name, and the lookup on id 0 throws, which
            // yields -1.
            return res.getDimension(res.getIdentifier(name,"dimen",pkg_name));
        }catch (Exception e)
        {
            return -1.0F;
        }
    }

    public static String getString(String name, String pkg_name, Context c)
    {
        Resources res = c.getResources();
        try
        {
            return res.getString(res.getIdentifier(name, "string", pkg_name));
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static Drawable getDrawable(String name, String pkg_name, Context c)
    {
        Resources res = c.getResources();

        try
        {
            return ResourcesCompat.getDrawable(res, res.getIdentifier(name, "drawable", pkg_name), null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // A missing themed image shows as a block of the app's primary color, and the stack
            // trace is printed.
            return new ColorDrawable(res.getColor(R.color.primary));
        }
    }
}

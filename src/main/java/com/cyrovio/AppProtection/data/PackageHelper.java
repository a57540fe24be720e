/*
 * Wraps package-manager, resource, connectivity and app-ops lookups in methods that fall back to a
 * default instead of throwing. A theme background is resolved by building a drawable name from the
 * settings in Globals.database and looking it up in another package's resources. The label, icon
 * and install checks turn a missing package into an empty label, a transparent icon or false.
 * ensureUsageServiceRunning checks usage access before starting MyService. Globals.database must
 * be set before the theme methods or isPackageInstalled are called.
 */
package com.cyrovio.AppProtection.data;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;

import com.cyrovio.AppProtection.R;
import com.cyrovio.AppProtection.service.MyService;

public class PackageHelper {
  private ConnectivityManager connectivityManager = null;
  Context context;

  public PackageHelper(Context context) {
    super();
    this.context = context;
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  // Background of the chosen theme, then of the current theme, else the primary color
  public Drawable getThemeBackground() {
    // Only the "app" type does a lookup; any other type goes straight to the primary color. For
    // example, a background package P with name "3" looks up the drawable "pin3bg" inside P.
    switch (Globals.database.getBgThemeType()) {
      case "app": {
        try {
          Resources bgResources = context.getPackageManager().getResourcesForApplication(Globals.database.getBgThemePkg());
          return getDrawableByName(bgResources, Globals.database.getBgThemePkg(), "pin" + Globals.database.getBgThemeName() + "bg");
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException noPackage) {
          try {
            Resources bgResources = context.getPackageManager().getResourcesForApplication(Globals.database.getThemePkg());
            return getDrawableByName(bgResources, Globals.database.getThemePkg(), "pin" + Globals.database.getThemeName() + "bg");
          } catch (PackageManager.NameNotFoundException | Resources.NotFoundException no) {
            no.printStackTrace();
          }
        }
      }
      break;
    }
    return new ColorDrawable(context.getResources().getColor(R.color.primary));
  }

  public Drawable getDrawable(Resources resources, int id) {
    return ResourcesCompat.getDrawable(resources, id, null);
  }

  public Drawable getDrawableByName(Resources resources, String packageName, String name) {
    // getIdentifier returns 0 for an unknown name, and loading id 0 throws
    // Resources.NotFoundException, which is what sends getThemeBackground to its fallback.
    int id = resources.getIdentifier(name, "drawable", packageName);
    return getDrawable(resources, id);
  }

  public String getStringResource(int id) {
    return context.getResources().getString(id);
  }
  public String getAppLabel(String packageName)
  {
    String label = "";
    try {
      label = context.getPackageManager().getApplicationLabel(context.getPackageManager()
              .getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
    } catch (final PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return label;
  }
  public Drawable getAppIcon(String packageName)
  {
    Drawable icon;
    try {
      icon = context.getPackageManager().getApplicationIcon(packageName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      icon = new ColorDrawable(Color.TRANSPARENT);
    }
    return icon;
  }
  public boolean ensureUsageServiceRunning() {
    // Returns false only when usage access is known to be denied;
    // when it is granted, MyService is started

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return true;
    }

    try {
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
      AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      int mode = AppOpsManager.MODE_ALLOWED;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        mode = appOpsManager.checkOpNoThrow("android:get_usage_stats",
                applicationInfo.uid, applicationInfo.packageName);
      }

      // MODE_DEFAULT and MODE_IGNORED both count as denied here.
      if (mode == AppOpsManager.MODE_ALLOWED) {
          Intent intent = new Intent(context, MyService.class);
          context.startService(intent);
      } else {
        return false;
      }
    } catch (Exception e) {

    }

    // This line is also reached when a lookup throws, so an exception reports true without
    // starting the service.
    return true;
  }

  public boolean isNetworkAvailable()
  {
    try
    {
      // Returns true when any network is active, whether or not it is connected; a null manager or
      // a thrown exception gives false.
      return(connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null);
    }catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return false;
  }
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Besides answering, a missing package resets the current theme to the app's own
            // package with theme name "0".
            Globals.database.setThemePkg("com.cyrovio.AppProtection");
            Globals.database.setThemeName("0");
            return false;
        }
    }
}

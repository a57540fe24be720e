/*
 * One row of the app list: a label, a package name, a protection flag and an icon. Only the flag
 * can change, so the adapter toggles it in place while the full and filtered lists share the same
 * object.
 */
package com.cyrovio.AppProtection.data.model;

import android.graphics.drawable.Drawable;

public class AppItem {
  String label, packageName;
  Boolean status;
  Drawable icon;

  public AppItem(String label, String packageName, Boolean status, Drawable icon) {
    this.label = label;
    this.packageName = packageName;
    this.status = status;
    this.icon = icon;
  }

  public Drawable getIcon() {
    return icon;
  }

  public void setStatus(Boolean status) {
    this.status = status;
  }

  public String getLabel() {
    return this.label;
  }

  public Boolean getStatus() {
    return this.status;
  }

  public String getPackageName() {
    return this.packageName;
  }
}

package org.jalbetor.app.MoALauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One launchable application as the launcher shows it: label, package, launch intent and icon.
 */
public class ApplicationInfo {
    public CharSequence title;
    public String packageName;
    public Intent intent;
    public Drawable icon;
    public boolean filtered;

    /**
     * Builds the MAIN/LAUNCHER intent that starts the given activity with the given flags.
     */
    public void setActivity(ComponentName className, int launchFlags) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
    }
}

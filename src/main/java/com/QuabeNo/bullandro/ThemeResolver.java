package com.QuabeNo.bullandro;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells which theme a screen runs with.
 */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    /**
     * The theme resource id the manifest gives the screen, else the application's theme.
     */
    public static int resolve(Context context) {
        try {
            return context.getPackageManager()
                    .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return context.getApplicationInfo().theme;
        }
    }
}

package com.QuabeNo.bullandro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Finds the apps that can set a wallpaper for the screens.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when an app takes ACTION_ATTACH_DATA for images, so the "Set as" chooser can be used.
     */
    public static boolean useChooser(Context context) {
        Intent attachData = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !context.getPackageManager().queryIntentActivities(attachData, 0).isEmpty();
    }

    /**
     * True when the system wallpaper picker exists, to be opened when the chooser is not found.
     */
    public static boolean hasFallback(Context context) {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(context.getPackageManager()) != null;
    }

    public static void runFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}

package com.QuabeNo.bullandro;

import android.os.Build;

/**
 * Platform checks that need no Context, so the screens can run them while their class loads.
 */
public final class Compat {
    private Compat() {
    }

    /**
     * True only where the platform has no WallpaperManager, below API 5.
     */
    public static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}

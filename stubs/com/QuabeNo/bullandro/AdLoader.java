/*
 * Stand-in for the ad network's banner loader, which cannot be had here. It serves no ad: the
 * screen's ad area stays empty and hidden, and the rest of the screen runs as it would.
 */
package com.QuabeNo.bullandro;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }
}

package com.QuabeNo.bullandro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content view, shows or hides the action bar and leads Up
 * to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a screen's parent, the first class of getParentClassNamesArray(), exists.
     */
    public static class ParentChecker {
        public boolean isReachable(AndromoActivity activity, String platform) {
            return parentClass(activity) != null;
        }
    }

    private static Class<?> parentClass(AndromoActivity activity) {
        String[] parentClassNames = activity.getParentClassNamesArray();
        try {
            return parentClassNames.length > 0 ? Class.forName(parentClassNames[0]) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable() || isDetailActivity());
        }
    }

    /**
     * Up finishes a detail screen, which returns to its gallery; any other screen opens its
     * parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        Class<?> parent = isDetailActivity() ? null : parentClass(this);
        if (parent != null) {
            ActivityLauncher.start(this, new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
        return true;
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Called when ads are to be loaded again after a delay; screens that show ads override it.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}

/*
 * Starts the screen the manifest marks as launcher, then checks that its list has one row per
 * entry of Galleries.NUMBERS, in that order, titled by each gallery's title string, and that
 * tapping each row starts the matching Gallery class.
 */
package com.QuabeNo.bullandro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherListsTheNineGalleriesAndOpensTheOneTapped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the manifest, so the test fails if another screen becomes the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Galleries.start(launch);
        // The launcher sets a bare ListView as its content, so it is the content frame's only
        // child.
        ListView galleries = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);

        assertEquals(Galleries.NUMBERS.length, galleries.getCount());
        for (int i = 0; i < Galleries.NUMBERS.length; i++) {
            String number = Galleries.NUMBERS[i];
            assertEquals(launcher.getString(Galleries.resource(context, "Gallery" + number + "_activity_title", "string")),
                    galleries.getItemAtPosition(i));
            // getNextStartedActivity removes the intent it returns, so each tap is checked against
            // its own intent.
            shadowOf(galleries).performItemClick(i);
            assertEquals("com.QuabeNo.bullandro.Gallery" + number,
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

/*
 * Shared helpers for the gallery tests: the gallery numbers, screen start-up through Robolectric,
 * resource lookup by name, a polling wait for background image decodes and a pixel comparison
 * against the asset.
 */
package com.QuabeNo.bullandro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The nine galleries and what their tests share. */
final class Galleries {
    /**
     * Same order as the launcher's list, which LauncherTest checks row by row.
     */
    static final String[] NUMBERS = {
            "104955", "104957", "104958", "104959", "105179", "105180", "105181", "105182", "105185" };

    private Galleries() {
    }

    /**
     * Wraps each number in a one-element array, the row form the parameterized runner hands to a
     * test's constructor.
     */
    static List<Object[]> parameters() {
        List<Object[]> parameters = new ArrayList<>();
        for (String number : NUMBERS) {
            parameters.add(new Object[] { number });
        }
        return parameters;
    }

    /** Starts the screen the intent names, as the system would. */
    static AppCompatActivity start(Intent intent) throws ClassNotFoundException {
        // setup() takes the activity through create, start and resume, so its content view and
        // action bar exist on return.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class), intent)
                .setup().get();
    }

    static AppCompatActivity startGallery(String number) throws ClassNotFoundException {
        // Package plus Gallery plus the number, for example com.QuabeNo.bullandro.Gallery104955.
        return start(new Intent().setClassName("com.QuabeNo.bullandro", "com.QuabeNo.bullandro.Gallery" + number));
    }

    static int resource(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name, so a misspelt name fails in the
        // caller's lookup.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Runs the main looper until the condition holds, while ImageLoader decodes in the background. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; each round gives the decoder thread
        // time, then runs what it posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop so a timeout fails instead of passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static byte[] assetBytes(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    static void assertShowsAsset(Context context, String path, Drawable shown) throws IOException {
        byte[] asset = assetBytes(context, path);
        Bitmap expected = BitmapFactory.decodeByteArray(asset, 0, asset.length);
        // sameAs compares size, config and pixels, so the shown drawable must be the asset decoded
        // unscaled; the cast expects a BitmapDrawable as ImageLoader produces.
        assertTrue(path + " not shown", expected.sameAs(((BitmapDrawable) shown).getBitmap()));
    }
}

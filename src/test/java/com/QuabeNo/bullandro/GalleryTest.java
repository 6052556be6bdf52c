/*
 * Runs three tests for each gallery number, starting the gallery screen class by name as the
 * manifest would. The first checks the title and that every thumbnail shows its asset's pixels,
 * waiting for ImageLoader's background decode. The second taps the last thumbnail and follows the
 * resulting intent into the detail screen. The third checks Up on both screens against
 * AndromoActivity's rules: a gallery opens MainActivity, a detail screen only finishes.
 */
package com.QuabeNo.bullandro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/** Browse and Up, through each gallery screen as the manifest declares it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    private final String number;

    public GalleryTest(String number) {
        this.number = number;
    }

    /**
     * {0} puts the number into each test's name, for example Gallery104955.
     */
    @Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        return Galleries.parameters();
    }

    @Test
    public void showsTitleAndEveryThumbnailFromAssets() throws Exception {
        AppCompatActivity gallery = Galleries.startGallery(number);
        Resources resources = gallery.getResources();
        // Thumbnails come from the _photo_index_files array, while the detail screen reads
        // _photo_files; both name files in the same asset folder.
        String[] thumbnails = resources.getStringArray(
                Galleries.resource(gallery, "Gallery" + number + "_photo_index_files", "array"));
        RecyclerView grid = gallery.findViewById(R.id.recycler);

        assertEquals(gallery.getString(Galleries.resource(gallery, "Gallery" + number + "_activity_title", "string")),
                gallery.getSupportActionBar().getTitle());
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        // Child count equal to item count means every cell is laid out at once, which the loop
        // needs: findViewHolderForAdapterPosition returns null for positions not laid out.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int k = 0; k < thumbnails.length; k++) {
            final ImageView thumbnail = grid.findViewHolderForAdapterPosition(k).itemView.findViewById(R.id.thumbnail);
            // The cell has no drawable while the decode runs; idleUntil lets the main-thread
            // callback arrive.
            Galleries.idleUntil(() -> thumbnail.getDrawable() != null);
            Galleries.assertShowsAsset(gallery,
                    "Gallery" + number + "/gallery_673812_656757_" + number + "/" + thumbnails[k], thumbnail.getDrawable());
        }
    }

    @Test
    public void tappingAThumbnailOpensThatPhotoFullSize() throws Exception {
        AppCompatActivity gallery = Galleries.startGallery(number);
        String[] photos = gallery.getResources().getStringArray(
                Galleries.resource(gallery, "Gallery" + number + "_photo_files", "array"));
        // The last photo, so the tapped position differs from the default 0 whenever a gallery
        // holds more than one photo.
        int k = photos.length - 1;
        RecyclerView grid = gallery.findViewById(R.id.recycler);

        grid.findViewHolderForAdapterPosition(k).itemView.performClick();
        // getNextStartedActivity only returns the intent, it starts nothing, so the detail screen
        // is started by hand below.
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals("com.QuabeNo.bullandro.Gallery" + number + "_Content", opened.getComponent().getClassName());
        // -1 as default so a missing extra fails instead of passing as a position.
        assertEquals(k, opened.getIntExtra("index_position", -1));

        AppCompatActivity detail = Galleries.start(opened);
        // GalleryContent sets a bare ImageView as its content, so it is the only child of the
        // content frame.
        final ImageView photo = (ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        Galleries.idleUntil(() -> photo.getDrawable() != null);
        Galleries.assertShowsAsset(detail,
                "Gallery" + number + "/gallery_673812_656757_" + number + "/" + photos[k], photo.getDrawable());
        // Both titles come from the same _activity_title string, which the first test checks on
        // the gallery.
        assertEquals(gallery.getSupportActionBar().getTitle(), detail.getSupportActionBar().getTitle());
    }

    @Test
    public void upLeadsFromAGalleryToTheLauncherAndFromAPhotoBackToItsGallery() throws Exception {
        AppCompatActivity gallery = Galleries.startGallery(number);

        // DISPLAY_HOME_AS_UP is set only when AndromoActivity finds the parent reachable or the
        // screen is a detail screen.
        assertNotEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // clickMenuItem reports what the selection handler returned, true when Up was handled.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        AppCompatActivity detail = Galleries.start(new Intent().setClassName(gallery,
                "com.QuabeNo.bullandro.Gallery" + number + "_Content").putExtra("index_position", 0));
        assertNotEquals(0, detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        // A detail screen skips its parent class, so Up just finishes and nothing is started; the
        // gallery beneath it shows again.
        assertTrue(detail.isFinishing());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}

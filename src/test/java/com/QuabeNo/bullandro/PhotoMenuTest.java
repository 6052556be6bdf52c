package com.QuabeNo.bullandro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The long-press menu of a photo in each gallery: share and set as wallpaper. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoMenuTest {
    private final String number;
    private Activity gallery;

    public PhotoMenuTest(String number) {
        this.number = number;
    }

    @Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        return Galleries.parameters();
    }

    private Activity startGallery() throws ClassNotFoundException {
        gallery = Robolectric.buildActivity(
                Class.forName("com.QuabeNo.bullandro.Gallery" + number).asSubclass(Activity.class)).setup().get();
        return gallery;
    }

    private String photo(int k) {
        String[] photos = gallery.getResources().getStringArray(
                Galleries.resource(gallery, "Gallery" + number + "_photo_files", "array"));
        return "Gallery" + number + "/gallery_673812_656757_" + number + "/" + photos[k];
    }

    /** Long-presses the photo at the position and picks the menu entry with the given title. */
    private void choose(int position, int titleId) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        grid.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < entries.getCount(); i++) {
            if (gallery.getString(titleId).equals(entries.getItemAtPosition(i).toString())) {
                shadowOf(entries).performItemClick(i);
                return;
            }
        }
        fail("no menu entry " + gallery.getString(titleId));
    }

    @Test
    public void shareSendsAContentUriThatServesThePhotosBytes() throws Exception {
        startGallery();
        int k = 1;

        choose(k, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse("content://com.QuabeNo.bullandro.provider.FileAssetProvider/" + photo(k)), stream);
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Galleries.assetBytes(gallery, photo(k)), in.readAllBytes());
        }
    }
}

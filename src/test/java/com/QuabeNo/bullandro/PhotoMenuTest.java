/*
 * Runs each menu test once per gallery number on a fresh gallery screen, long-pressing a photo and
 * picking an entry from the dialog by its text. Share must send a chooser around an ACTION_SEND
 * whose stream URI, served by FileAssetProvider, yields the asset's exact bytes. Set as wallpaper
 * needs WRITE_EXTERNAL_STORAGE: with it the photo is copied under Pictures, recorded in MediaStore
 * and offered through an ACTION_ATTACH_DATA chooser; without it the permission is requested with
 * code 2, after a rationale dialog when one is due; with no Set-as app the system picker opens.
 */
package com.QuabeNo.bullandro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;

/** The long-press menu of a photo in each gallery: share and set as wallpaper. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoMenuTest {
    /**
     * One-element array, the form both grantPermissions and the permission request take.
     */
    private static final String[] WRITE_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private final String number;
    /**
     * Set by startGallery at the start of each test; JUnit makes a new instance for every test
     * method.
     */
    private Activity gallery;

    public PhotoMenuTest(String number) {
        this.number = number;
    }

    @Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        return Galleries.parameters();
    }

    private void startGallery() throws ClassNotFoundException {
        gallery = Galleries.startGallery(number);
    }

    /**
     * The asset path of photo k, built the same way GalleryContent builds it: folder, subfolder,
     * then entry k of _photo_files.
     */
    private String photo(int k) {
        String[] photos = gallery.getResources().getStringArray(
                Galleries.resource(gallery, "Gallery" + number + "_photo_files", "array"));
        return "Gallery" + number + "/gallery_673812_656757_" + number + "/" + photos[k];
    }

    /** Long-presses the photo at the position and picks the menu entry with the given title. */
    private void choose(int position, int titleId) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        grid.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The photo menu is a platform AlertDialog with a list, unlike the support-library
        // rationale dialog.
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < entries.getCount(); i++) {
            // Entries are matched by their text, so the test doesn't depend on the order of the
            // menu.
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
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority plus the asset path, which FileAssetProvider turns
        // back into the asset path by dropping the leading slash.
        assertEquals(Uri.parse("content://com.QuabeNo.bullandro.provider.FileAssetProvider/" + photo(k)), stream);
        // Opening the stream goes through the registered provider, so this checks the whole round
        // trip byte for byte.
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Galleries.assetBytes(gallery, photo(k)), in.readAllBytes());
        }
    }

    /**
     * Photo k was copied into a Pictures subfolder under the file name, a MediaStore row was
     * inserted for the copy, and "Set as" was offered with that row.
     */
    private void assertSetAs(int k, String fileName) throws Exception {
        List<InsertStatement> inserts = shadowOf(gallery.getContentResolver()).getInsertStatements();
        // Only the last insert is checked, since earlier picks in the same test leave their own
        // rows.
        InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The DATA column holds the copy's absolute file path.
        File copy = new File(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals(fileName, copy.getName());
        // Grandparent, not parent: the copy sits in one subfolder of the public Pictures
        // directory, whose name is not checked.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                copy.getParentFile().getParentFile());
        assertArrayEquals(Galleries.assetBytes(gallery, photo(k)), Files.readAllBytes(copy.toPath()));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // removeId strips the trailing row id, so the data must be a row of the external images
        // table, for example EXTERNAL_CONTENT_URI/42 becomes EXTERNAL_CONTENT_URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(setAs.getData()));
    }

    @Test
    public void withPermissionSetAsWallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
        startGallery();
        // Granted before the pick, so the copy happens without any request.
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_STORAGE);
        int k = 2;

        choose(k, R.string.photo_context_menu_wallpaper);
        assertSetAs(k, "wallpaper.jpg");
        // Saving the same photo twice must not overwrite the first copy: the second is named
        // wallpaper1.jpg.
        choose(k, R.string.photo_context_menu_wallpaper);
        assertSetAs(k, "wallpaper1.jpg");
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantSetsThePhoto() throws Exception {
        startGallery();
        int k = 1;

        choose(k, R.string.photo_context_menu_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // 2 is the request code the gallery asks with; the results below are fed back with the
        // same code.
        assertEquals(2, request.requestCode);
        assertArrayEquals(WRITE_STORAGE, request.requestedPermissions);
        // Nothing is copied before the user answers.
        assertTrue(shadowOf(gallery.getContentResolver()).getInsertStatements().isEmpty());
        // Drops the intents started so far so the null check below sees only what the results
        // start.
        shadowOf(gallery).clearNextStartedActivities();

        // A denial and an empty result, which the platform sends when the request is cancelled,
        // must both leave everything untouched.
        gallery.onRequestPermissionsResult(2, WRITE_STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        gallery.onRequestPermissionsResult(2, WRITE_STORAGE, new int[0]);
        assertTrue(shadowOf(gallery.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // The grant goes to the shadow app first, as a real grant would, before the result reports
        // it.
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_STORAGE);
        gallery.onRequestPermissionsResult(2, WRITE_STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        assertSetAs(k, "wallpaper.jpg");
    }

    @Test
    public void afterARefusalTheRationaleComesBeforeTheRequest() throws Exception {
        startGallery();
        // Makes the platform report that the user refused before, which calls for the rationale.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_STORAGE[0], true);

        choose(0, R.string.photo_context_menu_wallpaper);
        // The rationale is a support-library dialog, unlike the photo menu.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // No request yet; it only follows the positive button.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request is checked only after the main looper has run what the click queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutASetAsAppTheSystemWallpaperPickerOpens() throws Exception {
        startGallery();
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_STORAGE);
        // With checkActivities on, only intents that resolve to a registered activity can be
        // started, and no activity is registered for ACTION_ATTACH_DATA, so no Set-as app is
        // found.
        shadowOf(gallery.getApplication()).checkActivities(true);
        ComponentName picker = new ComponentName("com.example.wallpaper", "com.example.wallpaper.Picker");
        shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit activity resolution only matches filters carrying CATEGORY_DEFAULT, so without
        // it the picker would not resolve.
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);

        choose(0, R.string.photo_context_menu_wallpaper);
        // With the chooser unavailable and the picker resolvable, the wallpaper pick must start
        // ACTION_SET_WALLPAPER instead.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }
}

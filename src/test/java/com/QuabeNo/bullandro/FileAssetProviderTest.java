/*
 * Checks through the content resolver that a URI naming no asset makes the provider throw
 * FileNotFoundException rather than return a descriptor.
 */
package com.QuabeNo.bullandro;

import static org.junit.Assert.assertThrows;

import android.content.ContentProviderClient;
import android.net.Uri;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    @Test
    public void aUriThatNamesNoAssetFails() {
        // Must equal the authority the manifest declares for the provider, or acquiring the client
        // finds no provider.
        String authority = "com.QuabeNo.bullandro.provider.FileAssetProvider";
        ContentProviderClient provider =
                RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(authority);

        assertThrows(FileNotFoundException.class, () -> provider.openAssetFile(
                Uri.parse("content://" + authority + "/Gallery104955/no-such-photo.jpg"), "r"));
    }
}

/*
 * Gives GalleryContent this gallery's title string, photo file array and asset folder.
 */
package com.QuabeNo.bullandro;

public class Gallery104959_Content extends GalleryContent {
    public Gallery104959_Content() {
        super(R.string.Gallery104959_activity_title, R.array.Gallery104959_photo_files,
                "Gallery104959/gallery_673812_656757_104959/");
    }
}

/*
 * Gives GalleryContent this gallery's title string, photo file array and asset folder.
 */
package com.QuabeNo.bullandro;

public class Gallery104957_Content extends GalleryContent {
    public Gallery104957_Content() {
        super(R.string.Gallery104957_activity_title, R.array.Gallery104957_photo_files,
                "Gallery104957/gallery_673812_656757_104957/");
    }
}

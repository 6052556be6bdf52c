/*
 * Gives GalleryContent this gallery's title string, photo file array and asset folder.
 */
package com.QuabeNo.bullandro;

public class Gallery105181_Content extends GalleryContent {
    public Gallery105181_Content() {
        super(R.string.Gallery105181_activity_title, R.array.Gallery105181_photo_files,
                "Gallery105181/gallery_673812_656757_105181/");
    }
}

/*
 * Gives GalleryContent this gallery's title string, photo file array and asset folder.
 */
package com.QuabeNo.bullandro;

public class Gallery105179_Content extends GalleryContent {
    public Gallery105179_Content() {
        super(R.string.Gallery105179_activity_title, R.array.Gallery105179_photo_files,
                "Gallery105179/gallery_673812_656757_105179/");
    }
}

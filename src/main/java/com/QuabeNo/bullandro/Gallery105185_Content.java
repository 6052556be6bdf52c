/*
 * Gives GalleryContent this gallery's title string, photo file array and asset folder.
 */
package com.QuabeNo.bullandro;

public class Gallery105185_Content extends GalleryContent {
    public Gallery105185_Content() {
        super(R.string.Gallery105185_activity_title, R.array.Gallery105185_photo_files,
                "Gallery105185/gallery_673812_656757_105185/");
    }
}

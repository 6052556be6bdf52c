/*
 * Gives GalleryContent this gallery's title string, photo file array and asset folder.
 */
package com.QuabeNo.bullandro;

public class Gallery105180_Content extends GalleryContent {
    public Gallery105180_Content() {
        super(R.string.Gallery105180_activity_title, R.array.Gallery105180_photo_files,
                "Gallery105180/gallery_673812_656757_105180/");
    }
}

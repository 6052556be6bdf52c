/*
 * Gives GalleryContent this gallery's title string, photo file array and asset folder.
 */
package com.QuabeNo.bullandro;

public class Gallery104955_Content extends GalleryContent {
    public Gallery104955_Content() {
        super(R.string.Gallery104955_activity_title, R.array.Gallery104955_photo_files,
                "Gallery104955/gallery_673812_656757_104955/");
    }
}

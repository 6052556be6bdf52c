/*
 * Gives GalleryContent this gallery's title string, photo file array and asset folder.
 */
package com.QuabeNo.bullandro;

public class Gallery104958_Content extends GalleryContent {
    public Gallery104958_Content() {
        super(R.string.Gallery104958_activity_title, R.array.Gallery104958_photo_files,
                "Gallery104958/gallery_673812_656757_104958/");
    }
}

/*
 * Gives GalleryContent this gallery's title string, photo file array and asset folder.
 */
package com.QuabeNo.bullandro;

public class Gallery105182_Content extends GalleryContent {
    public Gallery105182_Content() {
        super(R.string.Gallery105182_activity_title, R.array.Gallery105182_photo_files,
                "Gallery105182/gallery_673812_656757_105182/");
    }
}

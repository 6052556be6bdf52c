package com.QuabeNo.bullandro;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows an image that ImageLoader decoded in the background, unless the view has been bound to
 * another path in the meantime: the view's tag names the path it still waits for.
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (drawable != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}

/*
 * Each subclass passes a title, a photo-list array and an asset folder, and onCreate joins the
 * folder with the array entry at the tapped position to get the asset path. The path is stored as
 * the view's tag before ImageLoader is asked, because ImageLoadCallback only draws a result whose
 * path still matches the tag. A cached image is drawn at once; otherwise the decoded one arrives
 * later on the main thread.
 */
package com.QuabeNo.bullandro;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: shows the photo at the "index_position" extra full size, under the
 * gallery's title. Up returns to the gallery.
 */
public abstract class GalleryContent extends AndromoActivity {
    private final int titleId;
    private final int photoFilesId;
    /**
     * Must end with a slash, since the file name is appended to it directly.
     */
    private final String assetFolder;
    private ImageView photo;

    protected GalleryContent(int titleId, int photoFilesId, String assetFolder) {
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        // Without the extra the first photo is shown; any value given must be an index of the
        // photo array.
        int position = getIntent().getIntExtra("index_position", 0);
        String path = assetFolder + getResources().getStringArray(photoFilesId)[position];
        photo.setTag(path);
        BitmapDrawable cached = ImageLoader.getInstance(this).loadImage(path, new ImageLoadCallback(photo, path));
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
    }

    @Override
    protected void setContentView() {
        // AndromoActivity.onCreate calls this before the rest of onCreate here runs, so photo is
        // set before it is tagged and filled.
        photo = new ImageView(this);
        setContentView(photo);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }
}

package com.QuabeNo.bullandro;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gallery activity.
 */
public class Gallery104957 extends AndromoActivity implements PhotoClickListener {
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    // Create member variables
    PhotoAdapter photoAdapter;
    int permissionRequestCode;

    /**
     * A value of -1 means the theme value has not been resolved yet. onCreate resolves it once.
     */
    int themeResId = -1;
    private int pendingPosition;
    // Set default layout type (0 = list, 1 = grid)
    private int layoutType = 1;
    /**
     * These flags are static so the static PhotoViewHolder can read them. canSetWallpaper is fixed
     * once when the class loads.
     */
    private static boolean canSetWallpaper = !Compat.isWallpaperDisabled();
    private static boolean canShare = true;

    private int placeholderIndex = -1;
    /**
     * This is true from a direct setStream call until the next WALLPAPER_CHANGED broadcast, or
     * until the set fails.
     */
    private boolean wallpaperSetPending = false;
    // Handle change in wallpaper events
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    // Define thumbnail size and columns
    private int thumbnailSize = 0;

    private int columnCount = 0;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Export photo to shared photo location & return its URI
     */

    private Uri exportPhoto(int currentImageIndex, boolean isWallpaper) {
        String sourcePath = getAssetPath(currentImageIndex);
        Uri destUri = null;

        if ("" != sourcePath) {
            Uri sourceUri = Uri.parse(sourcePath);
            if (null != sourceUri) {
                String sourceFilename = sourceUri.getLastPathSegment();

                // Generate a suitable filename:
                // Wallpapers are saved as "wallpaper" with the extension of the original asset.
                // Otherwise we save with the file name coming from the original asset.
                // In both cases the name is made unique within the target folder.
                String defaultFilename = sourceFilename;
                // The extension keeps its dot, e.g. ".png" for "a.png".
                String defaultExtension = sourceFilename.contains(".") ? sourceFilename.substring(sourceFilename.lastIndexOf(".")) : ".jpg";

                // The only caller passes canSetWallpaper, which is true at that point, so exports
                // are named "wallpaper" with the asset's extension. For an asset a.png the result
                // is wallpaper.png, then wallpaper1.png.
                if (isWallpaper) {
                    // Split filename and extension
                    if (sourceFilename != null && sourceFilename.contains(".")) {
                        defaultExtension = sourceFilename.substring(sourceFilename.lastIndexOf("."));
                        defaultFilename = "wallpaper";
                    } else {
                        defaultFilename = "wallpaper";
                        defaultExtension = ".jpg";
                    }
                } else if (sourceFilename == null || "".equals(sourceFilename)) {
                    defaultFilename = "image";
                    defaultExtension = ".jpg";
                }

                // Determine target folder based on Android API level
                File filepath;
                // getExternalStoragePublicDirectory exists from API 8. Older devices get the same
                // Pictures folder built by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    filepath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "How To Draw Naruto");
                } else {
                    filepath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "How To Draw Naruto");
                }
                // Create target folder if it doesn't yet exist
                if (!filepath.exists()) {
                    // The result of mkdirs is not checked. If the folder cannot be created,
                    // opening the output file fails and is caught below.
                    filepath.mkdirs();
                }

                // Get the storage path
                String shareFolder = filepath.getAbsolutePath();
                String sharePath = null;

                // check for a unique output filename and create a unique filename if necessary
                if (shareFolder != null) {
                    sharePath = uniqueFileName(shareFolder, defaultFilename, defaultExtension);
                }

                File shareFile = null;
                if (null != sharePath) {
                    destUri = Uri.parse(sharePath);
                    if (null != destUri) {
                        shareFile = new File(destUri.getPath());
                    }
                }

                if (shareFile != null) {
                    try {
                        // Copy &export photo
                        copyStream(getResources().getAssets().openFd(sourcePath), shareFile);
                        // tell other apps to scan the new file in the SD card to pick up the changes
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        shareFile.delete();
                        destUri = null;
                    }
                }
            }
        }

        // The result is null when the asset path is empty or the copy failed. Otherwise it is the
        // target URI.
        return destUri;
    }


    /**
     * Searches for a non-existing filename within a path
     */

    private static String uniqueFileName(String path, String filename, String extension) {
        // Names are tried as name+ext, then name1+ext, name2+ext and so on, e.g. wallpaper.png,
        // then wallpaper1.png. Existence is only checked here, and the file is created later by
        // the caller.
        String newFilename = filename + extension;

        int uniqueNumber = 0;
        File file = new File(path, newFilename);
        while (file.exists()) {
            uniqueNumber++;
            newFilename = filename + uniqueNumber + extension;
            file = new File(path, newFilename);
        }

        return "file://" + path + File.separator + newFilename;
    }


    /**
     * Copy a file from the asset directory to a location on the SD card
     */

    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        //copy stream
        try {
            byte[] buffer = new byte[8 * 1024];
            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            // The output is buffered, so the last bytes reach the file only when it is closed in
            // the finally block.
            output = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead = 0;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after printing so the caller's catch sees the failure.
            throw e;
        } finally {
            // Both streams are closed whether or not the copy succeeded, with input closed before
            // output.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }


    /**
     * Returns the path to the photo.
     */

    private String getAssetPath(int currentImageIndex) {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery104957_photo_files);
        // Positions come from the adapter, which counts Gallery104957_photo_index_files, but the
        // path is taken from Gallery104957_photo_files. Both arrays must hold the same photos in
        // the same order, and an index past the end throws ArrayIndexOutOfBoundsException.
        if (!"".equals(photoFiles[currentImageIndex])) {
            // This folder prefix must stay identical to the one in PhotoAdapter.onBindViewHolder,
            // or thumbnails and exported or shared files will point at different assets.
            path = "Gallery104957/gallery_673812_656757_104957/" + photoFiles[currentImageIndex];
        }
        return path;
    }


    /**
     * Sets a photo as wallpaper.
     */

    private void setAsWallpaper(final int currentImageIndex) {
        if (!canSetWallpaper) {
            return;
        }

        // if running on Android 2.2 or lower, set the wallpaper directly
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser(this)) {
            String sourcePath = getAssetPath(currentImageIndex);
            if (sourcePath != "") {
                try {
                    // Set flag so we know to display a confirmation when wallpaper has been set
                    wallpaperSetPending = true;
                    try (InputStream inputStream = getResources().getAssets().open(sourcePath)) {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // The flag is cleared so that a wallpaper change made elsewhere later does not
                    // show the success toast.
                    wallpaperSetPending = false;
                    Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        } else
            // otherwise hand the exported photo to a wallpaper picker
        {
            // Make sure we're allowed to set wallpapers
            if (canSetWallpaper) {
                String sourcePath = getAssetPath(currentImageIndex);
                if (sourcePath != "") {
                    // Export photo to SD Card under a unique file name
                    Uri uri = exportPhoto(currentImageIndex, canSetWallpaper);
                    if (uri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // look up or create the media store entry of the exported file
                    File wallpaperFile = new File(uri.getPath());
                    Uri imageUri = null;
                    String wallpaperPath = wallpaperFile.getAbsolutePath();
                    // The media scanner broadcast sent in exportPhoto is asynchronous, so the row
                    // for the new file may not exist yet. The query matches on the absolute path,
                    // and when nothing is found a row is inserted by path instead.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{wallpaperPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, wallpaperPath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (imageUri != null) {
                        // Create the "set as" Intent
                        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA)
                                .setDataAndType(imageUri, "image/*")
                                .putExtra("mimeType", "image/*")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();


                        // trigger wallpaper picker
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // trigger system settings
                            if (WallpaperHelper.hasFallback(this)) {
                                WallpaperHelper.runFallback(this);
                            }
                            // or set the wallpaper directly
                            else {
                                try {
                                    if (sourcePath != "") {
                                        try {
                                            // Set flag so we know to display a confirmation when wallpaper has been set
                                            wallpaperSetPending = true;
                                            try (InputStream inputStream = getResources().getAssets().open(sourcePath)) {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            wallpaperSetPending = false;
                                            Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The content activity is looked up by name. If it is absent, a tap on a photo does
            // nothing.
            Class<?> c = Class.forName("com.QuabeNo.bullandro.Gallery104957_Content");

            // Create the intent
            Intent intent = new Intent(this, c);
            // CLEAR_TOP reuses an existing content activity in the task and removes the activities
            // above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Pass line position
            intent.putExtra("index_position", position);
            // Launch the activity
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // The content activity class couldn't be found
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery104957_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(Gallery104957.this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position given to menu.add in
        // PhotoViewHolder.onCreateContextMenu. It is -1 when the holder had no position at that
        // moment, and such items are passed on to the superclass.
        int position = item.getItemId();

        if (position != RecyclerView.NO_POSITION) {
            // group 1 = wallpaper, group 3 = share
            switch (item.getGroupId()) {
                case 1: {
                    if (canSetWallpaper) {
                        // The position is kept in a field because, when permission must be asked
                        // for, the wallpaper is set later from onRequestPermissionsResult. Code 2
                        // must match the case there.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        // WRITE_EXTERNAL_STORAGE permission is a dangerous permission, which needs to be requested at runtime for Android Marshmallow and newer
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery104957.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery104957.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain to the user why we need to write to the storage
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery104957.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();

                                // The request is only sent if the user taps the positive button.
                                // Any other button leaves the wallpaper unset, and the menu event
                                // still counts as handled.
                                return true;
                            }

                            // request the permission. The result will be received in onRequestPermissionResult()
                            ActivityCompat.requestPermissions(Gallery104957.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

                            // The stored pendingPosition is used once the result arrives. A later
                            // long-press overwrites it before then.
                            return true;
                        } else {
                            // permission is already granted
                            setAsWallpaper(position);
                        }
                    }
                }
                break;

                case 2:
                    break;

                case 3: {
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            // create the share Intent
                            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");

                            // get the image path
                            String sourcePath = getAssetPath(position);
                            if (sourcePath != "") {
                                // The path after the provider authority is the asset path built by
                                // getAssetPath.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.QuabeNo.bullandro.provider.FileAssetProvider/" + sourcePath));

                                // let the user pick the target app
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }
                        // start the share Intent
                        if (null != shareIntent) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                }
                break;

                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // create the Activity
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pendingPosition = savedInstanceState.getInt("pendingPosition");
        }

        // register for wallpaper change messages - after the call to super.onCreate()
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is unregistered in onDestroy, and the two calls must stay paired.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, filter);

        if (themeResId == -1) {
            themeResId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery104957_activity_title);

        // Set up the recycler view
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // get the size of the gallery thumbnails
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Square thumbnails take a third of the shorter screen side. For 1080x1920 that is
            // min(360, 640) = 360, which gives 3 columns of 360. For 1920x1080 it is min(640, 360)
            // = 360, which gives 1920 / 360 = 5 and then the adjustment below.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            // The integer division above rounds down. This bumps the count to the ceiling so the
            // columns cover the full width. For 1920 / 360 = 5.33 the count becomes 6. An exact
            // fit, such as 1080 / 360, stays at 3.
            if (columnCount < ((double) display.getWidth() / (double) thumbnailSize)) {
                columnCount++;
            }
            // Width is re-divided by the final column count so the thumbnails fill a row. For 1920
            // / 6 that gives 320, which is smaller than the first estimate of 360. Any remainder
            // of the division is left as spare pixels at the row end.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            // Set layoutManager
            switch (layoutType) {
                case 0:
                    // Row Layout Manager
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Grid Layout Manager
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    // Default layout is LinearLayoutManager
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Create the adapter for the image index array
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            // Set item list decoration
            if (layoutType == 1) {
                // Spacing between items
                float itemSpacing = 4;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, itemSpacing));
            }

            recyclerView.setAdapter(photoAdapter);
        }


        // Banner ad loading for keyboard friendly
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Banner ad loading for keyboard friendly
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingPosition", pendingPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregister wallpaper listener
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pause the Activity
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // This case must use the same code as the requests made in onContextItemSelected.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, set the pending wallpaper
                    setAsWallpaper(pendingPosition);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Resume the Activity
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Start the Activity
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stop the Activity
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }


    /**
     * An extension of {@link android.support.v7.widget.RecyclerView.Adapter} providing photo views to a
     * {@link android.support.v7.widget.RecyclerView}.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        int photoArrayId = R.array.Gallery104957_photo_index_files;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            // The index array is read once, so the item count is fixed for the adapter's lifetime.
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        /**
         * Provide a reference to the type of views that you are using (custom ViewHolder)
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View inflated, int thumbnailSize, PhotoClickListener clickListener) {
                super(inflated);
                this.clickListener = clickListener;
                inflated.setOnClickListener(this);
                // context menu item click listener for this item
                if (canSetWallpaper || canShare) {
                    inflated.setOnCreateContextMenuListener(this);
                }
                thumbnail = inflated.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                // add items to the context menu
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // The adapter position is stored as the item id so onContextItemSelected knows
                    // which photo was pressed.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null) {
                if (photoViewHolder.thumbnail != null) {
                    // Build the image path from the image filenames
                    String filename = "Gallery104957/gallery_673812_656757_104957/" + photoFiles[position];

                    ImageLoadCallback callback = new ImageLoadCallback(photoViewHolder.thumbnail, filename);
                    // The tag names the file this view is currently waiting for. A recycled view
                    // gets a new tag on every bind.
                    photoViewHolder.thumbnail.setTag(filename);

                    BitmapDrawable bitmap = imageLoader.loadImage(filename, callback);

                    if (null != bitmap) {
                        photoViewHolder.thumbnail.setImageDrawable(bitmap);
                        // A bitmap returned at once means nothing is pending for this view, so the
                        // tag is cleared.
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself.
            View inflated = inflater.inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(inflated, thumbnailSize, clickListener);
        }
    }


    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * Only the direct setStream paths set the flag. A wallpaper chosen through the "set as"
         * chooser or through settings therefore shows no toast here.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // We don't know if our wallpaper has been the one that has been set or not,
            // but at least some wallpaper has been set,
            // so we give feedback to the user
            if (wallpaperSetPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();

                wallpaperSetPending = false;
            }
        }
    }

}

/*
 * Shows a grid of photo thumbnails bundled as app assets. Tapping a photo opens a detail screen,
 * and a long press offers to set it as wallpaper or share it. onCreate sizes the thumbnails from
 * the display and connects a RecyclerView to PhotoAdapter, whose view holders report taps through
 * onItemClick and build the context menu with the adapter position as the item id. The wallpaper
 * entry checks the storage write permission first and keeps the position in selectedPosition, so
 * onRequestPermissionsResult can carry on. wallpaperPending is shared with a receiver that lives
 * from onCreate to onDestroy and toasts once the system reports the wallpaper changed.
 */
package com.QuabeNo.bullandro;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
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

public class Gallery104958 extends AndromoActivity implements
        PhotoClickListener {

    /**
     * Static, so one checker serves every instance; it is only consulted by isParentReachable.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    /**
     * Both flags are static because the static nested PhotoViewHolder reads them directly.
     * canSetWallpaper is worked out once, when the class loads.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !Compat.isWallpaperDisabled();

    /**
     * Photo position waiting on the permission result. It is saved in onSaveInstanceState and
     * restored in onCreate, so it survives the activity being recreated while the permission
     * dialog is up.
     */
    private int selectedPosition;
    private int pendingIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared by WallpaperChangeReceiver or on
     * failure, so the success toast only follows a set this activity started.
     */
    private boolean wallpaperPending = false;

    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;

    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in.
     */
    int themeResId = -1;

    /**
     * Request code carried into the rationale dialog's callback; it is set to 2 to match the case
     * handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both are derived from the display size in onCreate; they stay 0 if the recycler view is
     * missing.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    private int layoutType = 1; // 0 is list, 1 is grid


    private Uri exportImageToStorage(int index, boolean isWallpaper) {
        String assetPath = getPhotoPath(index);
        File destFile = null;
        String filename;

        String exportFilename;
        String exportFileExt;
        Uri destUri = null;
        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                filename = uri.getLastPathSegment();
                exportFilename = filename;
                // The extension comes from the last dot of the asset's file name, so "cat.png"
                // gives ".png"; a name with no dot falls back to ".jpg".
                exportFileExt = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
                // In wallpaper mode the base name becomes "wallpaper" and the extension is kept,
                // so "cat.png" is written as "wallpaper.png", or "wallpaper1.png" if that already
                // exists.
                if (isWallpaper) {
                    if (filename == null || !filename.contains(".")) {
                        exportFilename = "wallpaper";
                        exportFileExt = ".jpg";
                    }
                    else {
                        exportFilename = "wallpaper";
                        exportFileExt = filename.substring(filename.lastIndexOf("."));
                    }
                }
                else {
                    // Outside wallpaper mode an empty name falls back to "image.jpg".
                    if (filename == null || "".equals(filename)) {
                        exportFilename = "image";
                        exportFileExt = ".jpg";
                    }
                }
                File newDirectory;
                // From API level 8 the platform gives the public Pictures directory; earlier
                // builds put the same path together by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    newDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "How To Draw Naruto");
                }
                else {
                    newDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "How To Draw Naruto");
                }

                // If the folder can't be made, opening the output file throws an IOException,
                // which the catch below turns into a null result.
                if (!newDirectory.exists()) {
                    newDirectory.mkdirs();
                }

                String destFilePath = newDirectory.getAbsolutePath();
                if (destFilePath != null) {
                    destFilePath = uniqueFileUri(destFilePath, exportFilename, exportFileExt);
                }
                if (destFilePath != null) {
                    destUri = Uri.parse(destFilePath);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }
                if (destFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed; for a
                        // compressed one it throws, and the catch cleans up.
                        copyStream(getResources().getAssets().openFd(assetPath), destFile);
                        // Scanning is asynchronous, so the MediaStore query in setAsWallpaper may
                        // not find the row yet; that method then inserts one itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file and returns null, so callers treat the
                        // export as failed.
                        destFile.delete();
                        destUri = null;
                    }
                }
            }
        }

        return destUri;

    }

    private static String uniqueFileUri(String dir, String filename, String fileext) {
        int i = 0;
        File destFile = new File(dir, filename + fileext);
        String newFilename = filename;
        while (destFile.exists()) {
            newFilename = filename + ++i;
            destFile = new File(dir, newFilename + fileext);
        }
        return "file://" + dir + File.separator + newFilename + fileext;
    }

    /**
     * Copies the asset through an 8 KB buffer. Errors are logged and rethrown so the caller can
     * delete the target. Closing the output flushes the buffered bytes, so a write error can also
     * surface from close.
     */
    private static void copyStream(AssetFileDescriptor source, File dest) throws IOException{
        InputStream in = null;
        OutputStream out = null;
        try {

            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            // read returns -1 at end of stream, and may fill less than the whole buffer, so only
            // count bytes are written each time.
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }


    /**
     * Builds the full asset path for index from the photo_files array, or returns "" for an empty
     * entry, which every caller treats as nothing to do. Positions come from the adapter, which
     * counts a different array, so the two arrays must line up entry for entry; an index past the
     * end throws.
     */
    private String getPhotoPath(int index) {
        String path = "";
        Resources res = getResources();
        String[] photos = res.getStringArray(R.array.Gallery104958_photo_files);
        if (!"".equals(photos[index])) {
            path = "Gallery104958/gallery_673812_656757_104958/" + photos[index];
        }
        return path;
    }

    /**
     * Uses one of two routes. Before Gingerbread, unless WallpaperHelper asks for a chooser, it
     * streams the asset straight into WallpaperManager. Otherwise it exports a copy, finds or
     * creates a MediaStore entry for it, and lets the user pick an app through an attach-data
     * chooser.
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int index) {
        if (!Gallery104958.canSetWallpaper) {
            return;
        }
        String imageAssetPath = "";
        File imageFile = null;
        // Before Gingerbread, set the wallpaper directly unless the helper reports otherwise
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser(this)) {
            String path = getPhotoPath(index);
            if (path != "") {
                try {
                    // Raised before setStream so the wallpaper-changed broadcast finds it set, and
                    // lowered again on failure so no false success toast appears.
                    wallpaperPending = true;
                    // try-with-resources closes the asset stream even when setStream throws.
                    try (InputStream inputStream = getResources().getAssets().open(path)) {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);
                    }
                    getActivityTitleForAnalytics();

                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery104958.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
            }

        }
        else {
            if (!Gallery104958.canSetWallpaper) {
                return;
            }
            String path = getPhotoPath(index);
            if (path == "") {
                return;
            }
            imageAssetPath = path;
            // The chooser needs a file that other apps can open, so the asset is first copied to
            // shared storage.
            Uri uri = exportImageToStorage(index, canSetWallpaper);
            if (uri == null) {
                Toast.makeText(Gallery104958.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            imageFile = new File(uri.getPath());
            Cursor imageCursor = null;
            Uri contentUri = null;
            String imageFilePath = imageFile.getAbsolutePath();
            // Looks for an existing MediaStore row whose DATA column equals the exported file's
            // path, to reuse its content Uri.
            imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[] { imageFilePath}, null);
            if (imageCursor != null && imageCursor.moveToFirst()) {
                int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imageFilePath);
                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // The cursor is closed whichever branch ran.
            if (imageCursor != null) {
                imageCursor.close();
            }

            if (contentUri != null) {
                // ACTION_ATTACH_DATA with an image type lets wallpaper and contact apps offer to
                // use the picture; the grant flags let the chosen app read the content Uri.
                Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                wallpaperIntent.setDataAndType(contentUri, "image/*");
                wallpaperIntent.putExtra("mimeType", "image/*");

                wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start as its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                }
                catch (ActivityNotFoundException e) {

                    // No app can take the intent, so WallpaperHelper's fallback runs if it has
                    // one; otherwise the original asset is written straight to WallpaperManager.
                    if (WallpaperHelper.hasFallback(this)) {
                        WallpaperHelper.runFallback(Gallery104958.this);
                    }
                    else {
                        // Just set the wallpaper without a whole lot of fanfare or UI

                        try {
                            // Uses the asset path kept from the export step, not the exported
                            // copy.
                            if (imageAssetPath != "") {
                                wallpaperPending = true;
                                try (InputStream inputStream = getResources().getAssets().open(imageAssetPath)) {
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    wallpaperManager.setStream(inputStream);
                                }
                                getActivityTitleForAnalytics();

                            }

                        } catch (IOException e2) {
                            wallpaperPending = false;
                            Toast.makeText(Gallery104958.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                        catch (NullPointerException e3) {
                        }
                    }
                }
            }
        }

    }

    /**
     * Static adapter holding no reference to the activity. It shows one square thumbnail per entry
     * of the photo index array, loaded through ImageLoader, and passes taps to the given
     * PhotoClickListener.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Holder for one grid cell. It forwards clicks to the listener and builds the long-press
         * menu for its own position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener  {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The menu listener is only attached when at least one entry would be added, so a
                // long press never opens an empty menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a square of the size worked out in onCreate.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int adapterPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // The group id picks the action (1 is wallpaper, 3 is share) and the item id
                    // carries the adapter position, which is how onContextItemSelected knows which
                    // photo was pressed.
                    menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }

            @Override
            public final void onClick(View v) {
                PhotoClickListener listener = clickListener;
                if (listener != null) {
                    // getAdapterPosition can return NO_POSITION while the layout is changing; it
                    // is passed on as it is.
                    listener.onItemClick(getAdapterPosition());
                }
            }
        }

        private final LayoutInflater inflater;
        Resources resources;
        String[] fileNames;
        private int thumbnailSize;
        int photoArrayId = R.array.Gallery104958_photo_index_files;
        private PhotoClickListener clickListener;
        private ImageLoader imageLoader = null;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener) {
            super();
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(photoArrayId);
            thumbnailSize = thumbSize;
            clickListener = listener;
        }
        @Override
        public final int getItemCount() {
            return fileNames.length;
        }
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new Gallery104958.PhotoAdapter.PhotoViewHolder(view, thumbnailSize, clickListener);
        }
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Gallery104958.PhotoAdapter.PhotoViewHolder pvh = (Gallery104958.PhotoAdapter.PhotoViewHolder)holder;
            if (pvh != null) {
                if (pvh.thumbnail != null) {
                    // Same folder prefix as getPhotoPath, applied to the index array's entry.
                    String imageAssetPath = "Gallery104958/gallery_673812_656757_104958/" + fileNames[position];
                    ImageLoadCallback callback = new ImageLoadCallback(pvh.thumbnail, imageAssetPath);
                    // The tag records which path this view currently expects. It is cleared when
                    // the loader returns a cached image right away, since nothing is left pending.
                    pvh.thumbnail.setTag(imageAssetPath);
                    BitmapDrawable loadedImage = imageLoader.loadImage(imageAssetPath, callback);
                    // A non-null result is an image available at once; otherwise the callback
                    // supplies it later.
                    if (loadedImage != null) {
                        pvh.thumbnail.setImageDrawable(loadedImage);
                        pvh.thumbnail.setTag(null);

                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        //invoked by activity
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        //invoked by activity
        return getString(R.string.Gallery104958_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {

        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {

        // Asks the shared checker whether the parent screen can be reached for the "material"
        // style.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Listens for the system's wallpaper-changed broadcast. Inner (not static) so it can read and
     * clear the activity's wallpaperPending.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes this activity did not start leave the flag false and produce no
            // toast.
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A restored bundle brings back the position waiting on a permission result.
        if (bundle != null) {
            selectedPosition = bundle.getInt("selectedPosition");
        }

        // Listen for wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

        if (themeResId == -1) {
            themeResId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery104958_activity_title);
        // get the recyclerView view
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side. For 1000×1600 that gives min(333, 533) =
            // 333, and 1000 / 333 = 3 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width doesn't divide evenly: 3 < 1000 / 333.0 =
            // 3.003, so the count becomes 4.
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize)
                columnCount++;
            // Resizes cells to fill the width: 1000 / 4 = 250 px. On a 1080-wide screen, 360 px
            // cells divide evenly and stay 3 columns.
            thumbnailSize = display.getWidth() / columnCount;

            // Items never change the RecyclerView's own size, so it can skip re-measuring when the
            // data changes.
            recyclerView.setHasFixedSize(true);
            // Any layoutType other than 1 gets a vertical list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new Gallery104958.PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // Spacing decoration is only added in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Fills contentAdLayout through AdLoader; onDelayedAdLoad repeats this.
        AdLoader.loadAd(this, contentAdLayout);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * The item id is the adapter position and the group id is the action set by PhotoViewHolder.
     * NO_POSITION and unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        // The export writes to shared external storage, so the write permission is
                        // needed first; selectedPosition is stored so the result callback knows
                        // which photo to use.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When Android suggests explaining why, a dialog is shown and the
                            // request is made from its OK button. The menu event is consumed
                            // either way.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button goes on to request the
                                        // permission; any other button just dismisses.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE :
                                                break;
                                            default :
                                                return;
                                        }
                                        ActivityCompat.requestPermissions(Gallery104958.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(Gallery104958.this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();
                                return true;
                            }
                            // The literal 2 matches permissionRequestCode and the case in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, }, 2);
                            return true;
                        }
                        // Permission is already granted, so the wallpaper is set right away.
                        setAsWallpaper(selectedPosition);
                    }
                    return true;
                // The holder never adds group 2; such an item is consumed without action.
                case 2:
                    return true;
                case 3:
                    Intent shareIntent = null;
                    if (canShare) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String path = getPhotoPath(position);
                        if (path != "") {
                            // The photo is shared through the app's asset content provider, with
                            // the asset path added to the Uri, so no copy to storage is needed.
                            // The type is declared as image/jpeg whatever the file's extension.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.QuabeNo.bullandro.provider.FileAssetProvider/"+path));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Opens the detail activity, found by class name, at the tapped index passed as
     * "index_position". CLEAR_TOP reuses an existing instance on the back stack. If the class
     * can't be found, the tap does nothing.
     */
    @Override
    public void onItemClick (int index) {
        String clazz = "com.QuabeNo.bullandro.Gallery104958_Content";
        try {
            Class c = Class.forName(clazz);
            Intent intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        }
        catch(ClassNotFoundException e) {}

    }

    /**
     * Called when ad loading was put off; it retries filling the same layout.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    /**
     * Keeps the pending photo position across recreation so the permission result can still use
     * it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedPosition", selectedPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Request code 2 is the wallpaper permission. Empty results mean the request was cancelled,
     * and only a grant resumes setAsWallpaper for the saved position.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}

/*
 * Shows a grid of gallery photos whose file names come from string-array resources, and lets the
 * user open, share or set each one as the wallpaper. Tapping a cell opens the detail activity at
 * that index. Long-press menu items carry the cell position as their item id and the action as
 * their group id, and onContextItemSelected decodes both. Setting the wallpaper may first ask for
 * storage permission; the chosen position is kept in selectedPosition, including across
 * recreation, so the permission callback can finish the job. A broadcast receiver shows a success
 * toast only when a wallpaper change this activity started itself is pending.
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
import android.support.v7.app.AlertDialog;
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
 * The main activity class for the photo index grid activity.
 */
public class Gallery105181 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static because the static nested view holder reads it. It is computed once, when the class
     * loads, and it decides both whether the wallpaper menu item appears and whether group 1 is
     * acted on.
     */
    private static boolean wallpaperEnabled = !Compat.isWallpaperDisabled(); // Set wallpaper is disabled where the device check blocks it
    /**
     * Decides whether the share item is added to the context menu and whether group 3 is handled.
     */
    private static boolean shareEnabled = true; // By default, share is enabled

    /**
     * Shared by every instance and used only by isParentReachable.
     */
    private static ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * Only assigned in onCreate when the layout has a recycler view, so it stays null otherwise.
     */
    PhotoAdapter adapter;
    /**
     * -1 means the theme is not resolved yet; onCreate resolves it once.
     */
    int themeStyle = -1;

    protected android.support.v7.widget.RecyclerView recyclerView;

    private int pendingIndex = -1;
    /** Set while a wallpaper change started by this activity is awaited */
    private boolean wallpaperSetPending = false;
    /**
     * Final, so the same instance that onCreate registers is the one onDestroy unregisters.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

    /** The layout manager to use with the recycler view */
    protected android.support.v7.widget.RecyclerView.LayoutManager layoutManager;

    /** The itemSize to use for the entries */
    private int itemSize = 0;

    /** The spanCount value to use for the grid entries */
    private int spanCount = 0;

    /** The type of layout this recycler view is to render: 0 for a list, 1 for a grid */
    private int layoutType = 1;

    /**
     * Set to 2 before a storage permission request; the rationale dialog's OK handler reads it,
     * and onRequestPermissionsResult only handles code 2.
     */
    int permissionRequestCode;

    /**
     * Position picked for the wallpaper. It is saved in onSaveInstanceState and restored in
     * onCreate, so it still holds the right value when the permission result arrives after the
     * activity was recreated.
     */
    private int selectedPosition;

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery105181_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Opens the detail activity for the clicked photo.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity class is loaded by name; if it cannot be found, the click is
            // silently ignored.
            Class activityClass = Class.forName("com.QuabeNo.bullandro.Gallery105181_Content");
            @SuppressWarnings("unchecked")
            Intent intent = new Intent(this, activityClass);
            // With CLEAR_TOP, an existing instance of the detail activity in the task brings it to
            // the front and drops the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity reads the photo index from the "index_position" extra.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {
            // Ignore
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fresh start has no bundle, so selectedPosition keeps its default of 0.
        if (bundle != null) {
            selectedPosition = bundle.getInt("selectedPosition");
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on every creation and paired with the unregister call in onDestroy, so each
        // instance holds exactly one registration.
        registerReceiver(wallpaperChangedReceiver, filter);
        if (themeStyle == -1) {
            themeStyle = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery105181_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Size the entries so that at least three fit across the shorter side of the screen
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the shorter screen side. For a 1920x1080 landscape display
            // this gives min(640, 360) = 360.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Number of whole cells that fit across the width. In the example, 1920 / 360 = 5.
            spanCount = display.getWidth() / itemSize;
            // The double division detects a remainder. Here 5 < 5.33, so the count rounds up to 6,
            // and the cells shrink to fill the row instead of leaving a gap.
            if (spanCount < (double) display.getWidth() / itemSize) {
                spanCount++;
            }
            // Recomputed so that spanCount cells cover the width. In the example, 1920 / 6 = 320.
            // A 1080-wide portrait screen gives 360, 3 columns and 360 again.
            itemSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager manager;
            // layoutType is fixed at 1, so a grid is used. GridLayoutManager is a
            // LinearLayoutManager, which is why one variable type serves both cases.
            switch (layoutType) {
                case 0:
                    manager = new LinearLayoutManager(this);
                    break;
                case 1:
                    manager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    manager = new LinearLayoutManager(this);
                    break;
            }
            layoutManager = manager;
            recyclerView.setLayoutManager(layoutManager);
            // Each cell is sized to itemSize square, and this activity receives the clicks.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad is loaded here and again whenever a delayed ad load is triggered.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets the content view to this application's main activity layout file.
     */
    @Override
    protected void setContentView() {
        // The layout is expected to contain R.id.recycler and R.id.contentAdLayout, which onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Inflates the menu; this adds items to the action bar if it is present.
     *
     * @param menu the options menu in which you place your items
     * @return <code>true</code> if the menu is to be displayed
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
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
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Initialization of the data adapter, for creating and binding the view holders to the custom
     * view types.
     */
    public static final class PhotoAdapter extends android.support.v7.widget.RecyclerView.Adapter {
        /**
         * Obtained once in the constructor and used for every bind.
         */
        private ImageLoader imageLoader = null;
        /**
         * Names used for thumbnails. Positions from this list are later used to index the separate
         * photo_files array in assetPath, so that array must be at least as long as this one.
         */
        int arrayRes = R.array.Gallery105181_photo_index_files;
        private final LayoutInflater inflater;

        Resources resources;
        String[] photoNames;

        private int itemSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int itemSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            photoNames = resources.getStringArray(arrayRes);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // The item count is fixed when the adapter is built, from the resource array.
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            // Binding is skipped when the entry layout has no thumbnail view.
            if (photoViewHolder == null || photoViewHolder.thumbnail == null) {
                return;
            }
            // Builds the asset path. For example, a name "a.jpg" becomes
            // "Gallery105181/gallery_673812_656757_105181/a.jpg".
            final String resourceName = String.format("Gallery105181/gallery_673812_656757_105181/%s", photoNames[position]);
            ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoViewHolder.thumbnail, resourceName);
            // The view is tagged with the name it is waiting for. If loadImage returns a drawable
            // at once, the image is shown and the tag cleared; otherwise the callback, which holds
            // the same name, is left to deliver it.
            photoViewHolder.thumbnail.setTag(resourceName);

            BitmapDrawable imageDrawable = imageLoader.loadImage(resourceName, imageLoadCallback);
            if (imageDrawable != null) {
                photoViewHolder.thumbnail.setImageDrawable(imageDrawable);
                photoViewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // A fresh entry is inflated for each holder and given the cell size and click
            // listener.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, itemSize, clickListener);
        }

        public static final class PhotoViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener listener;

            ImageView thumbnail = null;

            /**
             * Clicks always go to the listener. A context menu is attached only when at least one
             * action is enabled, so an empty menu is never shown.
             */
            public PhotoViewHolder(View view, int itemSize, PhotoClickListener clickListener) {
                super(view);
                listener = clickListener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces a square cell of itemSize on each side.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The holder's current adapter position is passed on unchanged as the photo
                    // index.
                    int index = getAdapterPosition();
                    listener.onItemClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the item id of every entry, so
                // onContextItemSelected knows which photo was long-pressed. If the holder has no
                // position, this is NO_POSITION, which is handed back to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1 sets the wallpaper, group 3 shares the photo
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE,
                             R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a pending wallpaper request survive recreation, for example a rotation while the
        // permission dialog is shown.
        outState.putInt("selectedPosition", selectedPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by onCreateContextMenu.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group 1 sets the wallpaper and group 3 shares. Group 2 is consumed without action, and
        // any other group goes to the superclass.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Recorded before any request so the rationale dialog's OK handler asks with
                    // the code that onRequestPermissionsResult handles.
                    permissionRequestCode = 2;
                    selectedPosition = position;

                    // Check for WRITE_EXTERNAL_STORAGE permission
                    if (ContextCompat.checkSelfPermission(this,
                                                           Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // We do not have permission yet, so request it
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an alert explaining why we need the permission and request it once confirmed
                            String message =
                                    getString(R.string.file_save_permission_request);
                            // One listener serves both buttons. Only OK requests the permission;
                            // Cancel closes the dialog and no wallpaper is set.
                            DialogInterface.OnClickListener onOkButtonClick =
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE: // This is the 'OK' button
                                                    ActivityCompat.requestPermissions(Gallery105181.this, new String[]{
                                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    }, permissionRequestCode);
                                                    break;
                                            }
                                        }
                                    };
                            AlertDialog alert =
                                    new AlertDialog.Builder(this).
                                                setMessage(message).
                                                setPositiveButton(android.R.string.ok, onOkButtonClick).
                                                setNegativeButton(android.R.string.cancel, onOkButtonClick).
                                                create();
                            alert.show();
                            // Handled for now; the wallpaper is set later, from
                            // onRequestPermissionsResult, if the permission is granted.
                            return true;
                        }
                        // Request the permission immediately
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 2);
                        // The same code 2 is used here, so the result arrives at the case in
                        // onRequestPermissionsResult.
                        return true;
                    }
                    // We already have the required permissions, so set our wallpaper now
                    setWallpaper(selectedPosition);
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent;
                    // The photo is shared straight from the app's assets through a content URI
                    // built from the provider authority plus the asset path, without first being
                    // copied to storage. The type is always image/jpeg.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String assetPath = assetPath(position);
                    // An empty file entry yields no intent, so nothing is started and the event is
                    // still reported as handled.
                    if (assetPath != "") {
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.QuabeNo.bullandro.provider.FileAssetProvider/"
                                        + assetPath));
                        intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        intent = null;
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Handled groups consume the event even when no action ran.
        return true;
    }

    private Uri copyToPictures(int index, boolean isWallpaper) {
        final String assetPath = assetPath(index);
        File imageFile = null;
        if (assetPath != "") {
            // Uri.parse on the relative asset path is used only to take its last segment as the
            // file name.
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
                if (isWallpaper) {
                    if (fileName != null && fileName.contains(".")) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File destFolder;
                // FROYO and later ask the platform for the public Pictures directory; older builds
                // build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "How To Draw Naruto"
                    );
                } else {
                    destFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "How To Draw Naruto"
                    );
                }
                if (!destFolder.exists()) {
                    // The result of mkdirs is not checked; if the folder is missing, opening the
                    // output file fails with an IOException and null is returned below.
                    destFolder.mkdirs();
                }
                String destPath = destFolder.getAbsolutePath();
                if (destPath != null) {
                    destPath = uniqueFileUrl(destPath, fileName, extension);
                }
                Uri fileUri;
                if (destPath != null) {
                    fileUri = Uri.parse(destPath);
                    if (fileUri != null) {
                        imageFile = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }
                if (imageFile != null) {
                    try {
                        final AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
                        copyAsset(fd, imageFile);
                        // Asks the media scanner to index the new file. setWallpaper queries
                        // MediaStore for it afterwards and inserts a row itself if none is found
                        // yet.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(intent);
                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partly written file is removed so a failed copy leaves nothing behind.
                        imageFile.delete();
                        return null;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    private static String uniqueFileUrl(String folderPath, String fileName, String fileExtension) {
        String newFileName = fileName+fileExtension;
        int numExisting = 0;
        File checkFile = new File(folderPath, newFileName);
        while (checkFile.exists()) {
            newFileName = fileName + ++numExisting + fileExtension;
            checkFile = new File(folderPath, newFileName);
        }
        return "file://" + folderPath + File.separator + newFileName;
    }

    /**
     * Streams the asset into dest in 8 KB chunks until read returns -1. Both streams are closed in
     * finally, and any IOException is logged and rethrown to the caller.
     */
    private static void copyAsset(final AssetFileDescriptor afd, final File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            int len;
            while (true) {
                len = in.read(buf);
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }
        } catch(IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out!= null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Looks up the full-size file name at index in the photo_files array and prefixes the gallery
     * folder. An empty entry returns "", which callers use to skip the photo.
     */
    private String assetPath(int index) {
        String[] files = getResources().getStringArray(R.array.Gallery105181_photo_files);
        if (!"".equals(files[index])) {
            return "Gallery105181/gallery_673812_656757_105181/" + files[index];
        }
        return "";
    }

    /**
     * Sets the wallpaper in one of two ways. Builds before GINGERBREAD, unless the helper asks for
     * a chooser, stream the asset straight into WallpaperManager. All others copy the photo to
     * Pictures, find or create its MediaStore row, and offer an "attach data" chooser, falling
     * back to the helper or to the direct stream when no activity can handle it.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
        // Older devices set the wallpaper directly unless the chooser is to be used
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser(this)) {
            final String assetPath = assetPath(index);
            if (assetPath != "") {
                try {
                    // Set before the stream so the receiver toasts on the resulting broadcast. It
                    // is cleared on failure so a later, unrelated change does not trigger the
                    // toast.
                    wallpaperSetPending = true;
                    // try-with-resources closes the asset stream even when setStream throws.
                    try (final InputStream assetAsStream = getResources().getAssets().open(assetPath)) {
                        final WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(assetAsStream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ex) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
            Uri imageToSet = null;
            if (wallpaperEnabled) {
                final String assetPath = assetPath(index);
                if (assetPath != "") {
                    // wallpaperEnabled is true here, so the copy is named "wallpaper".
                    final Uri fileUri = copyToPictures(index, wallpaperEnabled);
                    if (fileUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    File imageFile = new File(fileUri.getPath());
                    final String path = imageFile.getAbsolutePath();

                    // Looks up an existing MediaStore row whose DATA column equals the copied
                    // file's path.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] {path}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // Builds the row's content URI from its id. For id 42 this is
                        // EXTERNAL_CONTENT_URI with "/42" appended.
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageToSet = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        imageToSet = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageToSet != null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                        // ATTACH_DATA with an image type lets the user pick which app sets the
                        // photo, for example as the wallpaper. Read and write grants let that app
                        // open the MediaStore URI.
                        intent.setDataAndType(imageToSet, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        final Intent chooser = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                        // Needed for starting the chooser outside the normal task flow.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // Thrown when no activity can handle the chooser. The helper's
                            // fallback wins; otherwise the asset is streamed into WallpaperManager
                            // directly.
                            if (WallpaperHelper.hasFallback(this)) {
                                WallpaperHelper.runFallback(this);
                                return;
                            }
                            // No chooser available, so set the wallpaper directly
                            try {
                                if (assetPath != "") {
                                    try {
                                        // As in the direct path, the flag lets the receiver
                                        // confirm success and is cleared on failure.
                                        wallpaperSetPending = true;
                                        try (final InputStream assetAsStream = getResources().getAssets().open(assetPath)) {
                                            final WallpaperManager wpm = WallpaperManager.getInstance(this);
                                            wpm.setStream(assetAsStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioEx) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Ignore
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handler for requestPermission commands
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the storage request for the wallpaper, is handled here; other codes go to
        // the superclass.
        switch (requestCode) {
            case 2: { // WRITE_EXTERNAL_STORAGE request response is # 2
                // A denied or empty result does nothing. A grant resumes with selectedPosition,
                // which onCreate restores if the activity was recreated meanwhile.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Task required the permission, and we now have needed permission - we can proceed
                    setWallpaper(selectedPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * An inner class, so it reads and clears the activity's own wallpaperSetPending.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Toasts only when this activity set the wallpaper through WallpaperManager, and
            // clears the flag so the toast appears once per change.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}

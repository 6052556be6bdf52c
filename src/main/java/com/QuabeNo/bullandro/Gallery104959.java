/*
 * Shows a gallery of photos bundled as app assets in a grid of square thumbnails (or a list).
 * Tapping a thumbnail opens a detail activity at that position, and a long press opens a context
 * menu to set the photo as wallpaper or share it. Before setting the wallpaper, the activity asks
 * for storage write permission. It then copies the asset into the public Pictures folder, finds or
 * creates a MediaStore entry for the copy, and offers a "Set as" chooser, falling back to a direct
 * WallpaperManager call. The chosen index and the pending-wallpaper flag are kept in fields,
 * because the permission result and the wallpaper-changed broadcast arrive later through separate
 * callbacks.
 */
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

public class Gallery104959 extends AndromoActivity implements PhotoClickListener {

    /**
     * Computed once when the class loads and shared by every instance; it gates both the wallpaper
     * context menu entry and setAsWallpaper.
     */
    static private boolean wallpaperEnabled = !Compat.isWallpaperDisabled();
    /**
     * Always true here, so the share entry is always added and always handled.
     */
    static private boolean shareEnabled = true;
    /**
     * Shared by all instances; isParentReachable delegates to it.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * -1 means not yet resolved; onCreate resolves it only once per instance.
     */
    int themeId = -1;
    private int lastIndex = -1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;

    /**
     * Set just before a direct wallpaper change and cleared on failure or by WallpaperReceiver, so
     * the success toast shows only for a change this activity started. The chooser path never sets
     * it, so no toast appears there.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // configuration params
    private int thumbSize = 0;
    /**
     * Number of grid columns, computed in onCreate from the display size.
     */
    private int spanCount = 0;
    /**
     * Selects the layout manager in onCreate: 0 for a list, 1 for a grid; any other value falls
     * back to a list.
     */
    private int layoutType = 1;

    /**
     * Request code given to the permission request when the rationale dialog's OK is pressed; it
     * is set to 2 so the result lands in the wallpaper case below.
     */
    int pendingPermissionCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper permission request. The callback carries no photo index, so it
        // resumes with selectedIndex, stored before the request was made. A denial or a cancelled
        // request with empty arrays does nothing.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, do wallpaper operation
                    setAsWallpaper(selectedIndex);
                }
                return;
            default:
                // Any other request code is handled by the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Index of the photo picked from the context menu; it is saved and restored with the instance
     * state, so a permission result arriving after recreation still targets the same photo.
     */
    private int selectedIndex;

    private Uri buildPhotoUri(int selectedIndex, boolean wallpaper) {
        String path = photoPath(selectedIndex);
        if(path=="") {
            return null;
        }
        Uri uri = Uri.parse(path);
        if(uri == null) {
            return null;
        }
        String fileName = uri.getLastPathSegment();
        String baseFileName = fileName;
        // lastIndexOf keeps only the final suffix, so "a.b.jpg" yields ".jpg"; a name without a
        // dot gets ".jpg".
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
        // Wallpaper exports always reuse the base name "wallpaper", so repeated sets produce
        // wallpaper, wallpaper1, wallpaper2 and so on.
        if(wallpaper) {
            baseFileName = "wallpaper";
            if(fileName!=null && fileName.contains(".")) {
                extension = fileName.substring(fileName.lastIndexOf("."));
            } else {
                extension = ".jpg";
            }
        } else {
            // Other exports keep the asset's own name unless it is empty, in which case they
            // become image.jpg.
            if(fileName==null || "".equals(fileName)) {
                baseFileName = "image";
                extension = ".jpg";
            }
        }

        File dir;
        // From API 8 on, the public Pictures directory is used; older releases build the same
        // location by hand under the external storage root.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
            dir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "How To Draw Naruto" );
        }
        else {
            dir = new File( Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "How To Draw Naruto" );
        }
        // Creates any missing parent folders. If the folder still cannot be made, opening the
        // output stream below throws, and the method returns null.
        if ( ! dir.exists() ) {
            dir.mkdirs();
        }

        fileName = dir.getAbsolutePath();
        if(fileName != null) {
            fileName = uniqueFileUri(fileName, baseFileName, extension);
        }
        Uri parsed = fileName!=null ? Uri.parse(fileName) : null;
        File exportFile = parsed!=null ? new File(parsed.getPath()) : null;

        if(exportFile!=null) {
            try {
                // openFd works only on assets stored uncompressed in the APK; otherwise it throws
                // an IOException, which leads to the null return below.
                AssetFileDescriptor fd = getResources().getAssets().openFd(path);
                copyAsset(fd, exportFile);
                // Asks the media scanner to index the new file, so setAsWallpaper can find it in
                // MediaStore. The scan runs asynchronously, which is why that method also inserts
                // a row itself.
                sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, parsed) );
            } catch(IOException e) {
                e.printStackTrace();
                // Removes a partly written copy so a broken file does not keep the name.
                exportFile.delete();
                return null;
            }
        }
        return parsed;
    }

    private static String uniqueFileUri(String dir, String baseFileName, String extension) {
        // let's assume dir exists by now
        String fileName = baseFileName + extension;
        File file = new File(dir, fileName);

        int counter = 0;
        while(file.exists()) {
            fileName = baseFileName + (++counter) + extension;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams the asset into exportFile in 8 KB chunks and closes both streams in finally.
     * IOExceptions are rethrown so the caller can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor fd, File exportFile) throws IOException {
        byte[] buffer = new byte[8192];
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(exportFile));
            int read;

            // read returns -1 at the end of the asset; only the bytes actually read are written,
            // because the last chunk is usually short.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch( IOException e ) {
            e.printStackTrace();
            throw(e);
        } finally {
            try {
                if(in!=null) {
                    in.close();
                }
                if(out!=null) {
                    out.close();
                }
            } catch( IOException e ) {
                e.printStackTrace();
                throw(e);
            }
        }
    }

    /**
     * Maps an adapter position to an asset path inside the gallery folder, using the photo_files
     * array. The adapter's thumbnails come from a separate array, so entry n here is used for
     * thumbnail n. An empty entry returns "", which callers treat as no photo. An index past the
     * end throws ArrayIndexOutOfBoundsException.
     */
    private String photoPath(int selectedIndex) {
        String[] photoArray = getResources().getStringArray(
                R.array.Gallery104959_photo_files);
        return !"".equals(photoArray[ selectedIndex ])
                ? ( "Gallery104959/gallery_673812_656757_104959/" + photoArray[ selectedIndex ] ) : "";
    }

    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int selectedIndex) {

        if( wallpaperEnabled ) {

            // older releases set the wallpaper directly
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser(this) ) {
                directWallpaperSet(selectedIndex);
                return;
            }

            if( wallpaperEnabled ) {

                String path = photoPath(selectedIndex);
                if(path=="") {
                    return;
                }

                // wallpaperEnabled is true at this point, so the export is named "wallpaper" plus
                // a counter.
                Uri photoUri = buildPhotoUri(selectedIndex, wallpaperEnabled);
                if(photoUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File photoFile = new File(photoUri.getPath());

                String filePath = photoFile.getAbsolutePath();
                // Looks up an existing MediaStore row whose DATA column matches the exported path;
                // the media scan may already have indexed it.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { filePath }, null);
                Uri photoContentUri;
                if( cursor != null && cursor.moveToFirst() ) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    photoContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
                } else if ( photoFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    photoContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                } else {
                    photoContentUri = null;
                }
                if( cursor != null ) {
                    cursor.close();
                }

                // If no content URI could be obtained, nothing further happens and no message is
                // shown.
                if(photoContentUri!=null) {

                    final Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(photoContentUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the app chosen in the chooser open the MediaStore URI.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        // If no activity can handle the chooser, WallpaperHelper's fallback runs
                        // when available; otherwise the wallpaper is set directly.
                        startActivity(chooserIntent);
                    } catch(ActivityNotFoundException ex) {

                        if( WallpaperHelper.hasFallback(this) ) {
                            WallpaperHelper.runFallback(this);

                        } else {
                            // Revert to direct wallpaper change.
                            try {
                                // A NullPointerException here is swallowed, leaving the wallpaper
                                // unchanged.
                                directWallpaperSet(selectedIndex);
                            } catch(NullPointerException npe) {
                                // nothing more can be done
                            }
                        }

                    }

                }
            }
        }
    }

    /**
     * Streams the asset to WallpaperManager. The pending flag is raised first, so the
     * wallpaper-changed broadcast produced by setStream shows the success toast. On an IOException
     * the flag is cleared and a failure toast appears. Try-with-resources closes the asset stream
     * in both cases.
     */
    private void directWallpaperSet(int selectedIndex) {
        String path = photoPath(selectedIndex);
        if(path=="") {
            return;
        }
        try {
            wallpaperSetPending = true;
            try (InputStream inputStream = getResources().getAssets().open(path)) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                wallpaperManager.setStream(inputStream);
            }
            getActivityTitleForAnalytics();
        } catch(IOException ex) {
            wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the detail activity class by name; if it is absent, the tap is ignored. CLEAR_TOP
     * reuses an existing detail instance, and "index_position" carries the tapped adapter
     * position.
     */
    @Override
    public void onItemClick(int position) {
        Class<?> detailActivityClass = null;
        try {
            detailActivityClass = Class.forName("com.QuabeNo.bullandro.Gallery104959_Content");
        } catch (ClassNotFoundException e) {
            return;
        }
        final Intent intent = new Intent(this, detailActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra( "index_position", position );
        ActivityLauncher.start(this, intent);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString( R.string.Gallery104959_activity_title );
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

    /**
     * Whether the parent screen can be reached is decided by the shared checker for the "material"
     * style.
     */
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Menu items built by PhotoViewHolder carry the adapter position as the item id and the action
     * as the group id: 1 for wallpaper, 3 for share. Group 2 is consumed without doing anything,
     * and unknown groups go to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        // NO_POSITION means the item had no bound position, so the event is left to the base
        // class.
        if( index == RecyclerView.NO_POSITION ) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if( wallpaperEnabled ) {

                    // The code and index are stored before the asynchronous permission flow,
                    // because onRequestPermissionsResult and the dialog listener read them back
                    // from these fields.
                    pendingPermissionCode = 2;
                    selectedIndex = index;

                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // If permission is already granted, the wallpaper is set at once.
                    if(permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        setAsWallpaper(index);
                    } else {

                        // When Android suggests showing a rationale, a dialog explains why; only
                        // its OK button goes on to request the permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener rationaleDialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery104959.this,
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            pendingPermissionCode);
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, rationaleDialogListener)
                                    .setNegativeButton(android.R.string.cancel, rationaleDialogListener)
                                    .create()
                                    .show();
                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    }

                }
                // The selection is reported as handled even when wallpaper support is off.
                return true;
            case 2:
                return true;
            case 3:
                if( shareEnabled ) {
                    Intent intent = null;
                    if( shareEnabled ) {
                        // The stream URI points at the app's FileAssetProvider authority followed
                        // by the asset path, so the receiving app reads the asset through that
                        // provider rather than from a copied file.
                        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String path = photoPath(index);
                        if(path != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.QuabeNo.bullandro.provider.FileAssetProvider/" + path));
                            intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    // intent stays null for an empty array entry, in which case no chooser is
                    // shown.
                    if( intent != null ) {
                        startActivity(intent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the index saved in onSaveInstanceState so a pending permission result still
        // uses it.
        if( savedInstanceState != null ) {
            selectedIndex = savedInstanceState.getInt("selectedIndex");
        }

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole life and unregistered in onDestroy; it only reacts
        // while wallpaperSetPending is set.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery104959_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if( recyclerView != null ) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter screen side. The column count is then rounded up
            // so the columns cover the full width, and the thumbnail is shrunk to fit exactly. For
            // example, at 1000x1920: min(333, 640) = 333, 1000/333 = 3, and 3 < 3.003, so there
            // are 4 columns of 250. At 1920x1080: 360, 1920/360 = 5 rounded up to 6, giving
            // thumbnails of 320.
            thumbSize = Math.min( display.getWidth() / 3, display.getHeight() / 3 );


            spanCount = display.getWidth() / thumbSize;
            if(spanCount < ( (double)display.getWidth()) / thumbSize) {
                spanCount++;
            }
            thumbSize = display.getWidth() / spanCount;

            // Every item has the same square size, so RecyclerView can skip measuring itself again
            // when contents change.
            recyclerView.setHasFixedSize(true);

            // 0 = list, 1 = grid
            switch( layoutType ) {
                case 0:
                    layoutManager = new LinearLayoutManager( this );
                    break;
                case 1:
                    layoutManager = new GridLayoutManager( this, spanCount );
                    break;
                default:
                    layoutManager = new LinearLayoutManager( this );
            }
            recyclerView.setLayoutManager( layoutManager );

            adapter = new PhotoAdapter( this, thumbSize, this );
            if( layoutType == 1 ) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration( new GridSpacingDecoration(this, 4.0F) );
            }
            recyclerView.setAdapter(adapter);

        }

        AdLoader.loadAd( this, findViewById(R.id.contentAdLayout) );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen photo index across recreation, such as a rotation during the permission
        // dialog.
        outState.putInt("selectedIndex", selectedIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Retries the ad load once the base class signals that loading was delayed.
        AdLoader.loadAd( this, findViewById(R.id.contentAdLayout) );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must contain R.id.recycler; otherwise onCreate skips all list setup.
        setContentView(R.layout.photo_index_main);
    }


    /**
     * An inner class, so it reads and clears the activity's flag; the success toast appears at
     * most once per direct set.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if( wallpaperSetPending ) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Reads the thumbnail file names once, from the photo_index_files array, when it is built; one
     * item is shown per entry, and images are loaded through the shared ImageLoader.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        private int thumbSize;
        private ImageLoader imageLoader = null;
        String[] photoFiles;
        Resources resources;
        int photoFilesArrayRes = R.array.Gallery104959_photo_index_files;

        public PhotoAdapter(final Context context, int thumbSize, PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayRes);
            this.thumbSize = thumbSize;
            this.clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if(photoHolder == null || photoHolder.thumbnail == null) {
                return;
            }

            // Uses the same asset folder prefix as photoPath.
            String url = "Gallery104959/gallery_673812_656757_104959/" + photoFiles[position];

            final ImageLoadCallback imageLoadCallback = new ImageLoadCallback( photoHolder.thumbnail, url );
            // The view is tagged with the URL before loading; if loadImage returns a drawable
            // right away, it is shown at once and the tag is cleared.
            photoHolder.thumbnail.setTag(url);
            BitmapDrawable drawable = imageLoader.loadImage( url, imageLoadCallback );
            if( drawable != null ) {
                photoHolder.thumbnail.setImageDrawable( drawable );
                photoHolder.thumbnail.setTag(null); // reset the tag so no further callbacks happen
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            Context context = viewGroup.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = inflater.inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder( view, thumbSize, clickListener );
        }


        /**
         * Handles the tap and the long-press menu for one thumbnail; the menu listener is
         * installed only when wallpaper or share is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;


            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if(wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if( thumbnail != null ) {
                    // Forces each thumbnail into a square of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }


            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The position is read at click time rather than bind time, so it reflects any
                    // rebinding since then.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Each item uses the position as its id and the action as its group;
                // onContextItemSelected decodes both. No item with group 2 is ever added here.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    menu.add(1, index,          0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }


        }

    }

}

/*
 * Shows a grid of photo thumbnails bundled as app assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as the wallpaper or share it. The adapter
 * reads thumbnail names from one string array, and each view holder sends taps and context-menu
 * choices back to the activity. In the menu, the group id picks the action and the item id carries
 * the adapter position. For a wallpaper, onContextItemSelected stores pendingItemId and requests
 * the storage permission if needed; onRequestPermissionsResult then resumes with setAsWallpaper,
 * which copies the asset to public storage and passes a MediaStore URI to a chooser, or uses
 * WallpaperManager directly. A receiver registered in onCreate and removed in onDestroy shows a
 * success toast while wallpaperSetPending is set.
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

public class Gallery105179 extends AndromoActivity
    implements PhotoClickListener {

  // Cache of whether sharing and setting wallpapers is enabled.
  private static boolean canShare = true;
  /**
   * Both flags are static so that PhotoViewHolder, a static nested class, can read them. This one
   * is computed once, when the class loads.
   */
  private static boolean canSetWallpaper = !Compat.isWallpaperDisabled();

  /**
   * Passed to requestPermissions and matched in onRequestPermissionsResult; results carrying any
   * other code go to the superclass.
   */
  private static final int REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION_FOR_SAVE = 0x2;

  /**
   * Created in onCreate only when the layout contains the recycler view.
   */
  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * A value of -1 means no theme has been resolved yet, so onCreate resolves it once.
   */
  int themeResId = -1;
  private int lastClickedPosition = -1;

  // How to lay out the gallery views.
  private static final int LINEAR_LAYOUT_MODE     = 0;
  /**
   * layoutType selects one of these in onCreate, and any other value falls back to the linear
   * layout.
   */
  private static final int GRID_LAYOUT_MODE       = 1;

  // Item waiting for the storage permission.
  private int pendingItemId;

  // Tells the user when the wallpaper is set.
  private boolean wallpaperSetPending = false;

  // Receive ACTION_WALLPAPER_CHANGED broadcasts.
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

  /**
   * Pixel width of one grid column, computed in onCreate and handed to the adapter, which makes
   * each thumbnail this size on both sides.
   */
  private int thumbnailSize = 0;
  private int spanCount = 0;
  /**
   * Set in the context-menu handler and read later by the rationale dialog's positive button when
   * it requests the permission.
   */
  int permissionRequestCode;
  /**
   * onCreate reads this to pick the layout manager and to decide whether to add grid spacing.
   */
  private int layoutType = GRID_LAYOUT_MODE;

  /**
   * Shared by every instance of the activity and used only by isParentReachable.
   */
  private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();

  @Override
  protected boolean isParentReachable() {
    // Asks the shared ParentChecker whether a parent screen can be reached, passing this activity
    // and the fixed key "material".
    return navigationHelper.isReachable(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray() {
    // The class names of possible parent screens come from a string array resource.
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  /**
   * Copies a photo to external storage so that it can be accessed by other apps,
   * e.g. to share it or set it as a wallpaper.
   *
   * @param index index of photo to copy out to external storage
   */
  private Uri exportPhotoToStorage(int index, boolean isWallpaper) {

    // An empty entry in the photo array yields "", and the method then returns null.
    String photoPath = getPhotoPath(index);
    File file = null;
    Uri externalUri = null;
    String uriFileName = "";
    String uriFileExtension = "";
    if (photoPath != "") {
      Uri uri = Uri.parse(photoPath);
      if (uri != null) {
        uriFileName = uri.getLastPathSegment();
        // The extension comes from the last path segment, so "flower.png" gives ".png" and a name
        // without a dot gives ".jpg".
        uriFileExtension = uriFileName.contains(".") ? uriFileName.substring(uriFileName.lastIndexOf(".")) : ".jpg";
        // For a wallpaper, the base name is replaced by "wallpaper" and the extension is kept, so
        // "flower.png" is exported as "wallpaper.png", or as "wallpaper1.png" if that name is
        // taken.
        if (isWallpaper) {
          if (uriFileName != null && uriFileName.contains(".")) {
            uriFileExtension = uriFileName.substring(uriFileName.lastIndexOf("."));
          } else {
            uriFileName = "image";
            uriFileExtension = ".jpg";
          }
          uriFileName = "wallpaper";
        } else {
          // For sharing, the original name is kept, and an empty name becomes "image.jpg".
          if (uriFileName == null || "".equals(uriFileName)) {
            uriFileName = "image";
            uriFileExtension = ".jpg";
          }
        }
        File mediaStorageDir;

        // Froyo and later ask for the public Pictures directory; older builds put together the
        // same path by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "How To Draw Naruto");
        } else {
          mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator
              + "Pictures" + File.separator + "How To Draw Naruto");
        }
        // mkdirs result is not checked. If the folder cannot be created, the copy below fails with
        // an IOException and null is returned.
        if (!mediaStorageDir.exists()) {
          mediaStorageDir.mkdirs();
        }

        String dirPath = mediaStorageDir.getAbsolutePath();
        if (dirPath != null) {
          // Pick a file name that is not taken yet.
          dirPath = buildUniqueFileUri(dirPath, uriFileName, uriFileExtension);
        }
        if (dirPath != null) {
          externalUri = Uri.parse(dirPath);
          if (externalUri != null) {
            file = new File(externalUri.getPath());
          }
        }
        if (file != null) {
          try {
            // openFd only works on assets stored uncompressed in the APK. For any other asset it
            // throws, the copy is skipped, and the caller receives null.
            AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
            copyAssetToFile(afd, file);
            // Asks the media scanner to index the new file. setAsWallpaper looks the file up in
            // MediaStore later and inserts a row itself if the scan has not added one yet.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalUri));
          } catch (IOException e) {
            e.printStackTrace();
            // Deletes the partial file and nulls the URI, so callers see the copy as failed and
            // show their error toast.
            file.delete();
            externalUri = null;
          }
        }
      }
    }
    // Null when the photo path is empty or the copy failed. Otherwise the target URI is returned.
    return externalUri;
  }

  private static String buildUniqueFileUri(String dirPath, String baseName, String extension) {
    int count = 0;
    String next = baseName + extension;
    File newFile = new File(dirPath, next);
    while (newFile.exists()) {
      count++;
      next = baseName + count + extension;
      newFile = new File(dirPath, next);
    }
    return "file://" + dirPath + File.separator + next;
  }

  /**
   * Copies the whole asset in 8 KiB chunks. Any IOException is logged and rethrown, so
   * exportPhotoToStorage can delete the target and return null.
   */
  private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {

    InputStream is = null;
    OutputStream os = null;

    try {
      final byte[] buf = new byte[8192];

      is = new BufferedInputStream(afd.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(destFile));

      int c;
      // read returns -1 at the end of the stream; only the c bytes actually read are written,
      // because the last chunk is usually partial.
      while ((c = is.read(buf)) != -1) {
        os.write(buf, 0, c);
      }

    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      // Closing the buffered output flushes its remaining bytes, so a write failure at this point
      // also surfaces as an IOException.
      try {
        if (is != null) {
          is.close();
        }
        if (os != null) {
          os.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Reads the full-size photo array on every call, and the index must be within its bounds. An
   * entry "a.jpg" becomes "Gallery105179/gallery_673812_656757_105179/a.jpg"; an empty entry
   * returns "".
   */
  private String getPhotoPath(int index) {
    Resources resources = getResources();
    String[] photos = resources.getStringArray(R.array.Gallery105179_photo_files);
    String photoPath = "";
    if (!"".equals(photos[index])) {
      photoPath = "Gallery105179/gallery_673812_656757_105179/" + photos[index];
    }
    return photoPath;
  }

  /**
   * On API level 9 and above, or where supported, copies the photo to external storage and launches
   * Intent.ACTION_ATTACH_DATA; otherwise sets the wallpaper directly through WallpaperManager.
   */
  private void setAsWallpaper(int index) {
    // Does nothing at all when setting the wallpaper is disabled.
    if (canSetWallpaper) {
      // On Gingerbread and later, or when the helper asks for the chooser, the photo is exported
      // and offered through a chooser; otherwise the else branch streams the asset straight into
      // WallpaperManager.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser(this)) {
        if (canSetWallpaper) {

          String photoPath = getPhotoPath(index);
          if (photoPath != "") {

            // Copy the image to external storage, where the wallpaper framework can access it.
            Uri externalUri = exportPhotoToStorage(index, canSetWallpaper);
            if (externalUri == null) {
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              return;
            }

            // externalUri is a file URI; its absolute path is the key used to find the image in
            // MediaStore's DATA column.
            File file = new File(externalUri.getPath());
            String filePath = file.getAbsolutePath();

            // Set or send the wallpaper.
            Uri contentUri;
            // Looks for an existing MediaStore row whose DATA column equals the exported file's
            // path.
            Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

            // A row was found, so the content URI is built from its _ID; for example, id 42 gives
            // EXTERNAL_CONTENT_URI/42.
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
              contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, filePath);
              contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
              // With no row and no file, contentUri stays null and nothing is launched.
              contentUri = null;
            }
            if (cursor != null) {
              cursor.close();
            }

            if (contentUri != null) {
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(contentUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              Intent chooserIntent = Intent.createChooser(
                  intent, getString(R.string.set_as_chooser_title));
              chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try {
                startActivity(chooserIntent);
              } catch (ActivityNotFoundException e) {
                // Fall back to WallpaperManager if appropriate.
                if (WallpaperHelper.hasFallback(this)) {
                  WallpaperHelper.runFallback(this);
                } else {
                  try {
                    if (photoPath != "") {
                      try {
                        // The flag is set before setStream so that the WALLPAPER_CHANGED broadcast
                        // which follows shows the success toast; it is cleared again on failure.
                        wallpaperSetPending = true;
                        // try-with-resources closes the asset stream whether or not setStream
                        // succeeds.
                        try (InputStream resourceAsStream = getResources().getAssets().open(photoPath)) {
                          WallpaperManager.getInstance(this).setStream(resourceAsStream);
                        }
                        getActivityTitleForAnalytics();
                      } catch (IOException e1) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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
      } else {
        // The direct path: the asset is streamed into WallpaperManager without being copied to
        // external storage.
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
          try {
            wallpaperSetPending = true;
            try (InputStream resourceAsStream = getResources().getAssets().open(photoPath)) {
              WallpaperManager.getInstance(this).setStream(resourceAsStream);
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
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
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Shows a toast only after a direct WallpaperManager call made by this activity. It clears the
   * flag, so later wallpaper changes show no toast.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores the photo that was waiting for permission, so a result delivered after the activity
    // is recreated still targets it.
    if (savedInstanceState != null) {
      pendingItemId = savedInstanceState.getInt("pendingItemId");
    }
    // Register receiver for when wallpaper is picked.
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy; the two calls must stay paired.
    registerReceiver(wallpaperReceiver, intentFilter);
    if (themeResId != -1) {
      // already set, do nothing
    } else {
      // Resolves the theme only when no theme is set yet.
      themeResId = ThemeResolver.resolve(this);
    }
    // set the title in the toolbar/action bar/app bar
    setToolbarTitle(R.string.Gallery105179_activity_title);
    recyclerView = findViewById(R.id.recycler);

    // Set the number of columns based on the display size.
    if (recyclerView != null) {
      Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Start from the smaller of a third of the width and a third of the height.
      thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);

      // Worked example: on a 1920x1080 landscape display, the starting size is min(640, 360) =
      // 360, and 1920 / 360 = 5 columns.
      spanCount = display.getWidth() / thumbnailSize;
      // Rounds the column count up when the width is not an exact multiple. In the example, 5 <
      // 5.33, so there are 6 columns.
      if (spanCount < (double)display.getWidth()/thumbnailSize) {
        spanCount++;
      }
      // Shrinks the columns to fill the width; in the example, 1920 / 6 = 320 px. Integer division
      // can leave a few pixels over.
      thumbnailSize = display.getWidth()/spanCount;

      recyclerView.setHasFixedSize(true);

      switch (layoutType) {
        case GRID_LAYOUT_MODE:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        case LINEAR_LAYOUT_MODE:
          layoutManager = new LinearLayoutManager(this);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
      }
      recyclerView.setLayoutManager(layoutManager);

      // Passes the activity as click listener, so thumbnail taps reach onItemClick.
      adapter = new PhotoAdapter(this, thumbnailSize, this);
      if (layoutType == GRID_LAYOUT_MODE) {
        // Spacing of 4.0 is added only in grid mode.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
      }

      recyclerView.setAdapter(adapter);
    }
    // load ads into the content ad layout
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // load ads into the content ad layout
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id holds the adapter position set in onCreateContextMenu, and the group id picks
    // the action.
    int index = item.getItemId();
    if (index != RecyclerView.NO_POSITION) {
      switch (item.getGroupId()) {
        // Group FIRST is the wallpaper entry.
        case Menu.FIRST: {
          if (canSetWallpaper) {
            // Request the External Storage permission last since it shouldn't be shown except in this context.
            permissionRequestCode = REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION_FOR_SAVE;
            // Remembers the photo so it survives the permission flow and activity recreation.
            pendingItemId = index;
            if (ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

              // When Android suggests a rationale, a dialog is shown first. Only its OK button
              // requests the permission; Cancel just dismisses it and leaves pendingItemId as it
              // was.
              if (ActivityCompat.shouldShowRequestPermissionRationale(
                  this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery105179.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestCode);
                        return;
                      default:
                        return;
                    }
                  }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, continueListener).setNegativeButton(android.R.string.cancel, continueListener).create().show();
              } else {
                // The answer arrives in onRequestPermissionsResult, which resumes with
                // pendingItemId.
                ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION_FOR_SAVE);
                return true;
              }
            } else {
              // The permission is already granted, so the wallpaper is set at once.
              setAsWallpaper(pendingItemId);
            }
          }
          return true;
        }
        // This group is consumed with no action; onCreateContextMenu adds no entry with this group
        // id.
        case Menu.FIRST + 1: {
          return true;
        }
        case Menu.FIRST + 2: {
          // Sharing points EXTRA_STREAM at the app's asset provider authority plus the asset path,
          // so the receiving app reads the asset directly and nothing is exported here.
          if (canShare) {
            Intent shareIntent = null;
            if (canShare) {
              Intent sendIntent = new Intent(Intent.ACTION_SEND);
              sendIntent.setType("image/jpeg");
              String photoPath = getPhotoPath(index);
              if (photoPath != "") {
                sendIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("content://com.QuabeNo.bullandro.provider.FileAssetProvider/" + photoPath));
                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
              }
            }
            // If the path is empty, no chooser is built and the item still counts as handled.
            if (shareIntent != null) {
              startActivity(shareIntent);
              return true;
            }
          }
          return true;
        }
        default: {
          return super.onContextItemSelected(item);
        }
      }
    } else {
      return super.onContextItemSelected(item);
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode != REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION_FOR_SAVE) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    // Only a grant resumes the wallpaper. A denial, or an empty result array from a cancelled
    // request, does nothing.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      setAsWallpaper(pendingItemId);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved so that onCreate can restore it after recreation.
    outState.putInt("pendingItemId", pendingItemId);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    // The activity title string is reported to analytics.
    return getString(R.string.Gallery105179_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  /**
   * Opens the detail screen for the clicked photo.
   *
   * @param index the Photo clicked, passed on to the detail screen
   */
  @Override
  public final void onItemClick(int index) {

    // The detail class is loaded by name at run time, and if it is absent the tap does nothing.
    // The position travels as "index_position", and CLEAR_TOP reuses an existing detail screen
    // already in the task.
    Class detailClass = null;
    try {
      detailClass = Class.forName("com.QuabeNo.bullandro.Gallery105179_Content");
      Intent intent = new Intent(this, detailClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", index);
      ActivityLauncher.start(this, intent);
    } catch (ClassNotFoundException cnfe) {
      // do nothing
    }
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  //////////////////////////////////////////////////////////////////////
  ///// RecyclerView.Adapter that handles generating views in recycled view holders,
  //////////////////////////////////////////////////////////////////////
  public static final class PhotoAdapter
      extends RecyclerView.Adapter {

    /**
     * A shared loader from getInstance; loadImage either returns a cached drawable or fetches the
     * image in the background and reports through the callback.
     */
    private ImageLoader imageLoader = null;

    private final LayoutInflater inflater;

    /**
     * Thumbnails come from this array, while full-size photos come from Gallery105179_photo_files;
     * both are read with the same position.
     */
    int arrayResId = R.array.Gallery105179_photo_index_files;

    Resources resources;
    private PhotoClickListener clickListener;

    String[] photoFiles;
    private int thumbnailSize;

    public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
      inflater = LayoutInflater.from(context);
      imageLoader = ImageLoader.getInstance(context);
      resources = context.getResources();
      // Read once at construction, so the item count never changes afterwards.
      photoFiles = resources.getStringArray(arrayResId);
      this.thumbnailSize = size;
      clickListener = listener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder thisHolder = (PhotoViewHolder) holder;
      if (thisHolder != null && thisHolder.thumbnail != null) {
        // Check to see if it's already stored in imageLoader cache
        final ImageLoadCallback imageLoadCallback =
            new ImageLoadCallback(thisHolder.thumbnail, "Gallery105179" + "/gallery_673812_656757_105179/" + photoFiles[position]);
        // Set a tag with the path so we know what async request we should apply when complete
        thisHolder.thumbnail
            .setTag("Gallery105179" + "/gallery_673812_656757_105179/" + photoFiles[position]);
        final String imagePath = "Gallery105179" + "/gallery_673812_656757_105179/" + photoFiles[position];
        // If no cache available, start an asynchronous image fetch with callback
        BitmapDrawable drawable = imageLoader.loadImage(
            imagePath, imageLoadCallback);
        // If no cache available, will get null drawable; so set callback and wait.
        if (drawable != null) {
          thisHolder.thumbnail.setImageDrawable(drawable);
          // lets the ImageLoadCallback know it doesn't need to apply image
          thisHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Each holder inflates its own grid entry without attaching it; RecyclerView attaches it.
      View photoView = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(photoView, thumbnailSize, clickListener);
    }

    //////////////////////////////////////////////////////////////////////
    ///// VIEWHOLDER CLASS
    //////////////////////////////////////////////////////////////////////
    public final static class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {

      private PhotoClickListener clickListener;

      ImageView thumbnail = null;

      /**
       * The static flags are read when each holder is built, and the context-menu listener is
       * attached only if at least one action is enabled.
       */
      public PhotoViewHolder(View itemView, int size, PhotoClickListener listener) {
        super(itemView);
        clickListener = listener;
        itemView.setOnClickListener(this);

        if (canSetWallpaper || canShare) {
          itemView.setOnCreateContextMenuListener(this);
        }

        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Forces each thumbnail to a square thumbnailSize by thumbnailSize.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
          thumbnail.setLayoutParams(layoutParams);
        }
      }

      @Override
      public final void onClick(View v) {
        if (clickListener != null) {
          // The position can be RecyclerView.NO_POSITION while adapter data is being updated, and
          // it is passed on unchanged.
          int position = getAdapterPosition();
          clickListener.onItemClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v,
          ContextMenu.ContextMenuInfo menuInfo) {
        // The position is stored as the menu item id, and onContextItemSelected reads it back
        // through getItemId.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
          // The group ids FIRST and FIRST + 2 must match the cases in onContextItemSelected.
          menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
          menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }
}

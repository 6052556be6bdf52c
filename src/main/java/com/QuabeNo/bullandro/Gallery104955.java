/*
 * Shows a grid of bundled image assets as square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set the photo as wallpaper or share it. PhotoAdapter
 * builds each cell from one string array, while getPhotoPath turns a position into an asset path
 * from a second array for export, sharing and wallpaper work. Setting a wallpaper first makes sure
 * write-storage permission is granted, keeping the chosen position in selectedPosition so
 * onRequestPermissionsResult can continue after the grant. It then either streams the asset
 * straight to WallpaperManager or copies it to the public Pictures folder and offers an
 * ACTION_ATTACH_DATA chooser. wallpaperPending ties a direct wallpaper write to WallpaperReceiver,
 * which shows the success toast.
 */
package com.QuabeNo.bullandro;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery104955 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Computed once per process from Compat. It controls both the wallpaper context-menu entry and
	 * every path through setAsWallpaper.
	 */
	private static boolean canSetWallpaper = !Compat.isWallpaperDisabled();
	/**
	 * Controls the share menu entry. Together with canSetWallpaper it also decides whether cells
	 * get a context-menu listener at all.
	 */
	private static boolean canShare = true;

	/**
	 * Shared by every instance and used only by isParentReachable.
	 */
	private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();

	/**
	 * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
	 * by the next wallpaper-changed broadcast, so the success toast appears only for writes made
	 * here.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or
	 * unregisterReceiver throws for a receiver that was never registered.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Worked out in onCreate from the display size and passed to PhotoAdapter as the square
	 * thumbnail edge.
	 */
	private int columnWidth = 0;

	private int spanCount = 0;

	// 0 = list, 1 = grid
	private int layoutType = 1;

	/**
	 * -1 means not yet resolved. onCreate resolves it once through ThemeResolver.
	 */
	int themeResId = -1;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter photoAdapter;

	/**
	 * Set to 2 before any permission request, which is the value onRequestPermissionsResult
	 * matches.
	 */
	int permissionRequestCode;
	/**
	 * The photo position that is waiting for a wallpaper permission grant. It is saved and
	 * restored through the instance state, so recreating the activity while the dialog is open
	 * does not lose it.
	 */
	private int selectedPosition;

	private Uri exportToPictures(int position, boolean forWallpaper) {
		Uri photoUri = null;
		String photoAssetPath = getPhotoPath(position);
		String fileName, fileExt;
		Uri exportedFileUri = null;
		File exportedFile = null;

		if (photoAssetPath != "") {
			photoUri = Uri.parse(photoAssetPath);
		}

		if (photoUri != null) {
			fileName = photoUri.getLastPathSegment();
			// The extension keeps its leading dot. A name with no dot gets ".jpg".
			fileExt = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";

			if (forWallpaper) {
				if ((fileName != null) && (fileName.contains("."))) {
					fileExt = fileName.substring(fileName.lastIndexOf("."));
					fileName = "wallpaper";
				} else {
					fileExt = ".jpg";
					fileName = "wallpaper";
				}
			} else {
				if ((fileName == null) || ("".equals(fileName))) {
					fileExt = ".jpg";
					fileName = "image";
				}
			}

			File exportDir = null;
			// FROYO and later ask the platform for the public Pictures directory. Older versions
			// build the same path from the external storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				exportDir = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "How To Draw Naruto");
			} else {
				exportDir = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator
						+ "How To Draw Naruto");
			}

			// The result of mkdirs is not checked. If the folder is missing, opening the output
			// stream in copyAssetToFile throws IOException, which the catch below handles.
			if (!exportDir.exists()) {
				exportDir.mkdirs();
			}

			String exportPath = exportDir.getAbsolutePath();
			if (exportPath != null) {
				exportPath = uniqueFileUri(exportPath, fileName, fileExt);
			}

			if (exportPath != null) {
				exportedFileUri = Uri.parse(exportPath);
			}

			if (exportedFileUri != null) {
				exportedFile = new File(exportedFileUri.getPath());
			}

			if (exportedFile != null) {
				try {
					// AssetManager.openFd only works for assets stored uncompressed in the
					// package. A compressed asset throws FileNotFoundException, an IOException,
					// and ends in the cleanup branch.
					copyAssetToFile(getResources().getAssets().openFd(
							photoAssetPath), exportedFile);
					// Asks the media scanner to index the new file. The scan runs asynchronously,
					// so setAsWallpaper also inserts a MediaStore row itself when its lookup finds
					// nothing.
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							exportedFileUri);
					sendBroadcast(mediaScanIntent);
				} catch (IOException e) {
					e.printStackTrace();
					// Removes the partly written file so no truncated image is left behind, and
					// returns null to tell the caller the export failed.
					exportedFile.delete();
					exportedFileUri = null;
				}
			}
		}

		return exportedFileUri;
	}

	/**
	 * Indexes Gallery104955_photo_files with positions that come from the adapter, which reads
	 * Gallery104955_photo_index_files. Both arrays must therefore share order and length, and a
	 * position out of range throws. An empty entry yields "", which callers treat as no photo.
	 * "a.jpg" becomes the asset folder prefix plus "/a.jpg".
	 */
	private String getPhotoPath(int position) {
		String[] photoFiles = this.getResources().getStringArray(
				R.array.Gallery104955_photo_files);

		String photoPath = "";
		if (!"".equals(photoFiles[position])) {
			photoPath = "Gallery104955/gallery_673812_656757_104955/"
					+ photoFiles[position];
		}

		return photoPath;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery104955_activity_title);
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
		return navigationHelper.isReachable(this, "material");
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
	 * Each menu item's id holds the adapter position and its group id holds the action, as set in
	 * onCreateContextMenu: 1 is wallpaper, 3 is share, and 2 is consumed with no action. A
	 * position of NO_POSITION is passed to super.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
		case 1:
			if (canSetWallpaper) {
				// Kept in fields because the permission result arrives later, in a separate
				// callback.
				permissionRequestCode = 2;
				selectedPosition = itemId;
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// When the user has denied the permission before, a dialog explains the
					// request. Only its OK button goes on to call requestPermissions.
					if (ActivityCompat.shouldShowRequestPermissionRationale(
							this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String dialogText = getString(R.string.file_save_permission_request);

						final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case DialogInterface.BUTTON_NEUTRAL:
									break;
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat
											.requestPermissions(
													Gallery104955.this,
													new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
													permissionRequestCode);
									break;

								case DialogInterface.BUTTON_NEGATIVE:
									break;
								}
							}
						};

						android.support.v7.app.AlertDialog.Builder permissionRequestDialog = new android.support.v7.app.AlertDialog.Builder(
								this);
						permissionRequestDialog.setMessage(dialogText)
								.setPositiveButton(android.R.string.ok, clickListener)
								.setNegativeButton(android.R.string.cancel, clickListener).create().show();
					} else {
						ActivityCompat.requestPermissions(this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								permissionRequestCode);
					}
				} else {
					// Permission is already granted, so the wallpaper is set at once.
					setAsWallpaper(selectedPosition);
				}
			}
			// Returns true, consuming the item, even when wallpaper setting is disabled.
			return true;

		case 2:
			return true;

		case 3:
			if (canShare) {
				if (canShare) {
					// Builds a content URI under the app's FileAssetProvider authority with the
					// asset path appended. The MIME type is always image/jpeg, whatever the file's
					// extension.
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					String photoPath = getPhotoPath(itemId);
					if (photoPath != "") {
						Uri shareableUri = Uri
								.parse("content://com.QuabeNo.bullandro.provider.FileAssetProvider/"
										+ photoPath);
						shareIntent.putExtra(Intent.EXTRA_STREAM, shareableUri);
						Intent chooserIntent = Intent
								.createChooser(
										shareIntent,
										getString(R.string.share_using));
						startActivity(chooserIntent);
						return true;
					}
				}
			}
			// An empty asset path also consumes the item without sharing anything.
			return true;

		default:
			return super.onContextItemSelected(item);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores a wallpaper position that was waiting for permission before the activity
			// was recreated.
			selectedPosition = savedInstanceState.getInt("selectedPosition");
		}
		// Listens for system wallpaper changes for the activity's whole life. The matching
		// unregister is in onDestroy.
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);
		if (themeResId == -1) {
			themeResId = ThemeResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery104955_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay();

			// The column width starts as a third of the shorter screen side. spanCount is
			// width/columnWidth rounded up, and columnWidth is then width/spanCount so the columns
			// fill the screen. For 1920x1080: min(640,360)=360, 1920/360=5.33 gives 6 columns of
			// 320.
			columnWidth = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);

			spanCount = (int) ((double) display.getWidth() / (double) columnWidth);
			if (spanCount < (double) display.getWidth()
					/ (double) columnWidth) {
				++spanCount;
			}

			columnWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			// layoutType is fixed at 1, a grid of spanCount columns. A value of 0, or any other
			// value, gives a single-column list.
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;

			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			// The activity is the click listener, so cell taps arrive in onItemClick.
			photoAdapter = new PhotoAdapter(this, columnWidth, this);

			// Spacing decoration with a value of 4.0F is added only in grid mode.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this,
						4.0F));
			}
			recyclerView.setAdapter(photoAdapter);
		}
		// Loads an ad into contentAdLayout. onDelayedAdLoad repeats the same call later.
		AdLoader.loadAd(this,
				findViewById(R.id.contentAdLayout));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate.
		outState.putInt("selectedPosition", selectedPosition);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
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

	/**
	 * Finds the detail activity by class name at run time and passes the tapped position as
	 * "index_position". If the class cannot be found, the tap does nothing.
	 */
	@Override
	public void onItemClick(int position) {
		Class<?> destinationActivity;

		try {
			destinationActivity = Class
					.forName("com.QuabeNo.bullandro.Gallery104955_Content");

			Intent contentIntent = new Intent(this, destinationActivity);

			// Prevent multiple instances of same activity from being created
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			contentIntent.putExtra("index_position", position);
			ActivityLauncher.start(this, contentIntent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Case 2 matches permissionRequestCode. It continues with selectedPosition, which may have
		// been restored from saved state. A denial, or an empty result from a cancelled request,
		// does nothing.
		switch (requestCode) {
		case 2: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(selectedPosition);
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}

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
		setContentView(R.layout.photo_index_main);
	}

    /**
     * Takes one of two routes. Before Gingerbread, when WallpaperHelper does not call for a
     * chooser, the asset is streamed straight into WallpaperManager. Otherwise it is exported,
     * given a MediaStore content URI and offered to other apps through an ACTION_ATTACH_DATA
     * chooser.
     */
    private void setAsWallpaper(int position) {

		if (!canSetWallpaper) {
			return;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser(this)) {
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				try {
					// Set before setStream so that the wallpaper-changed broadcast this write
					// causes shows the success toast. It is cleared again on IOException.
					wallpaperPending = true;
					try (InputStream photoAssetStream = getResources().getAssets()
							.open(photoPath)) {
						WallpaperManager wallpaperManager = WallpaperManager
								.getInstance(this);
						wallpaperManager.setStream(photoAssetStream);
					}
					getActivityTitleForAnalytics();
				} catch (IOException ex) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
				}
			}
		} else {

			if (!canSetWallpaper) {
				return;
			}

			String photoPath = getPhotoPath(position);
			if (photoPath != "") {

				// Export the asset to the pictures folder so other apps can use it as a wallpaper
				Uri exportedUri = exportToPictures(position, canSetWallpaper);
				if (exportedUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
					return;
				}
				File exportedFile = new File(exportedUri.getPath());
				final String exportedPath = exportedFile.getAbsolutePath();
				ContentResolver cr = getContentResolver();
				// Looks up an existing MediaStore row by its DATA column, which holds the file's
				// absolute path.
				String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
				String selection = MediaStore.Images.ImageColumns.DATA
						+ "=? ";
				String[] selectionArgs = new String[] { exportedPath };
				Cursor cursor = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, selection, selectionArgs, null);

				Uri imageFileUri = null;

				// When the file is already indexed, its content URI is the images collection URI
				// plus the row id. Id 42 gives EXTERNAL_CONTENT_URI/42.
				if (cursor != null && cursor.moveToFirst()) {
					int idColumnIndex = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					int uriId = cursor.getInt(idColumnIndex);
					imageFileUri = Uri.withAppendedPath(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(uriId));

				} else {

					// When the scanner has not indexed the file yet, a row is inserted with only
					// its path, and the returned URI is used instead.
					if (exportedFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, exportedPath);
						imageFileUri = getContentResolver()
								.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
					}
				}
				// Closes the cursor on both the found and the inserted branches.
				if (cursor != null) {
					cursor.close();
				}

				if (imageFileUri != null) {
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(imageFileUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					// These flags let the app chosen in the chooser read and write the content
					// URI.
					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(setAsIntent,
							getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
						if (WallpaperHelper.hasFallback(this)) {
							WallpaperHelper.runFallback(this);
						} else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream photoAssetStream = getResources().getAssets()
                                                .open(photoPath)) {
                                            WallpaperManager wallpaperManager = WallpaperManager
                                                    .getInstance(this);
                                            wallpaperManager.setStream(photoAssetStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex2) {
                            }
                        }

					}
				}
			}
		}
	}


    private static String uniqueFileUri(String basePath, String fileName, String fileExt) {
        int i = 0;
        File f = null;
        f = new File(basePath, fileName + fileExt);
        while (f.exists()) {
            f = new File(basePath, fileName + ++i + fileExt);
        }
        return "file://" + basePath + File.separator + f.getName();
    }

    /**
     * Copies the asset to outFile in 8 KB chunks until read returns -1. Both streams are closed in
     * finally. Any IOException is printed and rethrown, and one thrown while closing replaces any
     * earlier exception.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];

            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int sz = 0;
            while ((sz = in.read(buf)) != -1) {
                out.write(buf, 0, sz);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

	/**
	 * Reacts to every wallpaper-changed broadcast but shows the toast only while a direct write
	 * from this activity is pending. Clearing the flag limits it to one toast per write.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

	/**
	 * Supplies one cell per entry in Gallery104955_photo_index_files and loads each thumbnail
	 * through the shared ImageLoader. Every cell is a square whose edge is thumbnailSize.
	 */
	public static final class PhotoAdapter extends
			RecyclerView.Adapter {

		private ImageLoader imageLoader = null;
		private final LayoutInflater inflater;
		private int thumbnailSize = 0;
		String[] photoFiles;

		/**
		 * This thumbnail array is separate from the photo_files array that getPhotoPath reads.
		 * Positions in the two must line up.
		 */
		int photoIndexArrayId = R.array.Gallery104955_photo_index_files;

		Resources resources;

		private PhotoClickListener clickListener;

		public PhotoAdapter(Context context, int thumbnailSize,
				PhotoClickListener clickListener) {

			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();

			photoFiles = resources.getStringArray(photoIndexArrayId);
			this.thumbnailSize = thumbnailSize;

			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

			/*
			 * In ListView, when your layout scrolls back up, existing views are
			 * reused in the same order. If your convertView is already
			 * populated, ie. its tag contains information from a previous cell,
			 * you know you can reuse it without having to re-inflate the view
			 * and findViewById again. You can reset anything like visibility or
			 * text if you need to do so. On the other hand, RecyclerView does
			 * not do this, if your row cell has unpredictable height, Prior to
			 * this library RecyclerView would not be a viable drop-in
			 * replacement for ListView. Therefore there is no convertView
			 * parameter for onBindViewHolder in RecyclerView.Adapter. The only
			 * thing that you need to do differently in RecyclerView ListAdapter
			 * is return a ViewHolder instance in your onCreateViewHolder() and
			 * cast the received view argument in onBindViewHolder(). In other
			 * words, ViewHolder pattern is required.
			 */

			PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

			// The view's tag holds the requested asset path while a load may still be running.
			// When the loader returns a cached drawable right away, that drawable is applied and
			// the tag is cleared.
			if (holder != null) {

				if (holder.thumbnail != null) {

					String photoAssetPath = "Gallery104955/gallery_673812_656757_104955/"
							+ photoFiles[position];

					ImageLoadCallback callback = new ImageLoadCallback(
							holder.thumbnail, photoAssetPath);

					holder.thumbnail.setTag(photoAssetPath);

					BitmapDrawable bd = imageLoader.loadImage(photoAssetPath, callback);

					if (bd != null) {
						holder.thumbnail.setImageDrawable(bd);
						holder.thumbnail.setTag(null);
					}
				}
			}

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// Every cell inflates index_grid_entry, whether the layout is a list or a grid.
			View cell = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);
			return new PhotoAdapter.PhotoViewHolder(cell, thumbnailSize,
					clickListener);
		}

		/**
		 * Sends taps to the PhotoClickListener and builds the long-press menu. The menu listener
		 * is attached only when wallpaper or share is enabled.
		 */
		public static final class PhotoViewHolder extends
				RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {
			private PhotoClickListener clickListener;
			ImageView thumbnail = null;

			public PhotoViewHolder(View view, int thumbnailSize,
					PhotoClickListener clickListener) {
				super(view);

				this.clickListener = clickListener;
				view.setOnClickListener(this);

				if (canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					// The thumbnail is sized as a thumbnailSize square. The params type is
					// LinearLayout's, matching the parent in the cell layout.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(thumbnailSize,
							thumbnailSize);
					thumbnail.setLayoutParams(param);
				}
			}

			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					// getAdapterPosition can return NO_POSITION for a cell that is being removed.
					// That value is passed on to onItemClick unchanged.
					final int clickedItemPosition = getAdapterPosition();
					clickListener.onItemClick(clickedItemPosition);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The position goes in each item's id and the action code in its group id, 1 for
				// wallpaper and 3 for share. onContextItemSelected reads both back.
				final int clickedItemPosition = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, clickedItemPosition, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, clickedItemPosition, 0,
							R.string.photo_context_menu_share);
				}

			}
		}
	}
}

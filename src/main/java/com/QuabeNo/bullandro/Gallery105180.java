/*
 * Shows a grid of photo thumbnails from assets and lets the user open one in a detail screen, set
 * it as wallpaper, or share it. onCreate sizes square thumbnails from the display and builds a
 * PhotoAdapter whose view holders send taps to onItemClick and build a context menu in which the
 * item id is the adapter position. onContextItemSelected picks the action from the group id. The
 * wallpaper action stores selectedPosition and calls setAsWallpaper either at once or from
 * onRequestPermissionsResult once storage permission is granted. setAsWallpaper shares the
 * wallpaperPending flag with WallpaperReceiver, which shows a success toast on the next
 * wallpaper-changed broadcast.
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

public class Gallery105180 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Evaluated once when the class loads; when false, no wallpaper menu entry is added and
	 * setAsWallpaper does nothing.
	 */
	private static boolean canSetWallpaper = !Compat.isWallpaperDisabled();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * Read by the view holders together with canSetWallpaper; when both are false, no context menu
	 * listener is attached at all.
	 */
	private static boolean canShare = true;

	// Parent chain reachability checker
	private static AndromoActivity.ParentChecker parentReachability = new AndromoActivity.ParentChecker();

	// Runtime permission request status code
	private int permissionRequestCode;
	/**
	 * Position chosen for the wallpaper action, kept across the permission request round trip and
	 * saved in onSaveInstanceState so the grant callback acts on the same photo after recreation.
	 */
	private int selectedPosition;

	/**
	 * -1 means not yet resolved; onCreate fills it once through ThemeResolver.
	 */
	int themeResId = -1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set true just before a direct WallpaperManager write, so the receiver toasts only for
	 * changes this activity started; reset when the write fails.
	 */
	private boolean wallpaperPending = false;

	private int thumbnailSize = 0;
	private int columnCount = 0;

	/**
	 * Utility to export assets and provide the Uri.
	 */
	private Uri exportPhotoToPictures(int position, boolean isWallpaper) {
		final String assetPath = getAssetPath(position);
		Uri destinationUri = null;
		File destination = null;
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				// A name without a dot gets ".jpg" as its extension.
				String extension = fileName.contains(".") ? fileName.substring(fileName
						.lastIndexOf(".")) : ".jpg";
				if (isWallpaper) {
					if (fileName != null && fileName.contains(".")) {
						extension = fileName.substring(fileName
								.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						extension = ".jpg";
					}
				}
				File folder = null;
				// Before FROYO the public pictures directory call is not available, so the same
				// Pictures path is built by hand under the external storage root.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					folder = new File(Environment
							.getExternalStoragePublicDirectory(
									android.os.Environment.DIRECTORY_PICTURES),
							File.separator + "How To Draw Naruto");
				} else {
					folder = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator
							+ "How To Draw Naruto");
				}
				if (!folder.exists()) {
					folder.mkdirs();
				}
				String pictureFilePath = folder.getAbsolutePath();
				if (pictureFilePath != null) {
					pictureFilePath = uniqueFileUri(pictureFilePath, fileName,
							extension);
				}
				if (pictureFilePath != null) {
					destinationUri = Uri.parse(pictureFilePath);
					if (destinationUri != null) {
						destination = new File(destinationUri.getPath());
					}
				}
				if (destination != null) {
					try {
						copyStream(getResources().getAssets()
								.openFd(assetPath), destination);
						// Indexing the new file lets the MediaStore lookup in setAsWallpaper find
						// it by its DATA path.
						final Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								destinationUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// On a failed copy the partial file is removed, and a null result tells
						// the caller nothing was exported.
						destination.delete();
						destinationUri = null;
					}
				}
			}
		}
		return destinationUri;
	}

	private static String uniqueFileUri(String parentDir, String fileName,
			String extension) {
		String uniqueName = fileName + extension;
		File uniqueFile = new File(parentDir, uniqueName);
		int count = 0;
		while (uniqueFile.exists()) {
			count++;
			uniqueName = fileName + String.valueOf(count) + extension;
			uniqueFile = new File(parentDir, uniqueName);
		}
		return "file://" + parentDir + File.separator + uniqueName;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown so
	 * exportPhotoToPictures can delete the partial file.
	 */
	private static void copyStream(AssetFileDescriptor from, File to)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			final byte[] copyBuffer = new byte[8192];
			in = new BufferedInputStream(from.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(to));
			while (true) {
				int bytesRead = in.read(copyBuffer);
				if (bytesRead == -1) {
					break;
				}
				out.write(copyBuffer, 0, bytesRead);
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
	 * Maps a position to its asset path under the gallery folder. An empty entry in the resource
	 * array yields "", which callers treat as nothing to do. The position must be inside the
	 * array, otherwise indexing throws.
	 */
	private String getAssetPath(int whichOne) {
		Resources resources = this.getResources();
		final String[] assetNames = resources
				.getStringArray(R.array.Gallery105180_photo_files);
		if (!"".equals(assetNames[whichOne])) {
			return "Gallery105180/gallery_673812_656757_105180/" + assetNames[whichOne];
		} else {
			return "";
		}
	}

	/**
	 * Uses one of two strategies. Below GINGERBREAD, when WallpaperHelper reports no chooser, the
	 * asset stream is written straight to WallpaperManager. Otherwise the photo is exported,
	 * resolved to a MediaStore content Uri, and offered through an ACTION_ATTACH_DATA chooser so
	 * another app sets it.
	 */
	private void setAsWallpaper(int whichOne) {
		if (canSetWallpaper) {
			String assetPath = null;
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperHelper.useChooser(this)) {
				assetPath = getAssetPath(whichOne);
				if (assetPath != "") {
					try {
						// Set before setStream so that the wallpaper-changed broadcast finds it
						// already true.
						wallpaperPending = true;
						try (InputStream is = getResources().getAssets().open(assetPath)) {
							final WallpaperManager manager = WallpaperManager
									.getInstance(this);
							manager.setStream(is);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e1) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				} // asset path not empty
			} else {
				if (canSetWallpaper) {
					assetPath = getAssetPath(whichOne);
					if (assetPath != "") {
						String filePath = null;
						Uri fileUri = exportPhotoToPictures(whichOne,
								canSetWallpaper);
						if (fileUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG).show();
							return;
						}
						File localFile = new File(fileUri.getPath());
						filePath = localFile.getAbsolutePath();
						Uri imageUri = null;
						ContentResolver cr = getContentResolver();
						// Looks for an existing MediaStore row whose DATA column equals the
						// exported path. When one is found, its _ID is appended to the images Uri,
						// e.g. id 42 gives the external images Uri ending in /42.
						Cursor cursor = cr.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor
									.getInt(cursor
											.getColumnIndex(MediaStore.MediaColumns._ID));
							imageUri = Uri
									.withAppendedPath(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											String.valueOf(id));
						} else if (localFile.exists()) {
							// If the scanner has not indexed the file yet, a row holding only the
							// path is inserted so a content Uri still exists.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							imageUri = cr
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
						}
						if (cursor != null) {
							cursor.close();
						}
						if (imageUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The grants let the app that receives the intent open the content
							// Uri.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							}catch(ActivityNotFoundException e){
								if (WallpaperHelper.hasFallback(this)){
									WallpaperHelper.runFallback(this);
								}else{
									try {
										if (assetPath != "") {
					try {
						wallpaperPending = true;
						try (InputStream is = getResources().getAssets().open(assetPath)) {
							final WallpaperManager manager = WallpaperManager
									.getInstance(this);
							manager.setStream(is);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e1) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				} // asset path not empty
									}catch(NullPointerException npx){}			
								}
							}
						}
					}
				}

			}
		}
	}

	// implement the OnPhotoClickListener
	@Override
	public void onItemClick(int position) {
		try {
			// The detail activity is loaded by name; if the class cannot be found, the tap does
			// nothing. CLEAR_TOP reuses an existing instance, and index_position tells it which
			// photo to show.
			String className = "com.QuabeNo.bullandro.Gallery105180_Content";
			Class<?> activityClass = Class.forName(className);
			Intent intent = new Intent(this, activityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException cx) {
		}
	}

	/**
	 * PhotoAdapter
	 */
	public final static class PhotoAdapter extends
			RecyclerView.Adapter {
		private final LayoutInflater inflater;
		/**
		 * Thumbnails come from this index array, while getAssetPath reads the photo_files array.
		 * Both use the same folder prefix, and a position in one is used as a position in the
		 * other.
		 */
		int photoArrayRes = R.array.Gallery105180_photo_index_files;
		String[] photoNames;
		// lazy image loader
		private ImageLoader imageLoader = null;
		Resources resources;
		private int thumbSize;
		private PhotoClickListener clickListener;

		public PhotoAdapter(Context context, int thumbSize,
				PhotoClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.getInstance(context);
			this.resources = context.getResources();
			photoNames = resources.getStringArray(photoArrayRes);
			this.thumbSize = thumbSize;
			this.clickListener = listener;
		}

		@Override
		public int getItemCount() {
			// The grid has one cell for each entry in the index array.
			return photoNames.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if (photoViewHolder == null || photoViewHolder.thumbnail == null) {
				return;
			}
			// The view is tagged with the path before loading. The tag is cleared only when
			// loadImage returns a drawable at once; ImageLoadCallback receives the same view and
			// path for a later result.
			String iconPath = "Gallery105180/gallery_673812_656757_105180/" + photoNames[position];
			ImageLoadCallback cb = new ImageLoadCallback(
					photoViewHolder.thumbnail, iconPath);
			photoViewHolder.thumbnail.setTag(iconPath);
			final BitmapDrawable bmp = imageLoader.loadImage(
					iconPath, cb);
			if (bmp != null) {
				photoViewHolder.thumbnail.setImageDrawable(bmp);
				photoViewHolder.thumbnail.setTag(null);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup viewGroup, int viewType) {
			// Inflated against the parent for its layout params but not attached; RecyclerView
			// adds the view itself.
			View v = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			return new PhotoViewHolder(v, thumbSize, clickListener);
		}

		/**
		 * ViewHolder
		 * 
		 */
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public PhotoViewHolder(View itemView, int thumbnailSize,
					PhotoClickListener listener) {
				super(itemView);
				// The listener is the activity, so taps and context menu choices end up in
				// Gallery105180.
				this.listener = listener;
				// make itemView clickable
				itemView.setOnClickListener(this);
				// make itemView capable of creating context menu
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a square cell of thumbnailSize by thumbnailSize, the size computed in
					// onCreate from the display width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
							thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View v) {
				if (this.listener != null) {
					// The position can be RecyclerView.NO_POSITION while a layout is pending; it
					// is passed on unchanged.
					int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The menu item id carries the adapter position and the group id selects the
				// action; onContextItemSelected reads both back. If the position is NO_POSITION,
				// the item id is -1 and onContextItemSelected defers to the superclass.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(Menu.FIRST, position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(Menu.FIRST + 2, position, 0,
							R.string.photo_context_menu_share);
				}
			}
		}
	}

	private int lastIndex = -1;

	// layout style: 0 = linear list, 1 = grid
	private int layoutStyle = 1;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate, so a wallpaper request whose permission dialog outlives the
		// activity still targets the right photo.
		outState.putInt("selectedPosition", selectedPosition);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery105180_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	protected boolean isParentReachable() {
		return parentReachability.isReachable(this, "material");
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
	public boolean onContextItemSelected(MenuItem item) {
		// The local variable shadows the field; the field is assigned explicitly below only for
		// the wallpaper action.
		int selectedPosition = item.getItemId();
		if (selectedPosition == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
		case Menu.FIRST:
			if (canSetWallpaper) {
				// Stored so that the rationale dialog's OK button requests with the same code 2
				// that onRequestPermissionsResult handles.
				permissionRequestCode = 2;
				// save selected position
				this.selectedPosition = selectedPosition;
				// Without storage permission, a rationale dialog is shown when the system asks for
				// one, and its OK button requests the permission while Cancel does nothing.
				// Otherwise the permission is requested directly. In both cases the result arrives
				// in onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(
						Gallery105180.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(
							Gallery105180.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									// Show the system permission request
									// dialog
									ActivityCompat
											.requestPermissions(
													Gallery105180.this,
													new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
													permissionRequestCode);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									break;
								}
							}
						};
						new android.support.v7.app.AlertDialog.Builder(Gallery105180.this).setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener).create().show();
					} else {
						ActivityCompat.requestPermissions(
								Gallery105180.this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								2);
					}
				} else {
					// proceed if permission already granted
					setAsWallpaper(selectedPosition);
				}
			}
			return true;
		// No menu entry built in onCreateContextMenu uses this group; it is consumed without any
		// action.
		case (Menu.FIRST + 1):
			return true;
		case (Menu.FIRST + 2):
			if (canShare) {
				Intent intent = null;
				if (canShare) {
					// Shares through a content Uri made of the FileAssetProvider authority with
					// the asset path appended, so no export or storage permission is needed. The
					// type is "image/jpeg" whatever the file's extension.
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("image/jpeg");
					String imagePath = getAssetPath(selectedPosition);
					if (imagePath != "") {
						sendIntent
								.putExtra(
										Intent.EXTRA_STREAM,
										Uri.parse("content://com.QuabeNo.bullandro.provider.FileAssetProvider/"
												+ imagePath));
						intent = Intent.createChooser(sendIntent,
								getString(R.string.share_using));
					}
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}

	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		// check for the file save permission case
		case 2:
			// grantResults can be empty when the request is interrupted, so its length is checked
			// before indexing.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// if this succeeds now, the operation will be retried
				setAsWallpaper(selectedPosition);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the photo that a pending permission request refers to.
			selectedPosition = savedInstanceState.getInt("selectedPosition");
		}
		final IntentFilter filter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before the layout is set up, so any wallpaper change from this point on
		// reaches the receiver.
		registerReceiver(wallpaperReceiver, filter);
		// resolve the theme once if not set
		if (this.themeResId == -1) {
			this.themeResId = ThemeResolver.resolve(this);
		}
		// set title
		this.setToolbarTitle(R.string.Gallery105180_activity_title);
		// get recycler view reference
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// The thumbnail starts at a third of the shorter side, the column count is rounded up,
			// and the size is then recomputed to fill the width exactly. For a 1000x1500 display:
			// min(333, 500) = 333, 1000 / 333 = 3, 3 < 3.003 so 4 columns, and the thumbnail
			// becomes 1000 / 4 = 250.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			// set the view for improved performance
			recyclerView.setHasFixedSize(true);
			// pick the layout manager for the layout style
			switch (layoutStyle) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			// use a custom adapter
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			// apply item decorator for the grid layout
			if(layoutStyle == 1) {
				// Spacing is added only for the grid style; the linear list gets no decoration.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
			}
			recyclerView.setAdapter(adapter);
		}
		// load the ad banner
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// onDelayedAdLoad repeats this load into the same layout.
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// load the ad banner
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context ctx, Intent intent) {
			// display success message if wallpaper set
			if (wallpaperPending) {
				Toast.makeText(ctx,
						ctx.getString(R.string.wallpaper_set_successfully),
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}

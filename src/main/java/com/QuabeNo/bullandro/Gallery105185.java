/*
 * Shows a grid of photo thumbnails taken from packaged assets and lets the user open a photo, set
 * it as wallpaper or share it. onCreate sizes the thumbnails and columns from the display and
 * hands them to PhotoAdapter, whose ThumbnailHolder sends taps to onItemClick and builds a context
 * menu whose group id picks the action and whose item id carries the adapter position.
 * onContextItemSelected reads that position back; for wallpaper it first makes sure storage write
 * permission is granted, keeping the position in selectedPosition so onRequestPermissionsResult
 * and a recreated activity can resume. setAsWallpaper either streams the asset straight into
 * WallpaperManager or copies it to public storage via saveWallpaperFile, registers it with
 * MediaStore and offers a chooser. wallpaperPending is raised before a direct set and cleared by
 * WallpaperChangeReceiver, which shows the success toast.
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

public class Gallery105185 extends AndromoActivity implements PhotoClickListener
{
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor () {
		return false;
	}
	
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this,"material"); 
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString (R.string.Gallery105185_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public final void onItemClick (int position) {
		try {
			// The detail activity is looked up by name
			Class contentClass = Class.forName("com.QuabeNo.bullandro.Gallery105185_Content");
			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		}
		catch (ClassNotFoundException e) {
		}
	}
 
	/**
	 * Binds one thumbnail per entry of the photo index array, loading each image through the
	 * shared ImageLoader. It is static, so it reaches the activity only through the
	 * PhotoClickListener it is given.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
 		
 		/**
 		 * Thumbnail names come from this index array, while full-size paths in getPhotoPath come
 		 * from a separate photo files array under the same asset folder.
 		 */
 		int photoIndexArrayId = R.array.Gallery105185_photo_index_files;
		String[] photoFiles;
		Resources resources;
		private ImageLoader imageCache = null;

		/**
		 * A single grid cell. It reads the activity's static shareEnabled and wallpaperEnabled
		 * flags, so the context menu is attached only when at least one action is available.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
 			ImageView thumbnail = null;

			private PhotoClickListener clickListener;

			public ThumbnailHolder (View layoutView, int thumbnailSize, PhotoClickListener clickListener)
			{
				super (layoutView);
				this.clickListener = clickListener;
				layoutView.setOnClickListener (this);
				if (wallpaperEnabled || shareEnabled)
					layoutView.setOnCreateContextMenuListener (this);
			thumbnail = layoutView.findViewById (R.id.thumbnail);
			if (thumbnail != null)
				thumbnail.setLayoutParams (new LinearLayout.LayoutParams (thumbnailSize, thumbnailSize));
			}

			@Override
			public final void onClick (View v) {
				if (clickListener != null) {
					// The position is read at click time rather than bind time, so it stays
					// correct after items move.
					final int itemIndex = getAdapterPosition ();
					clickListener.onItemClick (itemIndex);
				}
			}

		@Override
			public final void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id, and the group id (1 wallpaper, 3
				// share) selects the action in onContextItemSelected.
				int itemIndex = getAdapterPosition();

				menu.setHeaderTitle (R.string.photo_context_menu_title);
				if (wallpaperEnabled)
					menu.add(1, itemIndex, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled)
					menu.add (3, itemIndex, 0, R.string.photo_context_menu_share);
			}
		}

 		private final LayoutInflater inflater;

		int thumbnailSize = 0;
		
		private PhotoClickListener clickListener;

		/**
		 * Reads the whole index array once; the array length fixes getItemCount for the adapter's
		 * lifetime.
		 */
		public PhotoAdapter (Context context, int thumbnailSize, PhotoClickListener clickListener) {
			inflater = LayoutInflater.from (context);
			imageCache = ImageLoader.getInstance (context);
			resources = context.getResources();
			photoFiles = resources.getStringArray (photoIndexArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			 View layoutView = LayoutInflater.from(parent.getContext())
                	.inflate(R.layout.index_grid_entry, parent, false);
        		return new ThumbnailHolder(layoutView, thumbnailSize, clickListener);
		}

		@Override
		public final void onBindViewHolder (final RecyclerView.ViewHolder holder, int photoIndex) {
			ThumbnailHolder entry = (ThumbnailHolder) holder;

			if (entry != null && entry.thumbnail != null)
			{
 				String fileName = photoFiles[photoIndex];
				// Thumbnails live under the same asset folder as the full photos, e.g. an entry
				// "a.jpg" becomes "Gallery105185/gallery_673812_656757_105185/a.jpg".
				String thumbnailFileName = "Gallery105185/gallery_673812_656757_105185/"+fileName;
				ImageLoadCallback callback = new ImageLoadCallback (entry.thumbnail, thumbnailFileName);
				entry.thumbnail.setTag (thumbnailFileName);
 				BitmapDrawable image = imageCache.loadImage (thumbnailFileName, callback);
				if (image != null) {
					entry.thumbnail.setImageDrawable (image);
					entry.thumbnail.setTag (null);
 				}
			}
 		}

		@Override
		public final int getItemCount () {
 			return photoFiles.length;
		}
	}

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter photoAdapter;

	/**
	 * Static so the static nested ThumbnailHolder can read them; wallpaper support is decided once
	 * per process.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !Compat.isWallpaperDisabled();

	private static ParentChecker parentChecker = new ParentChecker();
	/**
	 * Position awaiting a wallpaper action; it is kept across recreation and across the permission
	 * request.
	 */
	private int selectedPosition;

	int themeResId = -1;
	private int lastIndex = -1;
	/**
	 * True between starting a direct WallpaperManager set and the WALLPAPER_CHANGED broadcast, so
	 * that only wallpapers set here produce the success toast.
	 */
	private boolean wallpaperPending = false;
 	
	/**
	 * Maps a list position to its asset path, or "" when the array entry is empty, which callers
	 * treat as "nothing to act on". The index must lie within the photo files array.
	 */
	private String getPhotoPath (int index) {
		final Resources resources = getResources ();
		String[] photoFiles = resources.getStringArray (R.array.Gallery105185_photo_files);

		if (!"".equals (photoFiles[index])) {
			return "Gallery105185/gallery_673812_656757_105185/" + photoFiles[index];
		}
		return "";
 	}

	private Uri saveWallpaperFile(int position, boolean isWallpaper)
	{
 		File wallpaperFileDestination = null;
		String sourceFileName = getPhotoPath(position);
		Uri uri = null;
		if (sourceFileName != "") {
			uri = Uri.parse(sourceFileName);
 			if (uri != null)
			{
				String fileName = uri.getLastPathSegment();
 				String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
 				if (isWallpaper) {

					if (fileName != null && fileName.contains (".")) {
						extension = fileName.substring (fileName.lastIndexOf ("."));
						fileName = "wallpaper";
					}
					else {
						extension = ".jpg";
						fileName = "wallpaper";
					}
				}
				else {
					if (fileName == null || "".equals (fileName)) {
						extension = ".jpg";
						fileName = "image";
					}
				}

				File picturesPath;
				// API level 8
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					picturesPath = new File (
							Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_PICTURES),
							File.separator + "How To Draw Naruto");
				else
					picturesPath = new File (Environment.getExternalStorageDirectory () +
							File.separator + "Pictures" + File.separator + "How To Draw Naruto");

				// mkdirs also creates missing parent folders; its result is not checked, so a
				// failure shows up later as an IOException during the copy.
				if (!picturesPath.exists ())
					picturesPath.mkdirs ();

				String targetPath = picturesPath.getAbsolutePath ();
				if (targetPath != null)
					targetPath = buildUniqueFileUri(targetPath, fileName, extension);

				if (targetPath != null) {
					uri = Uri.parse(targetPath);
					if (uri != null)
						wallpaperFileDestination = new File (uri.getPath());
				}
				else
					uri = null;

				if (wallpaperFileDestination != null) {
					// Direct file-to-file copy using android.content.res.AssetFileDescriptor
					try {
						// openFd only works for assets stored uncompressed in the package; a
						// compressed asset throws an IOException here, caught below, so the copy
						// and the scan are skipped and null is returned.
						AssetFileDescriptor afd = getResources().getAssets().openFd (sourceFileName);
						copyAssetToFile (afd, wallpaperFileDestination);

						// Notify the Android system to scan the new file.
						Intent scanIntent = new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast (scanIntent);
					}
					catch (IOException ex) {
						ex.printStackTrace ();
						// The partial copy is deleted so a broken file is never left for the media
						// scanner or a later unique-name search.
						wallpaperFileDestination.delete ();
						uri = null;
					}

				}
			}
		}
		return uri;
	}
	
	private static String buildUniqueFileUri(String targetPath, String fileName, String extension) {
		int counter = 0;
		String fullFileName = fileName + extension;
		File file = new File(targetPath, fullFileName);

		while (file.exists()) {
			counter++;
			fullFileName = fileName + counter + extension;
			file = new File(targetPath, fullFileName);
		}
		return "file://" + targetPath + File.separator + fullFileName;
	}

	/**
	 * Streams the asset in 8 KB chunks into target, creating or overwriting it. IOExceptions are
	 * logged and rethrown so saveWallpaperFile can delete the target and report failure.
	 */
	private static void copyAssetToFile (AssetFileDescriptor afd, File target) throws IOException {

		// Copy the file asset to a new file
		InputStream input = null;
		OutputStream output = null;
		try {
			byte[] buffer = new byte[8192];
			int bytesRead;

			input = new BufferedInputStream (afd.createInputStream());
			output = new BufferedOutputStream (new FileOutputStream (target));

			// read returns -1 only at end of stream; writing only bytesRead keeps a short final
			// chunk from adding stale buffer bytes.
			while ((bytesRead = input.read (buffer)) != -1) {
				output.write (buffer, 0, bytesRead);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
 		}
		finally {
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast also fires for wallpaper changes made elsewhere; the flag limits the
			// toast to changes this screen started.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Does nothing when wallpaper support is off. The direct WallpaperManager path is used only
	 * below Gingerbread when the helper declines a chooser; otherwise the photo is exported so
	 * another app can apply it.
	 */
	private void setAsWallpaper (int position) {
		if (wallpaperEnabled != true)
			return;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser(this)) {
			String fileName = getPhotoPath(position);
			if (fileName != "") {
				try {
					// Raised before setStream so the broadcast that setStream triggers finds it
					// set, and lowered again if the asset cannot be read.
					wallpaperPending = true;
					try (InputStream in = getResources().getAssets().open(fileName)) {
						WallpaperManager.getInstance(this).setStream(in);
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		else
		if (wallpaperEnabled == true) {
			String fileName = getPhotoPath(position);
			if (fileName != "") {
 				// The export must succeed first; the chooser needs a file other apps can read.
 				Uri uri = saveWallpaperFile(position, wallpaperEnabled);
				if (uri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File wallpaper = new File(uri.getPath());
				String wallpaperFilename = wallpaper.getAbsolutePath();

				// Check whether the image is present in Android's media database. If not, add it.

				Uri targetUri = null;
				// Looks up the copied file by its absolute path in the media store so an existing
				// row is reused rather than duplicated.
				Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Images.Media._ID},
						MediaStore.Images.Media.DATA + "=? ",
						new String[]{wallpaperFilename}, null);
				if (cursor != null && cursor.moveToFirst ()) {
					// Media retrieve was successful. No need to add.
					int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					int id = cursor.getInt(idx);

					// The content Uri is the images collection Uri with the row id appended, e.g.
					// id 42 gives ".../images/media/42".
					targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				}
				else {
					if (wallpaper.exists ()) {
						ContentValues values = new ContentValues ();
						values.put (MediaStore.Images.Media.DATA, wallpaperFilename);
						// A new row is inserted only when the copy really exists on disk; if both
						// lookup and insert yield nothing, targetUri stays null and no chooser is
						// shown.
						targetUri = getContentResolver().insert (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
				}
				if (cursor != null)
					cursor.close();

				if (targetUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType (targetUri, "image/*");
					wallpaperIntent.putExtra ("mimeType", "image/*");
					// Grants the chosen app access to the media Uri; NEW_TASK lets the chooser
					// start in its own task.
					wallpaperIntent.addFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser (wallpaperIntent, getString (R.string.set_as_chooser_title));
					chooserIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
						return;
					}
					catch (ActivityNotFoundException e) {
						// no handler for ACTION_ATTACH_DATA; try the default wallpaper selection method
						if (WallpaperHelper.hasFallback (this)) {
							WallpaperHelper.runFallback (this);
							return;
						}
 						else {
							try {
								if (fileName != "") {
									try {
										wallpaperPending = true;
										try (InputStream in = getResources ().getAssets ().open (fileName)) {
											WallpaperManager.getInstance (this).setStream (in);
										}
										getActivityTitleForAnalytics();
									}
		 							catch (IOException error) {
										wallpaperPending = false;
										Toast.makeText (this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show ();
									}
								}
							}
							catch (NullPointerException error) {
								return;
							}
						}
					}
 				}
			}
		}
	}

	private int thumbnailSize = 0;
	private int columnCount = 0;

	private int layoutType = 1;

	/**
	 * registerReceiver here pairs with unregisterReceiver in onDestroy, so the receiver lives
	 * exactly as long as the activity.
	 */
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		if (savedInstanceState != null)
			selectedPosition = savedInstanceState.getInt ("selectedPosition");

  		// Register for wallpaper change broadcasts
		IntentFilter filter = new IntentFilter (Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver (wallpaperReceiver, filter);

		// themeResId keeps the first resolved value; -1 means not resolved yet.
		if (themeResId == -1)
			themeResId = ThemeResolver.resolve (this);

		setToolbarTitle (R.string.Gallery105185_activity_title);

 
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			// Determine icon size and set it
			Display display = ((WindowManager) getSystemService (WINDOW_SERVICE)).getDefaultDisplay();

			// Starts from a third of the shorter side, then widens the cells to fill the row. On
			// 1000x1800: min(333, 600) = 333, 1000 / 333.0 = 3.003, integer division gives 3,
			// which is below 3.003 so columnCount becomes 4, and thumbnailSize = 1000 / 4 = 250.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			double totalColumns = (double) display.getWidth() / thumbnailSize;

			columnCount = display.getWidth() / thumbnailSize;
			// if this is a fraction, we'll need one more column to accommodate all the other images
			if (columnCount < totalColumns)
				columnCount++;
			thumbnailSize = display.getWidth()/ columnCount;

			recyclerView.setHasFixedSize(true);

			// layoutType is 1, which equals LinearLayoutManager.VERTICAL, so the grid manager and
			// spacing decoration are used; the other cases fall back to a single list.
			switch (layoutType) {
				case LinearLayoutManager.VERTICAL:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				case LinearLayoutManager.HORIZONTAL:
					layoutManager = new LinearLayoutManager(this);
					break;
				default:
					layoutManager = new LinearLayoutManager (this);
			}

 			recyclerView.setLayoutManager (layoutManager);
			// The activity itself is passed as the click listener, so taps come back to
			// onItemClick.
			photoAdapter = new PhotoAdapter (this, thumbnailSize, this);

			if (layoutType == LinearLayoutManager.VERTICAL)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));

			recyclerView.setAdapter(photoAdapter);
		}

		// load ad
		LinearLayout contentAdLayout = findViewById (R.id.contentAdLayout);
  		AdLoader.loadAd(this, contentAdLayout);
	}

	@Override
	protected void onPause () {
		super.onPause();
	}

	@Override
	protected void onResume () {
 		super.onResume();
 	}

	@Override
	protected void onStart () {
		super.onStart();
 	}

	@Override
	protected void onStop () {
		super.onStop ();
	}

	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState (outState);
		// Keeps the pending wallpaper position if the activity is recreated while the permission
		// dialog is showing.
		outState.putInt ("selectedPosition", selectedPosition);
	}

	@Override
	public void onDestroy () {
		super.onDestroy ();
		// Must match the registration in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver (wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

  	@Override
	public void onBackPressed() {

  		super.onBackPressed ();
 	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Reloads the ad into the same container that onCreate filled, once the base activity
		// signals the delayed load.
		LinearLayout contentAdLayout = findViewById (R.id.contentAdLayout);
  		AdLoader.loadAd(this, contentAdLayout);
	}

	@Override
	public boolean onContextItemSelected (MenuItem item)
	{
		Intent intent = null;
		// The item id is the adapter position stored by ThumbnailHolder; NO_POSITION means the
		// cell was no longer bound when the menu was built.
		int position = item.getItemId();

		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1:
					// Set wallpaper
 					if (wallpaperEnabled == true) {
						int permissionCheck = ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);

						// The request code is set before asking, so onRequestPermissionsResult can
						// match it and resume with selectedPosition.
						permissionRequestCode = 2;
						selectedPosition = position;

						if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Shown when the user has denied before: OK re-asks for the
								// permission, Cancel drops the action.
								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery105185.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;

											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};

								String message = getString(R.string.file_save_permission_request);
								new android.support.v7.app.AlertDialog.Builder(Gallery105185.this).setMessage(message)
										.setPositiveButton(android.R.string.ok, dialogClickListener)
										.setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
							} else {
								// No explanation needed, we can request the permission.

								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
							}
  						} else
							setAsWallpaper(selectedPosition);

  						return true;
 					}
					break;
				// Group 2 is never added to the menu; it and any action that fails fall through to
				// return true, so the selection counts as handled.
				case 2:
 					break;
				case 3:
					// Share
 					if (shareEnabled == true) {
						intent = null;
						if (shareEnabled == true) {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");

							String sourceFileName = getPhotoPath (position);
							if (sourceFileName != "") {
								// Shares through the app's content provider authority followed by
								// the asset path, so receiving apps read the asset through the
								// provider rather than a file.
								Uri uriSourceFileName = Uri.parse("content://com.QuabeNo.bullandro.provider.FileAssetProvider/" + sourceFileName);

								shareIntent.putExtra (Intent.EXTRA_STREAM, uriSourceFileName);
								intent = Intent.createChooser (shareIntent, getString (R.string.share_using));
							}
						}
						if (intent != null) {
							startActivity (intent);

							return true;
						}
					}
					break;
 				default:
					return super.onContextItemSelected(item);
			}
		}
		else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	protected boolean isDetailActivity () {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Names of the activities treated as this screen's parents, read from a string array
		// resource.
		return getResources ().getStringArray (R.array.activity_000_classes);
	}

	int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Matches the code set in onContextItemSelected. An empty result array means the
			// request was cancelled, so the wallpaper is set only when the first result is
			// granted.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
 }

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
 * This activity displays a grid of images that the user can browse.
 */
public class Gallery105182 extends AndromoActivity implements PhotoClickListener {

    /**
     * Evaluated once when the class loads and shared by every instance, including the view
     * holders.
     */
    private static boolean wallpaperEnabled = !Compat.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    
    /**
     * Shared helper responsible for determining whether the parent class is
     * reachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    
	// Theme id of the toolbar / action bar
	int themeId = -1;
	

    private int pendingIndex = -1;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();	
	
	// Recycler view related properties
	private int itemSize = 0;
	private int spanCount = 0;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int layoutMode = 1;
	PhotoAdapter adapter;
	int permissionRequestCode;
	private int selectedPosition;
	
    /**
     * Method that exports a photo from the main APK asset store
     * containing the app's resources to the public access store.
     * 
     * @param index the index of the photo to export
     * @param isWallpaper flag indicating whether we are exporting an image for
     * wallpaper usage
     * 
     * @return the uri of the exported image, or null when it could not be exported
     */
    private Uri exportImageToGallery(int index, boolean isWallpaper) {

        Uri parsedSourceFileUri;
        String sourceFile = getPhotoAssetPath(index);        
        String targetFileName = "";
        String extension = "";
        
        // Validate the URI
        if ( sourceFile == "" || (parsedSourceFileUri = Uri.parse(sourceFile)) == null) {
        	return null;
        }

        // Build some useful file-related information. From the parsed URI,
        // we extract the file name (exlcuding path) as well as the extension
        String fileNameWithExtension = parsedSourceFileUri.getLastPathSegment();        
        // The extension keeps its dot, e.g. "a.png" gives ".png".
        extension = fileNameWithExtension.contains(".") ? fileNameWithExtension.substring(fileNameWithExtension.lastIndexOf(".")) : ".jpg";
        
        if (isWallpaper) {
        	
        	// If this is for wallpaper, we use a fixed prefix
        	targetFileName = "wallpaper";
            // A wallpaper export is named "wallpaper" plus the source extension, e.g.
            // "wallpaper.png".
            if (fileNameWithExtension != null && fileNameWithExtension.contains(".")) {
            	extension = fileNameWithExtension.substring(fileNameWithExtension.lastIndexOf("."));
            } else {
            	extension = ".jpg";
            }
        } else {
        	if (fileNameWithExtension != null && !"".equals(fileNameWithExtension)) {
        		targetFileName = fileNameWithExtension;
        	} else {
        		
        		// If there is no file name, we use a generic fallback
        		targetFileName = "image";
        		extension = ".jpg";
        	}
        }
        
        // Default to a fallback directory. For API 8 and above, we use the
        // getExternalStoragePublcDirectory method, but for API 7 and below
        // we use a slighly more hacky approach
        File directory;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	 directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "How To Draw Naruto");
        } else {
        	directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "How To Draw Naruto");
        }
        
        // Create the target directory if needed
        if (!directory.exists() ) {
        	directory.mkdirs();
        }
        
        // Generate a unique file name with special care that we do not
        // overwrite any existing files
        String path = directory.getAbsolutePath();
        if (path != null) {
        	path = uniqueFilePath(path, targetFileName, extension);
        }        
        
        // Create the destination URI and file for the new entry
        Uri destinationUri = null, exportedUri = null;        
        if (path != null) {
        	exportedUri = Uri.parse(path);
        	if (exportedUri != null) {
        		destinationUri = Uri.parse(path);               
        	}
        }
        
        // If both the source and destination file are fine, we try to copy
        if (destinationUri != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(sourceFile);                    
                File destinationFile = new File(destinationUri.getPath());                
                copyAssetToFile(assetFileDescriptor, destinationFile);

                // Invoke media scanner for the file system changes to be detected
                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri);
                sendBroadcast(mediaScannerIntent);
            } catch (IOException e) {
                // We cannot extract or store the wallpaper, so the caller gets null
                e.printStackTrace();
                new File(destinationUri.getPath()).delete();
                return null;
            }
        }       
        
        return exportedUri;
    }
    
    /**
     * Method that generates a unique file path. 
     * 
     * The method first checks that the specified fileName + extension does not already
     * exist in the given path. If so, it adds an incremental number to the file name
     * and repeats the check, while increasing the internal counter, until an unused
     * file name is discovered.
     * 
     * @param path the path of the enclosing directory
     * @param fileName the desired file name (excluding extension)
     * @param extension the desired extension
     * 
     * @return the new file path as a String
     */
    private static String uniqueFilePath(String path, String fileName, String extension) {

        // Start with the given file name and the extension
        String candidateName = fileName + extension;        
        File destination = new File(path, candidateName);

        int i = 0;
        // Existing files are never overwritten. If wallpaper.jpg exists, wallpaper1.jpg, then
        // wallpaper2.jpg, and so on are tried. Each wallpaper export therefore leaves a new file
        // behind.
        while (destination.exists()) {
            i++;                
            candidateName = fileName + i + extension;
            destination = new File(path, candidateName);
        }
        return "file://" + path + File.separator + candidateName;
    }
    
    /**
     * Method that copies asset (potentially archive) data to easily
     * accessible local storage.
     * 
     * @param asset the source asset to extract from the apk / archive
     * @param destination the destination file where the result should be stored
     * 
     * @throws IOException
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File destination) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
        	byte[] dataBuffer = new byte[8192];
            input = new BufferedInputStream(asset.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destination));
            int readBytes = 0;
            while ((readBytes = input.read(dataBuffer)) != -1) {
            	output.write(dataBuffer, 0, readBytes);
            }            
        } catch (IOException e) {
        	e.printStackTrace();
            // Rethrown so exportImageToGallery's catch handles the failed copy.
            throw e;
        } finally {
            try {
            	if (input != null) {
            		input.close();
            	}
            	if (output != null) {
            		// Closing the buffered output flushes its remaining bytes. An IOException here
            		// means the file on disk may be incomplete.
            		output.close();
            	}
            } catch (IOException e) {
            	e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Method that returns the full asset path to the photo with the
     * specified index in the gallery.
     * 
     * @param index the index of the image
     * 
     * @return the photo's full asset path as a string
     */
    private String getPhotoAssetPath(int index) {     
        String sourceFile = "";
        // The index must lie within this array's bounds.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery105182_photo_files);
        if (!"".equals(photoFiles[index])) {
        	sourceFile = "Gallery105182/gallery_673812_656757_105182/" + photoFiles[index];
        }
        return sourceFile;    	
    }

    /**
     * Private method that sets the photo with the specified index as the system
     * wallpaper, either through an app chosen by the user or directly.
     */    
    private void setAsWallpaper(int index) {

    	// If wallpaper is disabled, we ignore this call
	    if (!wallpaperEnabled) {
	        return;
	    } 	
        
        // Newer platforms, or devices where the helper reports support, pass the image to a
        // user-chosen app. Everything else falls through to setting the stream directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || 
        	WallpaperHelper.useChooser(this)) {
        	
        	if (wallpaperEnabled) {	        	
	        	String photoAssetPath = getPhotoAssetPath(index);	        	
	        	if (photoAssetPath != "") {
	        		// Exports a copy to the public pictures directory. The file's MediaStore entry
	        		// can then be handed to another app.
	        		Uri imageUri = exportImageToGallery(index, true);
	        		if (imageUri == null) {
	        			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	        			return;
	        		}
	            
	            	File image = new File(imageUri.getPath());
	            	String imagePath = image.getAbsolutePath();
	            	Cursor imgCursor = this.getContentResolver().query(
	            	MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	            	new String[] { MediaStore.Images.Media._ID },
	            	MediaStore.Images.Media.DATA + "=? ",
	            	new String[] { imagePath }, null);
	    		
		            Uri uri = null;
	        	
	    		    // Reuse the existing MediaStore row for this exact path when there is one.
	    		    // This avoids inserting a duplicate entry for the same file.
	    		    if (imgCursor != null && imgCursor.moveToFirst()) {
	            	    int id = imgCursor.getInt(imgCursor
	                	    .getColumnIndex(MediaStore.MediaColumns._ID));
		            	// Builds a content URI from the row id, e.g. id 42 gives
		            	// EXTERNAL_CONTENT_URI/42. The receiving app is handed this URI, not the
		            	// file path.
		            	uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	            	} else if (image.exists()) {
		            	ContentValues values = new ContentValues();
		            	values.put(MediaStore.Images.Media.DATA, imagePath);
		            	uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	            	}
	            	if (imgCursor != null) {
	            		imgCursor.close();
	            	}
	        	
		            // We only attempt to set the wallpaper if the data URI is not null
		            if (uri != null) {
			        	// Let the user choose the app that sets the image
			        	Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			            intent.setDataAndType(uri, "image/*");
			            intent.putExtra("mimeType", "image/*");
	                	// Lets the app chosen in the chooser open the content URI.
	                	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            
			            getActivityTitleForAnalytics();
			            try {
		    		        startActivity(chooser);		    		        
		    		        // Returns so the direct setStream fallback below runs only when no
		    		        // chooser activity exists.
		    		        return;
	            		} catch (ActivityNotFoundException ex) {
	            			if (WallpaperHelper.hasFallback(this)) {
	                			WallpaperHelper.runFallback(this);
	                			return;
	                		}

	            			// No app can handle the request, so we set the wallpaper directly
	            			try {
	            				if (photoAssetPath != "") {
	            					try {
	            						// The flag is raised before setStream so the
	            						// ACTION_WALLPAPER_CHANGED broadcast shows the success
	            						// toast. It is cleared again on failure so a later,
	            						// unrelated change shows no toast.
	            						wallpaperPending = true;
	            						try (InputStream ims = getResources().getAssets().open(photoAssetPath)) {
	            							WallpaperManager.getInstance(this).setStream(ims);
	            						}
	            						getActivityTitleForAnalytics();
	            					} catch (IOException e) {
	            						wallpaperPending = false;
	            						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	            					}
	            				}
	            			} catch (NullPointerException e) {
	            				// Ignored, the wallpaper is simply not set
	            			}
			            }
		        	}
	        	}
        	}
        	// Without this return, the direct setStream path below would also run after the
        	// chooser path.
        	return;
        } 
                    
        // If we reach this section, we fallback on the default, deprecated wallpaper system        		
		try {
			String photoAssetPath = getPhotoAssetPath(index);
			if (photoAssetPath != "") {		        	
				// Raised before setStream for the same reason as in the chooser fallback above.
				// The receiver clears it after showing the toast.
				wallpaperPending = true;
	        	try (InputStream ims = getResources().getAssets().open(photoAssetPath)) {
					WallpaperManager.getInstance(this).setStream(ims);
				}
				getActivityTitleForAnalytics();
			}
		} catch (IOException e) {
			wallpaperPending = false;
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
    }
    
    /**
     * Component responsible for controlling the photo index's behaviour when
     * the user clicks on a photo item.
     */
    @Override
    public final void onItemClick(int position) {    	
        // Create the destination activity class, based on the clicked position
        Class<?> targetClass;
        try {
            // Looked up by name. If the class is absent, the click does nothing.
            targetClass = Class.forName("com.QuabeNo.bullandro.Gallery105182_Content");
            
            // Show the destination activity, passing the clicked position
            Intent intent = new Intent(this, targetClass);
            // An existing content activity on the back stack is reused, and the ones above it are
            // removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);                
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }    
    
    /**
     * Returns the Analytics-friendly activity title.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery105182_activity_title);
    }

    /**
     * Returns the Analytics-friendly activity type.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index"; // Page
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }

    
    /**
     * Returns the list of all class names in the activity hierarchy.
     */   
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
    
    /**
     * This activity is not a detail activity, so we return false
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    /**
     * Returns whether the parent of this activity can be reached.
     */
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }
    
    /**
     * This activity has a toolbar, so we return true
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    /**
     * Default Activity Controller implementation -> On back pressed
     */
    @Override
   public void onBackPressed() {
        super.onBackPressed();
    }    
    
    /**
     * Default Activity Controller implementation -> On contextual item selected
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	
        // The item id carries the adapter position given to menu.add in PhotoViewHolder. The group
        // id picks the action. getAdapterPosition yields -1 when the holder is not bound, and such
        // items go to the superclass.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
        	return super.onContextItemSelected(item);
        }
        
		switch (item.getGroupId()) {
		// Wallpaper group
		case 1:
	    	
	        // If wallpaper is disabled, we ignore this call
		    if (!wallpaperEnabled) {
		        return true;
		    }
		    
			// Remember the request code and the position for the permission result
			permissionRequestCode = 2;
			selectedPosition = position;
			
			// The exported copy is written to shared external storage, so the write permission is
			// needed first. Without it the wallpaper is set from onRequestPermissionsResult once
			// the user grants it.
			int checkResult = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);				
			if (checkResult != PackageManager.PERMISSION_GRANTED) {					
				// Permissions have to be requested explicitely
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, 
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					
					// Provide an additional rationale to the user. This method is called
					// if the user denied this permission in the past.
				    android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
				    String question = getString(R.string.file_save_permission_request);
				    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only listen to positive events
							if (which != DialogInterface.BUTTON_POSITIVE) {
								return;
							}
							// Try again to request the permission
							ActivityCompat.requestPermissions(Gallery105182.this, 
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
								permissionRequestCode);
						}
				
				    };
				    alert.setMessage(question).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();				    
				    
				} else {

					// Boot request for the desired permission
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);					
				}
				return true;
			}
			
			// We already have the permission, so we may set the wallpaper immediately 
	        setAsWallpaper(position);
			return true;

		// Group 2 is consumed without any action.
		case 2:
			return true;

		// Share group
		case 3:
	    	
	        // If sharing is disabled, we ignore this call
		    if (!shareEnabled) {
	    		return true;
	    	}

		    Intent sendIntent = null;
	    	
		    if (shareEnabled) {
		    	sendIntent = new Intent(Intent.ACTION_SEND);
			    sendIntent.setType("image/jpeg");

			    String photoAssetPath = getPhotoAssetPath(position);
			    if (photoAssetPath != "") {
				    // Sharing points at the asset through the app's provider instead of exporting
				    // a file. The type is always image/jpeg, whatever the extension.
				    Uri photoUri = Uri.parse("content://com.QuabeNo.bullandro.provider.FileAssetProvider/" + photoAssetPath);
				    sendIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
				    
		        	// If we have a valid intent, send it
		        	if (sendIntent != null) {
		                Intent chooser = Intent.createChooser(sendIntent, getString(R.string.share_using));
		        	    startActivity(chooser);
		        	}
			    }
		    }
		    return true;
		}
		return super.onContextItemSelected(item);
    }  
    
    /**
     * Default Activity Controller implementation -> On create
     */
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
        	selectedPosition = savedInstanceState.getInt("selectedPosition");
        }

    	// Add a wallpaper receiver for the system wallpaper change intent
        IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED);        
        // Registered here and unregistered in onDestroy. The two calls must stay in matching
        // lifecycle methods, or the receiver leaks or is unregistered without being registered.
        registerReceiver(wallpaperReceiver, filter);

		// Init the toolbar/actionbar theme
		if (themeId == -1) {
			themeId = ThemeResolver.resolve(this);
		}

        setToolbarTitle(R.string.Gallery105182_activity_title);
        
        // Ensure we have a recycler view
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
        	
    		// Determine span count and item size based on the screen size
    		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    		// The cell size fits the width exactly. Start from a third of the shorter side, count
    		// how many cells fit across, round up, then divide the width back out. At 1080x1920:
    		// min(360, 640) = 360, 1080 / 360 = 3 columns, 360 px each. At 1920x1080: 360 gives
    		// 1920 / 360 = 5 with a remainder, so 6 columns of 320 px.
    		itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
    		spanCount = display.getWidth() / itemSize;
    		if (spanCount < (double)display.getWidth() / itemSize) {
    			spanCount++;
    		}
    		itemSize = display.getWidth() / spanCount;

        	// Set recycler view properties
        	recyclerView.setHasFixedSize(true);            	

        	// Create and set layout manager
        	layoutManager = null;
        	// Any value other than 1, including 0, gives a single-column list. The grid is used
        	// only for mode 1.
        	switch (layoutMode) {
			default:
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			}
        	recyclerView.setLayoutManager(layoutManager);
	
			// Prepare recycler view adapter and item decorator (if needed)
		    adapter = new PhotoAdapter(this, itemSize, this);
			// Spacing is added only in grid mode, matching the layout manager chosen above.
			if (layoutMode == 1) {				    	
		    	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
        }
        
        // Load content banner
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));            	
    }

    
    /**
     * Default Activity Controller implementation -> On create options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    
    /**
     * Default Activity Controller implementation -> On delayed ad load
     */
    @Override
    public void onDelayedAdLoad() {
    	super.onDelayedAdLoad();

        // Load content banner
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));            	    	
    }

    /**
     * Default Activity Controller implementation -> On destroy
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedPosition", selectedPosition);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Remove the receiver for the change intent of the wallpaper
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Default Activity Controller implementation -> On option item selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Default Activity Controller implementation -> On pause
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
    
	/**
	 * Default Activity Controller implementation -> On request permission result.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		switch (requestCode) {
		case 2:
			
			// If request is cancelled, the result arrays are empty
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission was granted, so set the wallpaper
		        setAsWallpaper(selectedPosition);
		    	break;
			}
			break;

		default:
			// Let the upstream implementation figure it out
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}	

    /**
     * Default Activity Controller implementation -> On resume
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Default Activity Controller implementation -> On start
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Default Activity Controller implementation -> On stop
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Default Activity Controller implementation -> Set content view
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);        
    }
    
    /**
     * Receiver implementation that takes care of displaying a confirmation
     * message when the wallpaper has been changed.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	// Only changes started from this screen produce a toast. Clearing the flag keeps
        	// wallpaper changes made elsewhere silent.
        	if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();        		
            	wallpaperPending = false;
        	}
        }
    }

	/**
	 * This recycler view adapter displays a photo gallery in a recycler
	 * view that can show thumbnails in either a list or grid view.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
	
	    private final LayoutInflater inflater;
	    private ImageLoader imageLoader = null;
	    String[] photoFiles;
	    Resources resources;
	    /**
	     * Thumbnails come from this array, but getPhotoAssetPath reads the full-size array. An
	     * adapter position indexes both, so the two arrays must list the same photos in the same
	     * order.
	     */
	    int fileArrayResId = R.array.Gallery105182_photo_index_files;
	    private int thumbSize;
	    private PhotoClickListener clickListener;
	    
	    public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
	        inflater = LayoutInflater.from(context);
	        imageLoader = ImageLoader.getInstance(context);
	        resources = context.getResources();
	        photoFiles = resources.getStringArray(fileArrayResId);
	        thumbSize = size;
	        clickListener = listener;
	    }
	    
	    @Override
	    public final int getItemCount() {
	        return photoFiles.length;
	    }
	    
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	
			PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
			
	        // We want to load asynchronously and we're handling any caching issues
	        // ourselves
	        if (viewHolder != null && viewHolder.thumbnail != null) {
	        	String thumbnailPath = "Gallery105182/gallery_673812_656757_105182/" +
	            photoFiles[position];
				ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, thumbnailPath);
				// The tag records the path this view is waiting for. It is cleared when the image
				// came back synchronously.
				viewHolder.thumbnail.setTag(thumbnailPath);
	            BitmapDrawable thumbnailBitmap = imageLoader.loadImage(thumbnailPath, callback);
	            if (thumbnailBitmap != null) {
	                viewHolder.thumbnail.setImageDrawable(thumbnailBitmap);
	                viewHolder.thumbnail.setTag(null);
	            }
	        }
		}
	
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
			    .inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbSize, clickListener);
		}
		
	    /** 
	     * This ViewHolder class handles clicks and the context menu of
	     * a thumbnail.
	     */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
	
	        ImageView thumbnail = null;
			private PhotoClickListener listener;
	        
	        public PhotoViewHolder(View itemView, int size, PhotoClickListener listener) {
	            super(itemView);
	            
	            this.listener = listener;
	            itemView.setOnClickListener(this);
	            // Both flags are static and read once here. A holder created while both are false
	            // never gets a context menu.
	            if (Gallery105182.wallpaperEnabled || Gallery105182.shareEnabled) {
	            	itemView.setOnCreateContextMenuListener(this);
	            }
	            
	            thumbnail = itemView.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
	            	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);            	
	            	thumbnail.setLayoutParams(params);
	            }
	        }
	
	        @Override
	        public final void onClick(View v) {
	            if (listener != null) {
		            // Can be -1 if the holder is not bound to an item. The value is passed on as
		            // is.
		            int position = getAdapterPosition();
		            listener.onItemClick(position);
	            }
	        }
	
			@Override
	        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

	        	int idx = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				// Group 1: wallpaper, group 3: share
				if (Gallery105182.wallpaperEnabled) {
					// Group ids must match the cases in onContextItemSelected: 1 is wallpaper and
					// 3 is share. The item id carries the position.
					menu.add(1, idx, 0, R.string.photo_context_menu_wallpaper);
				}
				if (Gallery105182.shareEnabled) {
					menu.add(3, idx, 0, R.string.photo_context_menu_share);
				} 
	        }
	    }
	}
}

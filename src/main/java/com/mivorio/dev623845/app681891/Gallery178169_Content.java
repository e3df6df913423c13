/*
 * Shows the gallery's bundled asset photos in a swipeable pager, with one PhotoViewerFragment per
 * entry of the photo file array, and offers set-as-wallpaper, share and a captions toggle from the
 * options and context menus. onCreate builds the adapter and pager, registers a receiver for
 * wallpaper-changed broadcasts and jumps to the index passed in the intent. Setting a wallpaper
 * first goes through a storage-permission check. It then copies the asset into public Pictures
 * storage, finds or inserts its MediaStore row and offers an attach-data chooser, with
 * WallpaperManager as the fallback. The captionsShown flag is shared by the menu toggle, the
 * page-change callbacks and saved instance state, and reaches live pages through the adapter's
 * weak references.
 */
package com.mivorio.dev623845.app681891;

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
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the gallery's bundled asset photos, with set-as-wallpaper, share and a
 * captions toggle. It listens to its own pager's page changes through the OnPageChangeListener
 * callbacks below.
 */
public class Gallery178169_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

/**
 * Shared by every instance of this activity; isAccessGranted delegates to it.
 */
private static MivorioActivity.AccessChecker accessChecker = new MivorioActivity.AccessChecker();

PhotoPagerAdapter pagerAdapter;
PhotoViewPager pager;
int lastPosition = -1;

/**
 * When true, onCreate reads the "index_position" extra and opens the pager on that page.
 */
private boolean scrollToIntentIndex = true;
/**
 * Computed once per instance; it gates the wallpaper menu items, the context-menu entry and
 * setAsWallpaper.
 */
private boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnsupported();
private boolean shareEnabled = true;
private boolean captionsEnabled = true;

/**
 * Registered in onCreate and unregistered in onDestroy.
 */
private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
/**
 * Raised just before WallpaperManager.setStream so that the next wallpaper-changed broadcast shows
 * the success toast. It is lowered by the receiver or when opening the asset fails.
 */
private boolean awaitingWallpaperSet = false;

/**
 * Only a starting value; onCreate and onRestoreInstanceState overwrite it from saved state.
 */
private boolean captionsShown = captionsEnabled;

/**
 * Set in onCreate before the adapter exists, so getItem can hand it to every fragment it builds.
 */
private ImageCache imageCache = null;

private Uri exportPhotoToStorage(int index, boolean useWallpaperNames)
{
	String photoPath = getPhotoPath(index);
	Uri exportUri = null;
	if (photoPath != "")
	{
		Uri photoUri = Uri.parse(photoPath);
		if (photoUri != null)
		{
			String fileName = "image";
			String fileExt = ".jpg";
			String photoFileName = photoUri.getLastPathSegment();
			// The extension includes its dot, e.g. "sunset.png" gives ".png".
			String photoFileExt = photoFileName.substring(photoFileName.lastIndexOf("."));
			
			// Wallpaper naming uses the base name "wallpaper" with the asset's extension, so a
			// first export is wallpaper.png and a second one wallpaper1.png.
			if (useWallpaperNames)
			{
				if (photoFileName != null && !"".equals(photoFileName))
				{
					fileName = "wallpaper";
					fileExt = photoFileName.substring(photoFileName.lastIndexOf("."));
				}
				else
				{
					fileName = "wallpaper";
					fileExt = ".jpg";
				}
			}
			else
			{
				if (photoFileName != null && !"".equals(photoFileName))
				{
					fileName = photoFileName;
					fileExt = photoFileExt;
				}
			}
			
			File destFolder = null;
			// FROYO and later ask the platform for the public Pictures directory; older builds
			// assemble the same Pictures path by hand from the storage root.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)			
				destFolder = new File(android.os.Environment.getExternalStoragePublicDirectory(
					android.os.Environment.DIRECTORY_PICTURES), File.separator +  "AMOLED Wallpaper");
			else
				destFolder = new File(android.os.Environment.getExternalStorageDirectory() + 
					File.separator + android.os.Environment.DIRECTORY_PICTURES + File.separator + "AMOLED Wallpaper");
			
			// mkdirs also creates any missing parent folders.
			if (!destFolder.exists())
			{
				destFolder.mkdirs();
			}
			
			File exportFile = null;
			exportUri = null;
			
			String exportDirPath = destFolder.getAbsolutePath();
			if (exportDirPath != null)
			{
				String exportFileUri = uniqueFileUri(exportDirPath, fileName, fileExt);
				if (exportFileUri != null)
				{
					exportUri = Uri.parse(exportFileUri);
					if (exportUri != null)
					{
						exportFile = new File(exportUri.getPath());
					}
				}
			}
			
			if (exportFile != null)
			{
				AssetFileDescriptor assetFD = null;
				try 
				{
					assetFD = getResources().getAssets().openFd(photoPath);
					copyAssetToFile(assetFD, exportFile);
					// The scan lets the media store index the new file by path. If the row is not
					// there yet, setAsWallpaper inserts it itself.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					// A partial file is not left to be indexed, and the user is told.
					exportFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	return exportUri;
}

private static String uniqueFileUri(String dirPath, String fileName, String fileExt)
{
	String fullFileName = fileName + fileExt;
	File checkFile = new File(dirPath, fullFileName);
	int i = 0;
	while (checkFile.exists())
	{
	    i++;
	    fullFileName = fileName + i + fileExt;
	    checkFile = new File(dirPath, fullFileName);
	}
	
	return "file://" + dirPath + File.separator + fullFileName;
}

/**
 * Pushes a caption state into the fragment at index. Indexes outside the adapter's range, such as
 * position + 1 on the last page, are ignored. instantiateItem returns the fragment the adapter
 * already holds for that position or creates one, and it also refreshes the adapter's weak
 * reference.
 */
private void applyCaptionState(int index, boolean captionsOn, boolean animate)
{
    if (index >= 0 && index < pagerAdapter.getCount())
    {
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
        if (fragment != null)
            fragment.showCaptions(captionsOn, animate);
    }
}

/**
 * Streams the asset into destination in 8 KB chunks and closes both streams in finally, input
 * first. Any IOException from reading, writing or closing is printed and rethrown so
 * exportPhotoToStorage can delete the file and warn the user.
 */
private static void copyAssetToFile(AssetFileDescriptor assetFD, File destination) throws IOException
{
	byte[] buffer = new byte[8192];
	BufferedInputStream bis = null;
	BufferedOutputStream bos = null;
	try
	{
		bis = new BufferedInputStream(assetFD.createInputStream());
		bos = new BufferedOutputStream(new FileOutputStream(destination));
		int len = 0;
		while ((len = bis.read(buffer)) != -1)
		{
			bos.write(buffer, 0, len);
		}
	} 
	catch (IOException e) 
	{
		e.printStackTrace();
		throw e;
	}
	finally
	{
		try
		{
			if (bis != null)
				bis.close();
			
			if (bos != null)
				bos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}
}

/**
 * Builds an ACTION_SEND for a JPEG whose stream is the photo's path under the app's asset content
 * provider, wrapped in a chooser titled with share_using. It returns null when sharing is off or
 * the index has no photo path.
 */
private Intent createShareIntent(int index)
{
	Intent shareIntent = null;
	
	if (shareEnabled)
	{
		if (shareEnabled)
		{
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String photoPath = getPhotoPath(index);
			if (photoPath != "")
			{
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845." +
					"app681891.provider.FileAssetProvider/" + photoPath));
			}
			else
			{
				shareIntent = null;
			}
		}
	}
	
	if (shareIntent != null)
		shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
	
	return shareIntent;
}

/**
 * Maps a pager index to an asset-relative path by prefixing the gallery's asset folder to the
 * matching entry of the photo file array. An index outside the array yields the empty string.
 */
private String getPhotoPath(int index)
{
	Resources resources = getResources();
	String[] filenames = resources.getStringArray(R.array.Gallery178169_photo_files);
	
	String photoPath = "";
	if (index >= 0 && index < filenames.length && filenames[index] != "")
		photoPath = "Gallery178169/gallery_681891_623845_178169/" + filenames[index];
	
	return photoPath;
}

/**
 * On Gingerbread or newer, or where WallpaperSupport allows the set-as chooser, the photo is
 * exported, resolved to a MediaStore content Uri and handed to an ACTION_ATTACH_DATA chooser,
 * where the user picks the app that applies it. Older devices without that chooser stream the
 * asset straight into WallpaperManager.
 */
private void setAsWallpaper(int index)
{
	if (wallpaperEnabled)
	{
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.canUseSetAsChooser())
		{
			if (wallpaperEnabled)
			{
				String photoPath = getPhotoPath(index);
				if (photoPath != "")
				{
					// wallpaperEnabled is true on this path, so the export uses the "wallpaper"
					// naming.
					Uri photoUri = exportPhotoToStorage(index, wallpaperEnabled);
					File photoFile = new File(photoUri.getPath());
					String photoFilePath = photoFile.getAbsolutePath();
					
					// Looks for a MediaStore row whose DATA column equals the exported file's
					// absolute path. Only _ID is needed, e.g. id 42 becomes
					// EXTERNAL_CONTENT_URI/42.
					String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
					String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
					String[] selectionArgs = new String[]{photoFilePath};
					Cursor cursor = getContentResolver().query(
					    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

					Uri contentUri = null;
					if (cursor != null && cursor.moveToFirst())
					{
					    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} 
					else if (photoFile.exists())
					{
					    ContentValues values = new ContentValues();
					    values.put(MediaStore.Images.ImageColumns.DATA, photoFilePath);
					    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null)
					    cursor.close();
					
					if (contentUri != null)
					{
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(contentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// The grant flags let the chosen app open the content Uri, and
						// FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try
						{
							startActivity(chooserIntent);
						}
						catch (ActivityNotFoundException e)
						{
							// Reached when no app accepts ACTION_ATTACH_DATA: WallpaperSupport's
							// own chooser is tried first, else the asset is streamed directly into
							// WallpaperManager.
							if (WallpaperSupport.hasChooserFallback())
							{
								WallpaperSupport.openChooserFallback(this);
							}
							else
							{
								try
								{
									if (photoPath != "")
									{
										try (InputStream is = getResources().getAssets().open(photoPath))
										{
											awaitingWallpaperSet = true;
											WallpaperManager manager = WallpaperManager.getInstance(Gallery178169_Content.this);
											manager.setStream(is);
										}
										catch (IOException e1)
										{
											awaitingWallpaperSet = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException np)
								{
									// ignored, the wallpaper stays unchanged
								}
							}
						}
					}
				}
			}
		}
		else
		{
			// Without the chooser there is no export or MediaStore step; the asset stream goes
			// straight to the system wallpaper.
			if (wallpaperEnabled)
			{
				String photoPath = getPhotoPath(index);
				if (photoPath != "")
				{
					try (InputStream is = getResources().getAssets().open(photoPath))
					{
						awaitingWallpaperSet = true;
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(is);
					}
					catch (IOException e)
					{
						awaitingWallpaperSet = false;
						Toast.makeText(Gallery178169_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}

/**
 * Kept in a field because the rationale dialog's listener runs later and must pass the same code
 * to requestPermissions.
 */
private int permissionRequestCode;

/**
 * Exporting into public Pictures needs WRITE_EXTERNAL_STORAGE. When the system asks for a
 * rationale, a dialog comes first. The answer arrives in onRequestPermissionsResult under the
 * wallpaper request code.
 */
private void checkPermissionThenSetWallpaper()
{
	permissionRequestCode = Gallery178169.MY_PERMISSIONS_REQUEST_WRITE_STORAGE_WALLPAPER;
	int curPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	if (curPermission != PackageManager.PERMISSION_GRANTED)
	{
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
        	String rationale = getString(R.string.file_save_permission_request);
            
    		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
    		{
    			public final void onClick(DialogInterface dialog, int which) 
    			{
    				// Only OK requests the permission; Cancel leaves the wallpaper unchanged and
    				// nothing more happens.
    				switch (which)
    				{
    					case DialogInterface.BUTTON_POSITIVE: 
    					{
    						ActivityCompat.requestPermissions(Gallery178169_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    						break;
    					}
    					
    					default: 
    					{
    						break;
    					}
    				}
    			}
    		};
    		
    		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
    		builder.setMessage(rationale)
    			.setPositiveButton(android.R.string.ok, listener)
    			.setNegativeButton(android.R.string.cancel, listener)
    			.create().show();
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery178169.MY_PERMISSIONS_REQUEST_WRITE_STORAGE_WALLPAPER);
        }
	}
	else
	{
		// Already granted, so the wallpaper is set for the page showing now.
		setAsWallpaper(pager.getCurrentItem());
	}
}

/**
 * Supplies one PhotoViewerFragment per photo file entry, built from the matching title and caption
 * and the current captionsShown. Because the state adapter destroys off-screen fragments,
 * fragmentRefs keeps weak references by position so the captions toggle can reach the live ones.
 */
public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
{
	
	/**
	 * Keyed by page position. An entry's reference is cleared when its page is destroyed or
	 * replaced, so get() returns null for pages that are not alive.
	 */
	Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
	
	public PhotoPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public final Fragment getItem(int i)
	{
		Resources resources = getResources();
		
		if (resources != null)
		{
			String[]	photoFilenames			= resources.getStringArray(R.array.Gallery178169_photo_files),
						titles 					= resources.getStringArray(R.array.Gallery178169_photo_titles),
						captions 				= resources.getStringArray(R.array.Gallery178169_photo_captions);
			
			if (photoFilenames != null && titles != null && captions != null)
			{
				// Titles and captions are read at the same index as file names, so each array
				// needs at least getCount entries, and getCount is taken from the file array
				// alone.
				String path = "Gallery178169/gallery_681891_623845_178169/" + photoFilenames[i];
				// captionsShown is read when the page is built, so newly created pages match the
				// current toggle.
				return PhotoViewerFragment.newInstance(path, titles[i], captions[i], captionsShown, imageCache);
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	@Override
	public final int getCount()
	{
		return getResources().getStringArray(R.array.Gallery178169_photo_files).length;
	}
	
    @Override
    public final Object instantiateItem(ViewGroup container, int position) 
    {
        // super returns the existing fragment for this position or creates one. Any older
        // reference stored for the position is cleared before the new one replaces it.
        Object object = super.instantiateItem(container,  position);

        if (object != null)
        {
            WeakReference<Fragment> oldFragmentRef = fragmentRefs.get(position);
	        if (oldFragmentRef != null)
	        {
	        	oldFragmentRef.clear();
	        }
        
	        fragmentRefs.put(position, new WeakReference<Fragment>((Fragment) object));
        }

        return object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) 
    {
        // The map entry stays after the page is removed, but its cleared reference makes get()
        // return null.
        super.destroyItem(container, position, object);
        
        WeakReference <Fragment> fragmentRef = fragmentRefs.get(position);
        if (fragmentRef != null)
        {
        	fragmentRef.clear();
        }
    }
}

/**
 * Listens for ACTION_WALLPAPER_CHANGED. The success toast shows only while awaitingWallpaperSet is
 * raised, which happens only around this activity's WallpaperManager.setStream calls, so changes
 * made through the chooser or by other apps stay silent.
 */
private final class WallpaperSetReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (awaitingWallpaperSet)
		{
			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
			awaitingWallpaperSet = false;
		}
	}
}

@Override
public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
{
    // Keep the captions of the current and the next page in sync while scrolling.
    applyCaptionState(position, captionsShown, false);
    // On the last page, position + 1 is out of range and applyCaptionState ignores it.
    applyCaptionState(position + 1, captionsShown, false);
}

@Override
public final void onPageScrollStateChanged(int state) 
{
}

@Override
public final void onPageSelected(int position) 
{
    // Brings the newly selected page in line with captionsShown, without animation.
    applyCaptionState(position, captionsShown, false);
}

@Override
protected final String getActivityTitle() 
{
	return getString(R.string.Gallery178169_activity_title);
}

@Override
protected final boolean isDetailActivity() 
{
	return true;
}

@Override
protected final boolean isAccessGranted() 
{
	return accessChecker.check(this, "none");
}

@Override
protected final void setContentLayout()
{
	setContentView(R.layout.photo_main);
}

@Override
public final String[] getActivityClasses()
{
	return getResources().getStringArray(R.array.activity_000_classes);
}

@Override
public final int getThemeResId() 
{
	// Swaps the two unpinned detail themes for their pinned counterparts; any other theme from the
	// superclass passes through unchanged.
	int result = super.getThemeResId();
	
	if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
	{
		result = R.style.DetailOverrides_PinnedWithBackgroundImage;
	}
	else
	{
		if (result == R.style.DetailOverrides_UnpinnedNoImage)
		{
			result = R.style.DetailOverrides_PinnedNoImage;
		}
	}
	
	return result;
}

@Override
public final void refreshAds() 
{
	super.refreshAds();
	// Reloads the content banner into this layout's ad container after the base refresh.
	AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
}

@Override
public void onBackPressed()
{
	super.onBackPressed();
}

@Override
public boolean onContextItemSelected(MenuItem item) 
{
	int photoIndex = pager.getCurrentItem();
	if (photoIndex != -1)
	{
		// Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
		// 2 is consumed with no action.
		switch (item.getGroupId())
		{
			case 1:
				if (wallpaperEnabled)
				{
					checkPermissionThenSetWallpaper();
				}
				return true;
				
			case 2:
				return true;
				
			case 3:
				if (shareEnabled)
				{
					Intent shareIntent = createShareIntent(photoIndex);
					if (shareIntent != null)
						startActivity(shareIntent);
				}
				return true;
			
			default:
				return super.onContextItemSelected(item);
		}
	}
	else
	{
		return super.onContextItemSelected(item);
	}
}

@Override
public void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	initActivity();
	// A saved CaptionState wins over captionsEnabled; a saved bundle without the key counts as
	// shown.
	captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
	imageCache = ImageCache.getInstance(this);
    
	IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	registerReceiver(wallpaperSetReceiver, filter);
	
	pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
	pager = findViewById(R.id.pager);
	// 16 dp between pages, converted for this screen's density, e.g. 32 px at density 2.0.
	pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
	pager.setAdapter(pagerAdapter);
	pager.setOnPageChangeListener(this);
	
	if (scrollToIntentIndex)
	{
		Bundle extras = getIntent().getExtras();
		int pagerIndex = -1;
		if (extras != null)
		{
			// -1 means no index was passed, so the pager stays on its first page.
			pagerIndex = extras.getInt("index_position", -1);
		}
		
		if (pagerIndex != -1)
		{
			// false skips the scroll animation so the requested page shows at once.
			pager.setCurrentItem(pagerIndex, false);
		}
	}
	
	AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
}

@Override
public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
{
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled)
    {
    	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
	}
    if (shareEnabled)
    {
    	menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
}

@Override
public boolean onCreateOptionsMenu(Menu menu)
{
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.photo_viewer_options_menu, menu);
	
	if (menu != null)
	{
		// Items for disabled features are removed from the inflated menu. Share is added in code
		// and always shown as an action with its own icon.
		if (!captionsEnabled)
			menu.removeItem(R.id.captions);
		
		if (!wallpaperEnabled)
			menu.removeItem(R.id.set_as_wallpaper);
	}
	
	if (shareEnabled)
	{
		MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		if (shareItem != null)
		{
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
		}
	}
	return super.onCreateOptionsMenu(menu);
}

@Override
public void onDestroy()
{
	super.onDestroy();
	unregisterReceiver(wallpaperSetReceiver);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) 
{
	switch (item.getItemId()) 
	{
		case R.id.set_as_wallpaper:
			checkPermissionThenSetWallpaper();
			return true;
			
        case R.id.captions:
        	// The current page switches with animation and every other live page in fragmentRefs
        	// switches without it. Pages that are not alive pick up captionsShown when getItem
        	// rebuilds them.
        	captionsShown = !captionsShown;
        	int pagerPosition = pager.getCurrentItem();
        	applyCaptionState(pagerPosition, captionsShown, true);
        	
        	for (int i = 0; i < pagerAdapter.getCount(); ++i)
        	{
        		Fragment cachedFragment = null;
        		WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
        		if (fragmentRef != null)
        		{
        			cachedFragment = fragmentRef.get();
        		}
	        	PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
	        	if (i != pagerPosition && fragment != null)
	        	{
		        	fragment.showCaptions(captionsShown, false);
	        	}
	        }            	
            return true;

		case R.id.share:
			startActivity(createShareIntent(pager.getCurrentItem()));
			return true;

		default:
			return super.onOptionsItemSelected(item);
		
	}
}

@Override
protected void onPause() 
{
	super.onPause();
}

@Override
public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
{ 
	// Only the wallpaper request code is handled here. The wallpaper is taken from the page showing
	// when the result arrives.
	switch (requestCode) 
	{ 
		case Gallery178169.MY_PERMISSIONS_REQUEST_WRITE_STORAGE_WALLPAPER:
		{
			// An empty grantResults means the request was interrupted. Both that and a denial end
			// here without setting a wallpaper.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
			{ 
				setAsWallpaper(pager.getCurrentItem());
			} 
			
			break;
		}
		
	default:
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
	    break;
	} 
}

@Override
protected void onRestoreInstanceState(Bundle savedInstanceState) 
{
    if (savedInstanceState != null)
    {
    	captionsShown = savedInstanceState.getBoolean("CaptionState", true);
    }
    
	super.onRestoreInstanceState(savedInstanceState);
}

@Override
protected void onResume() 
{
	super.onResume();
}

@Override
public void onSaveInstanceState(Bundle outState) 
{
	super.onSaveInstanceState(outState);
	
	if (outState != null)
	{
		// Read back in onCreate and onRestoreInstanceState, which both default to true when the
		// key is absent.
		outState.putBoolean("CaptionState", captionsShown);
	}
}

@Override
protected void onStart() 
{
	super.onStart();
}

@Override
protected void onStop() 
{
	super.onStop();
}

}

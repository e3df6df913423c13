/*
 * Shows a grid of photo thumbnails loaded from app assets, whose names come from string-array
 * resources, and opens a detail activity for the tapped position. A long press offers wallpaper
 * and share actions, enabled by two static flags. In that menu the group id picks the action and
 * the item id carries the adapter position. Setting a wallpaper needs storage write permission
 * first. It then copies the asset into public Pictures storage, registers it in MediaStore and
 * offers a set-as chooser, with a direct WallpaperManager stream as the last resort. The
 * wallpaperSetPending flag links that stream write to the receiver that confirms it.
 */
package com.mivorio.dev623845.app681891;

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

public class Gallery178169 extends MivorioActivity implements PhotoClickListener
{
	/**
	 * Listens for ACTION_WALLPAPER_CHANGED between onCreate and onDestroy. It toasts only when the
	 * stream path in setAsWallpaper raised wallpaperSetPending, so wallpaper changes made by other
	 * apps stay silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive( Context context, Intent intent )
		{
			if ( wallpaperSetPending )
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Clearing the flag makes one stream write produce at most one toast, even if
				// further change broadcasts arrive.
				wallpaperSetPending = false;
			}
		}
	}
	
	/**
	 * Binds one grid cell per entry of the thumbnail name array. Each cell's ImageView is handed
	 * to the shared ImageCache together with a ThumbnailTask built for that path.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter 
	{
		private final LayoutInflater inflater;
		
		private ImageCache imageCache = null;
		
		int photoFilesResId = R.array.Gallery178169_photo_index_files;
		/**
		 * Read once in the constructor; its length is the item count. Position i here must
		 * describe the same photo as index i of the full-size array that getPhotoPath reads.
		 */
		String[] photoFiles;
		Resources resources;
		private PhotoClickListener listener;
		private int thumbSize;
		
		/**
		 * Wires a tap to openContent and a long press to the context menu. The menu is registered
		 * only when at least one of the activity's static flags is on, so with both off a long
		 * press shows nothing.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail  = null;
			
			private PhotoClickListener clickListener;

			public PhotoViewHolder(View itemView, int thumbWidth,
					PhotoClickListener clickListener) 
			{
				super(itemView);
				
				this.clickListener = clickListener;
				
				itemView.setOnClickListener(this);
				
				
				
				if (Gallery178169.wallpaperEnabled || Gallery178169.shareEnabled )
				{
					itemView.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = itemView.findViewById(R.id.thumbnail);
				
				if ( thumbnail != null )
				{
					// Square cells of thumbWidth on each side, so spanCount cells fill the screen
					// width computed in onCreate.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( thumbWidth, thumbWidth);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View v) {

				if (clickListener != null )
				{
					// The current adapter index is passed on; the activity turns it into an extra
					// for the detail screen.
					int position = getAdapterPosition();
					clickListener.openContent(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) 
			{
				// The position becomes the menu item id, and onContextItemSelected reads it back
				// with getItemId. For example, a long press on position 5 with both flags on adds
				// items (group 1, id 5) and (group 3, id 5).
				int position = getAdapterPosition();
				
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled )
				{
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if ( shareEnabled )
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}	
			}
			
		}
		
		/**
		 * Loads the name list and the cache instance once. thumbSize comes from onCreate's grid
		 * calculation, and the listener is the activity itself.
		 */
		public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) 
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance( context );
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesResId);
			this.thumbSize = thumbSize;
			listener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) 
		{
			PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
			
			if ( holder != null && holder.thumbnail != null )
			{
				// Uses the same folder prefix as getPhotoPath, but names from the thumbnail index
				// array.
				String imagePath = "Gallery178169/gallery_681891_623845_178169/" + photoFiles[index];
				
				ThumbnailTask thumbTask = new ThumbnailTask( holder.thumbnail, imagePath );
				
				// The tag records which path this view is waiting for. When the cache returns a
				// drawable at once, it is shown and the tag is cleared; otherwise the tag stays
				// and the task passed to loadDrawable holds the view.
				holder.thumbnail.setTag(imagePath);
		        
		        BitmapDrawable drawable = imageCache.loadDrawable(imagePath, thumbTask);
		        
		        if ( drawable != null )
		        {
		        	holder.thumbnail.setImageDrawable(drawable);
		        	holder.thumbnail.setTag(null);
		        }
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflates against the parent to get its layout params. attachToRoot is false because
			// RecyclerView attaches item views itself.
			View itemView = LayoutInflater.from( parent.getContext() )
					.inflate( R.layout.index_grid_entry, parent, false );
			
			return new PhotoViewHolder( itemView, thumbSize, listener );
		}
	}
	
	PhotoAdapter photoAdapter;
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Static, so PhotoViewHolder reads these too. shareEnabled stays true, and wallpaperEnabled is
	 * fixed when the class loads.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnsupported();
	
	private static MivorioActivity.AccessChecker accessChecker = new MivorioActivity.AccessChecker();
	/**
	 * -1 means not yet looked up; onCreate fills it once.
	 */
	int appId = -1;
	
	private int lastIndex = -1;
	/**
	 * Raised just before WallpaperManager.setStream. It is cleared by the receiver or on
	 * IOException.
	 */
	private boolean wallpaperSetPending = false;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	private int thumbSize = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value gives a single-column list.
	 */
	private int layoutType = 1;
	
	@Override
	protected final boolean isRootActivity() 
	{
		return false;
	}

	@Override
	public final String[] getActivityClasses() 
	{
		return getResources().getStringArray( R.array.activity_000_classes );
	}

	@Override
	protected final String getActivityTitle() 
	{
		return getString( R.string.Gallery178169_activity_title );
	}

	@Override
	protected final boolean isAccessGranted() 
	{
		// Delegates to the shared static checker with the requirement string "none".
		return accessChecker.check( this, "none" );
	}

	@Override
	protected final void setContentLayout() 
	{
		setContentView( R.layout.photo_index_main );
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onCreate( Bundle bundle )
	{
		super.onCreate(bundle);
		
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        
        // Paired with unregisterReceiver in onDestroy; without that pair the registration would
        // outlive the activity.
        registerReceiver( wallpaperReceiver, filter );
        
        if ( appId == -1 )
		{
			appId = MenuActionHandler.getAppId(this);
		}
        
        initActivity();
        
        recyclerView = findViewById(R.id.recycler);
        
        if ( recyclerView != null )
        {
        	WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        	
        	Display display = wm.getDefaultDisplay();
        	
        	// Takes a third of the shorter screen side. For example, on 1000x1500 this gives
        	// min(333, 500) = 333.
        	thumbSize = Math.min( display.getWidth()/3, display.getHeight()/3 );
        	
        	spanCount = display.getWidth()/thumbSize;
        	
        	// Rounds the column count up when the width is not an exact multiple: 1000/333 = 3,
        	// but 3 < 3.003, so spanCount becomes 4.
        	if ( spanCount < (( double)display.getWidth()/thumbSize) ) { spanCount++; }
        	
        	// Shrinks cells so the columns fill the width exactly: 1000/4 = 250. On 1080x1920 no
        	// rounding happens and cells stay 360 across 3 columns.
        	thumbSize = display.getWidth()/spanCount;
        	
        	// Content never changes after the adapter is built, since items come from a fixed
        	// resource array.
        	recyclerView.setHasFixedSize(true);
        	
	        switch ( layoutType )
	        {
	        	case 0:
	        		layoutManager = new LinearLayoutManager( this );
	        		break;
	        	case 1:
	        		layoutManager = new GridLayoutManager( this, spanCount );
	        		break;
        	
	        	default:
	        		layoutManager = new LinearLayoutManager( this );
	        		break;
	        }
	        
	        recyclerView.setLayoutManager(layoutManager);
	        
	        photoAdapter = new PhotoAdapter( this, thumbSize, this );
	        
	        if ( layoutType == 1 )
	        {
	        	// Spacing is added only in grid mode.
	        	recyclerView.addItemDecoration( new GridSpacingDecoration( this, 4.0F ) );
	        }
	        
	        recyclerView.setAdapter( photoAdapter );
        }
        
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        
        // The same banner load is repeated by refreshAds.
        AdBannerLoader.loadBanner( this, layout, AdConfig.Placement.CONTENT );
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		unregisterReceiver( wallpaperReceiver );
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
    {
		// The item id holds the adapter position set in onCreateContextMenu. It equals NO_POSITION
		// when the holder was unbound at long-press time.
		int position = item.getItemId();
		
		if (position != RecyclerView.NO_POSITION)
		{
			switch ( item.getGroupId() )
			{
				case 1: 
					if ( wallpaperEnabled )
					{
						// Both values are stored because a permission result arrives later, in
						// onRequestPermissionsResult, which retries with pendingPosition.
						pendingRequestCode = MY_PERMISSIONS_REQUEST_WRITE_STORAGE_WALLPAPER;
						pendingPosition = position;
						
						if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
						{
						    // Should we show an explanation?
						    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						            Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
						    {
						        // Show an explanation to the user; the permission is requested
						        // again once the user accepts it.
						    	String rationale = getString(R.string.file_save_permission_request);
						    	
						    	// Only the positive button asks for the permission again; cancel
						    	// drops the action.
						    	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
						    	{	
									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
										switch (which){
										case DialogInterface.BUTTON_POSITIVE:
											//Yes button clicked
											
											ActivityCompat.requestPermissions(Gallery178169.this,
										            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										            pendingRequestCode);
											
											break;

										case DialogInterface.BUTTON_NEGATIVE:
											//No button clicked
											break;
										}
									}
								};
								
								android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
								builder.setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						    } 
						    else 
						    {
						        // No explanation needed, we can request the permission.
						    	ActivityCompat.requestPermissions(this,
					                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					                    MY_PERMISSIONS_REQUEST_WRITE_STORAGE_WALLPAPER);
						    }
						}
						else
						{
							// Permission is already held, so the wallpaper is set at once.
							setAsWallpaper( pendingPosition );
						}		
					}
					
					break;
					
				// Group 2 does nothing here, but the item still counts as handled through the
				// return true below.
				case 2: 
	
					
					break;
					
				case 3:
					if (shareEnabled)
					{
						Intent shareIntent = null;
						
						if ( shareEnabled )
						{
							// The stream URI points at the app's own content provider with the
							// asset path appended, so the receiving app reads the photo through
							// that provider.
							Intent intent = new Intent( Intent.ACTION_SEND );
							intent.setType("image/jpeg");
						  
							String photoPath = getPhotoPath( position );
				 
							// A blank array entry gives "", which leaves shareIntent null; the
							// case then breaks and still returns true.
							if ( photoPath != "" )
							{
								Uri uri = Uri.parse( "content://com.mivorio.dev623845.app681891.provider.FileAssetProvider/" + photoPath );
				
								intent.putExtra( Intent.EXTRA_STREAM, uri );
								shareIntent = Intent.createChooser( intent, getString( R.string.share_using ) );
									
							}
						}
						
						if (shareIntent != null)
						{
							startActivity( shareIntent );
							
							return true;
						}
					}
					
					break;

				default: 
					// Groups other than 1, 2 and 3 go to the base class.
					return super.onContextItemSelected(item);
			}
			  
			return true;
		}
		else
		{
			return super.onContextItemSelected(item);
		}
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	private int pendingPosition;
	int pendingRequestCode;
	
	/**
	 * Builds the full-size asset path for an index from the photo files array. A blank entry
	 * returns "", which callers compare against to skip work. An index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath( int index )
	{
		Resources res = getResources();
		
		String photoPath = "";
		
		String[] files = res.getStringArray( R.array.Gallery178169_photo_files);
		if ( !"".equals( files[index] ) )
		{
			photoPath = "Gallery178169/gallery_681891_623845_178169/" + files[index];
		}
		
		return photoPath;
	}
	
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE_WALLPAPER = 2;
	
	private void setAsWallpaper(int position)
	{
		if ( wallpaperEnabled )
		{
			//Wallpapers supported
			
			//does this SDK & plugin allow apps to set wallpaper to gallery?
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.canUseSetAsChooser() )
			{
				if ( wallpaperEnabled )
				{
					String path = getPhotoPath( position );
					
					if ( path != "" )
					{
						// The copy gives chooser apps a real file on shared storage that
						// MediaStore can index.
						Uri exportUri = copyPhotoToGallery( position, wallpaperEnabled );
						
						File file = new File(exportUri.getPath());
						
						String filePath = file.getAbsolutePath();

						ContentResolver resolver = getContentResolver();
					
						Uri targetUri = null;
						
						// Looks up the MediaStore row whose _data column equals the copy's
						// absolute path. A found id of 42 becomes EXTERNAL_CONTENT_URI/42.
						Cursor cursor = resolver.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] 
								{ "_id" }, "_data=? ", new String[] 
								{ filePath }, null);

						if ((cursor != null) && (cursor.moveToFirst())) 
						{
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							
							targetUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} 
						else if (file.exists()) 
						{
							// With no row yet, a new one is inserted pointing at the copied file.
							// The file must exist, so a deleted failed copy yields no URI and
							// nothing is launched.
							ContentValues values = new ContentValues();
							values.put("_data", filePath);
							targetUri = resolver.insert( 
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						// Closed on both branches once the id has been read.
						if (cursor != null)
							cursor.close();
						
				        if ( targetUri != null )
				        {
			        		Intent intent = new Intent( Intent.ACTION_ATTACH_DATA );
	
							intent.setDataAndType(targetUri, "image/*");
						    intent.putExtra("mimeType", "image/*");
							// The grant flags let whichever app the user picks open the MediaStore
							// URI. The mimeType extra repeats the type for apps that read it
							// there.
							intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );					
							
							String chooserTitle = this.getString(R.string.set_as_chooser_title);	
							
							Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
							// Needed in case the chosen app's activity starts in its own task.
							chooserIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			        	
					        try
					        {
					        	startActivity( chooserIntent );
					        }
					        catch (ActivityNotFoundException notFound) 
					        {
								// If no app handles ATTACH_DATA, the WallpaperSupport fallback is
								// tried first, and streaming the asset directly comes last.
								if ( WallpaperSupport.hasChooserFallback() )
								{
									WallpaperSupport.openChooserFallback(this);
								}
								else
								{
									try
									{
										if ( path != "" )
										{
											try ( InputStream in = getResources().getAssets().open(path) )
											{
									    		// The pending flag is raised before setStream so the
									    		// change broadcast that follows finds it set.
									    		WallpaperManager wm = 
									    				WallpaperManager.getInstance(this);

									    		//mark wallpaper set as pending
									    		wallpaperSetPending = true;
									    		
									    		wm.setStream( in );
											} 
											catch (IOException e) 
											{
												// Reset so a later unrelated wallpaper change does
												// not show the success toast.
												wallpaperSetPending = false;
												
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch ( NullPointerException ignored) 
									{
									}
								}
					        } 
				        }
					}
				}
			}
			else
			{
				//SDK doesn't support wallpaper to gallery
				//can we set the bitmap stream directly?				
				String path = getPhotoPath( position );
				
				// This path needs no copy and no MediaStore row; the asset stream is written
				// directly.
				if ( path != "" )
				{
					try ( InputStream in = getResources().getAssets().open(path) )
					{
			    		WallpaperManager wm = 
			    				WallpaperManager.getInstance(this);

			    		//mark wallpaper set pending
			    		wallpaperSetPending = true;
			    		wm.setStream( in );
					} 
					catch (IOException e) 
					{
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	/**
	 * Copy the source to the destination file
	 * 
	 */
	private static void copyAssetToFile( AssetFileDescriptor source, File dest ) throws IOException
	{
	  // Copies in 8192-byte chunks until read returns -1, writing only the bytes actually read. A
	  // 20000-byte asset is written as 8192, 8192 and 3616 bytes. Closing in finally flushes the
	  // buffered output. Any IOException is printed and rethrown to the caller.
	  InputStream sourceStream = null;
	  OutputStream destStream = null;
	  byte[] buffer = new byte[8192];

	  try
	  {
	    sourceStream = new BufferedInputStream(source.createInputStream());
	    destStream = new BufferedOutputStream(new FileOutputStream(dest));

	    int size;
	    while ( (size = sourceStream.read(buffer)) != -1 )
	    {
	      destStream.write(buffer, 0, size);
	    }
	  }
	  catch ( IOException e )
	  {
	    e.printStackTrace();
	    throw e;
	  }
	  finally
	  {
	    try
	    {
	      if (sourceStream != null)
	        sourceStream.close();
	      if (destStream != null)
	        destStream.close();
	    }
	    catch ( IOException e )
	    {
	      e.printStackTrace();
	      throw e;
	    }
	  }
	}
	
	/**
	 * Create a unique file URI based upon input parameters
	 * 
	 */
	private static String uniqueFileUri( String base, String name, String suffix )
	{
	  // Tries name+suffix, then name1+suffix, name2+suffix and so on. With wallpaper.jpg and
	  // wallpaper1.jpg present it returns the path for wallpaper2.jpg.
	  String filename = name + suffix;
	  File file = new File( base, filename );
	  
	  int i = 0;
	  while ( file.exists() )
	  {
	    i++;
	    filename = name + i + suffix;
	    file = new File( base, filename );
	  }

	  return "file://" + base + File.separator + filename;
	}
	
	/**
	 * Copies the photo at index into a fixed subfolder of public Pictures under a name not yet
	 * used there. It broadcasts a media scan and returns the file URI. It returns null when the
	 * array entry is blank.
	 */
	private Uri copyPhotoToGallery( int index, boolean wallpaper )
	{
		String path = getPhotoPath( index );
		
		if ( path != "" )
		{
			Uri src = Uri.parse( path );
			if ( src != null )
			{
				String name = src.getLastPathSegment();
				// Keeps the extension from the last dot, so an asset named sunset.png gives
				// ".png".
				String suffix = name.substring(name.lastIndexOf("."));
				
				// Wallpaper copies are renamed "wallpaper" with the original extension, so
				// repeated sets produce wallpaper.png, wallpaper1.png and so on.
				if (wallpaper) 
				{
					if (name == null || "".equals(name)) 
					{
						name = "wallpaper";
						suffix = ".jpg";
					} 
					else 
					{
						suffix = name.substring(name.lastIndexOf("."));
						name = "wallpaper";
					}
				} 
				else if (name == null || "".equals(name)) 
				{
					name = "image";
					suffix = ".jpg";
				}
				
				File dir = null;
				
				// Froyo and later ask for the public Pictures directory; older builds assemble the
				// same location from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
				{
					dir = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), 
							File.separator + "AMOLED Wallpaper");
				} 
				else 
				{
					dir = new File(Environment.getExternalStorageDirectory() + File.separator
							+ Environment.DIRECTORY_PICTURES + File.separator + "AMOLED Wallpaper");
				}				
				
				if ( !dir.exists() )
				{
					// mkdirs also creates any missing parent folders.
					dir.mkdirs();
				}
				
				String dirPath = dir.getAbsolutePath();
				
				String dstPath = null;
				if ( dirPath != null )
				{
					dstPath = uniqueFileUri( dirPath, name, suffix );					
				}
				
				Uri dst = null;
				File dstFile = null;
				
				if ( dstPath != null )
				{
					dst = Uri.parse( dstPath );
					
					if ( dst != null )
					{
						dstFile = new File( dst.getPath() );							
					}
				}

				if ( dstFile != null )
				{
					try 
					{
						// openFd throws for assets stored compressed in the APK, and that lands in
						// the IOException catch below.
						AssetFileDescriptor afd = getResources().getAssets().openFd(path);
						
						copyAssetToFile( afd, dstFile );
																
						// The scan broadcast makes the media index pick up the new file.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dst);
						
						sendBroadcast( scanIntent );
						
						return dst;
						
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
						// A partial file is not left to be indexed, and the user is told.
						dstFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				
				// Reached when no destination could be built or the copy failed; dst may then name
				// a deleted file.
				return dst;
				
			}	
		}
		
		return null;
	}

	@Override
	public final void openContent( int position )
	{
		try 
		{		
			String className = "com.mivorio.dev623845.app681891.Gallery178169_Content";
			
			Class classObject = Class.forName( className );
		
			Intent launchIntent = new Intent( this, classObject );
			launchIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );	
			launchIntent.putExtra( "index_position", position );
			
			IntentLauncher.launch( this, launchIntent );
				
		} 
		catch ( ClassNotFoundException e ) 
		{
			
		}
		
		
	}

	@Override
	public final void refreshAds() 
	{
		// Reloads the banner into the same layout onCreate used.
		super.refreshAds();
		
		LinearLayout layout = findViewById(R.id.contentAdLayout);
        
        AdBannerLoader.loadBanner( this, layout, AdConfig.Placement.CONTENT );		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
	    // Only the wallpaper request code is handled here; on a grant it retries with the position
	    // saved in onContextItemSelected, and all other codes go to the base class.
	    switch (requestCode) 
	    {
	    	case MY_PERMISSIONS_REQUEST_WRITE_STORAGE_WALLPAPER: 
	    	{
		        // If request is cancelled, the result arrays are empty.
		        if (grantResults.length > 0
		            && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
		        {
		        	setAsWallpaper( pendingPosition );
		        } 
		        
		        return;
	    	}
	    }
	    
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}

/*
 * Serves the app's bundled assets through a content URI whose path, minus its leading slash, names
 * the asset. Both open methods return a descriptor from AssetManager.openFd. query reports one row
 * with the name, the MIME type and, when the asset can be opened, its size. getType answers
 * image/jpeg for every URI, and update, delete and insert change nothing.
 */
package com.mivorio.dev623845.app681891;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A simple content provider that opens the asset named by the request's URI path.
 */
public class FileAssetProvider extends ContentProvider {

  /**
   * Formats the unable_to_open_file string with the URI, using the application instance rather
   * than this provider's context.
   */
  private static String createOpenError(Uri uri) {
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  /**
   * Set in onCreate, before any open or query call.
   */
  private AssetManager assets;

  @Override
  public boolean onCreate() {
    assets = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    // Example: the path /images/a.jpg opens the asset images/a.jpg. openFd needs the asset to be
    // stored uncompressed; otherwise its IOException becomes a FileNotFoundException.
    String name = uri.getPath().substring(1);
    if (name == null) {
      throw new FileNotFoundException(createOpenError(uri));
    }

    try {
      return assets.openFd(name);
    } catch (IOException e) {
      throw new FileNotFoundException(createOpenError(uri));
    }
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
    String name = uri.getPath().substring(1);
    if (name == null) {
      throw new FileNotFoundException(createOpenError(uri));
    }

    try {
      return assets.openFd(name);
    } catch (IOException e) {
      throw new FileNotFoundException(createOpenError(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
    return 0;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String where, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Projection, selection and sort order are ignored; the result always has exactly one row.
    String name = uri.getPath().substring(1);
    // Stays 0 when the asset cannot be opened, and in that case the SIZE column is left out.
    long assetSize = 0;
    if (name != null) {
      try {
        AssetFileDescriptor afd = assets.openFd(name);
        if (afd != null) {
          assetSize = afd.getLength();

          try {
            afd.close();
          } catch (IOException ioIgnore) {
            // A failed close does not affect the result
          }
        }
      } catch (IOException e) {
      }
    }

    String[] columns;
    if (assetSize == 0) {
      columns = new String[]{
              OpenableColumns.DISPLAY_NAME,
              MediaStore.MediaColumns.MIME_TYPE,
              MediaStore.Images.ImageColumns.DATA,
      };
    } else {
      columns = new String[]{
              OpenableColumns.DISPLAY_NAME,
              OpenableColumns.SIZE,
              MediaStore.MediaColumns.MIME_TYPE,
              MediaStore.Images.ImageColumns.DATA,
      };
    }
    MatrixCursor cursor = new MatrixCursor(columns);

    // Display name and DATA both use the last path segment, so /images/a.jpg is reported as a.jpg.
    // The order of values in each row matches its column array above.
    final Object[] row = (assetSize == 0)
            ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
            : new Object[]{uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment()};
    cursor.addRow(row);

    return cursor;
  }

}

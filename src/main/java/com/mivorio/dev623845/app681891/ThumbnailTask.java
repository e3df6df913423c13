package com.mivorio.dev623845.app681891;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset photo off the main thread, sampled down to about the view's width (or the
 * screen's), caches it, and sets it on the view only while the view's tag still names the path.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageCache imageCache;
    private final WeakReference<ImageView> viewRef;
    private final String path;
    private final Resources resources;
    private final int targetWidth;

    public ThumbnailTask(ImageView view, String path) {
        this.imageCache = ImageCache.getInstance(view.getContext());
        this.viewRef = new WeakReference<>(view);
        this.path = path;
        this.resources = view.getResources();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        this.targetWidth = params != null && params.width > 0
                ? params.width : resources.getDisplayMetrics().widthPixels;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... unused) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Halves while the result stays at least as wide as the target.
            while (options.outWidth / (options.inSampleSize * 2) >= targetWidth) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(options);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        imageCache.cache.put(path, drawable);
        ImageView view = viewRef.get();
        // A view recycled to another photo meanwhile names that photo in its tag instead.
        if (view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}

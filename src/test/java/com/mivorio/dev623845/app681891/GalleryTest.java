/*
 * Robolectric tests of the photo gallery: the grid decodes and caches asset photos, tapping opens
 * the pager at that photo, the pager shows titles and captions and toggles them, sharing goes
 * through the content provider, the provider serves assets, and AspectRatioImageView sizes itself
 * from its drawable. Native graphics mode makes decoded bitmaps carry real pixels, so colours and
 * sizes can be checked. Helpers open the pager at an index, reach a page's view and build context
 * menus the way a long press would.
 */
package com.mivorio.dev623845.app681891;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Asset folder of the test photos, relative to the assets root; it is also the path part of
     * the provider URIs.
     */
    static final String PHOTOS = "Gallery178169/gallery_681891_623845_178169/";
    static final String PROVIDER = "content://com.mivorio.dev623845.app681891.provider.FileAssetProvider/";

    /** Lets the thumbnail tasks finish and deliver on the main thread. */
    static void awaitLoad(ImageView view) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about five seconds; a null tag means the photo has
        // been set.
        for (int i = 0; i < 500 && view.getTag() != null; i++) {
            Thread.sleep(10);
            // Runs queued main-thread work, which is where ThumbnailTask delivers its result.
            shadowOf(getMainLooper()).idle();
        }
    }

    static Gallery178169_Content openPager(int index) {
        return pagerController(index).get();
    }

    static ActivityController<Gallery178169_Content> pagerController(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery178169_Content.class)
                .putExtra("index_position", index);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(Gallery178169_Content.class, intent).setup();
    }

    static View page(Gallery178169_Content pager, int index) {
        // Reads the page through the adapter's kept fragment references; only pages the pager has
        // created are there.
        return pager.pagerAdapter.fragmentRefs.get(index).get().getView();
    }

    static MenuItem contextItem(Activity activity, View view, int group) {
        ContextMenu menu = new ContextMenuBuilder(activity);
        // Lets the view's context-menu creation fill the menu, as a long press would.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item of group " + group);
    }

    static void assertSharesPhoto(Activity activity, String file) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is the provider's content URI for the asset, not a file path.
        assertEquals(Uri.parse(PROVIDER + PHOTOS + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void gridShowsEachPhotoDecodedFromTheAssetsAndSpaced() throws Exception {
        Gallery178169 gallery = Robolectric.setupActivity(Gallery178169.class);
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        assertEquals(4, recycler.getAdapter().getItemCount());

        View cell = recycler.getChildAt(0);
        ImageView thumbnail = cell.findViewById(R.id.thumbnail);
        awaitLoad(thumbnail);
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The centre pixel must be strongly red and weakly green, which needs the first photo
        // actually decoded; the hex value shows in a failure.
        assertTrue(Integer.toHexString(centre), (centre >> 16 & 0xff) > 200 && (centre >> 8 & 0xff) < 100);
        // GridSpacingDecoration puts half the spacing on every side, truncated to whole pixels, so
        // a cell's left and top insets both equal that half.
        assertEquals(2, recycler.getLayoutManager().getLeftDecorationWidth(cell));
        assertEquals(2, recycler.getLayoutManager().getTopDecorationHeight(cell));

        // A second bind of the same photo comes straight from the cache.
        RecyclerView.Adapter adapter = recycler.getAdapter();
        Gallery178169.PhotoAdapter.PhotoViewHolder again =
                (Gallery178169.PhotoAdapter.PhotoViewHolder) adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(again, 0);
        // The same instance shows the drawable came from ImageCache, and the cleared tag shows no
        // task was left waiting.
        assertSame(thumbnail.getDrawable(), again.thumbnail.getDrawable());
        assertNull(again.thumbnail.getTag());
    }

    @Test
    public void thumbnailIsSampledToTheCellAndSkipsAViewRecycledToAnotherPhoto() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The fixed 80 px width becomes the task's target width instead of the screen width.
        view.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
        ThumbnailTask task = new ThumbnailTask(view, PHOTOS + "blue_triangle.jpg");
        // Set after the task is made, standing for a cell recycled to another photo before the
        // decode ends.
        view.setTag(PHOTOS + "red_circle.jpg");

        // get() blocks until the background decode returns, before onPostExecute has run.
        task.execute();
        // 240 px wide: halved once for an 80 px cell, not twice.
        assertEquals(120, task.get().getBitmap().getWidth());
        // onPostExecute now caches the result but finds the tag naming a different path, so the
        // view is left alone.
        shadowOf(getMainLooper()).idle();

        assertNull(view.getDrawable());
        assertEquals(PHOTOS + "red_circle.jpg", view.getTag());
    }

    @Test
    public void tappingACellOpensThePagerAtThatPhoto() {
        Gallery178169 gallery = Robolectric.setupActivity(Gallery178169.class);
        RecyclerView recycler = gallery.findViewById(R.id.recycler);

        recycler.getChildAt(2).performClick();

        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery178169_Content.class.getName(), next.getComponent().getClassName());
        // The tapped position travels as the index_position extra and becomes the pager's current
        // item.
        assertEquals(2, next.getIntExtra("index_position", -1));
        Gallery178169_Content pager = Robolectric.buildActivity(Gallery178169_Content.class, next).setup().get();
        assertEquals(2, pager.pager.getCurrentItem());
    }

    @Test
    public void pagerShowsThePhotoWithItsTitleAndCaptionInThePinnedTheme() throws Exception {
        Gallery178169_Content pager = openPager(1);

        View page = page(pager, 1);
        assertEquals("Green square", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green square on black", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // The pager uses the pinned detail theme rather than the DetailOverrides_UnpinnedNoImage
        // theme MivorioActivity gives detail screens.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, pager.getThemeResId());

        // The photo (2:3) fits inside the page: as tall as the page, two thirds as wide.
        ImageView photo = page.findViewById(R.id.photo);
        awaitLoad(photo);
        page.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        assertEquals(200, photo.getMeasuredWidth());
        assertEquals(300, photo.getMeasuredHeight());
    }

    @Test
    public void captionsToggleOnEveryLivePageFollowSwipesAndSurviveRecreation() {
        ActivityController<Gallery178169_Content> controller = pagerController(1);
        Gallery178169_Content pager = controller.get();

        // Hiding captions affects every page the pager holds: the current page 1 and its
        // neighbours 0 and 2.
        shadowOf(pager).clickMenuItem(R.id.captions);
        for (int i = 0; i <= 2; i++) {
            assertEquals(View.GONE, page(pager, i).findViewById(R.id.captions).getVisibility());
        }

        // Page 3 is created after the toggle and still starts hidden.
        pager.pager.setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, page(pager, 3).findViewById(R.id.captions).getVisibility());

        // After recreation the hidden state persists through the fragments' arguments, and a
        // second click shows captions again.
        pager = controller.recreate().get();
        assertEquals(View.GONE, page(pager, 3).findViewById(R.id.captions).getVisibility());
        shadowOf(pager).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(pager, 3).findViewById(R.id.captions).getVisibility());
    }

    @Test
    public void sharingFromGridAndPagerSendsTheProvidersUri() throws Exception {
        Gallery178169 gallery = Robolectric.setupActivity(Gallery178169.class);
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Selecting the group 3 item of cell 1's context menu shares green_square.jpg.
        gallery.onContextItemSelected(contextItem(gallery, recycler.getChildAt(1), 3));
        assertSharesPhoto(gallery, "green_square.jpg");

        Gallery178169_Content pager = openPager(2);
        // The options menu and the photo's context menu on page 2 both share blue_triangle.jpg.
        shadowOf(pager).clickMenuItem(R.id.share);
        assertSharesPhoto(pager, "blue_triangle.jpg");

        View photo = page(pager, 2).findViewById(R.id.photo);
        pager.onContextItemSelected(contextItem(pager, photo, 3));
        assertSharesPhoto(pager, "blue_triangle.jpg");
    }

    static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream; readAllBytes needs Java 9 or later.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void providerServesTheAssetToOtherApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PHOTOS + "green_square.jpg");
        byte[] asset = read(context.getAssets().open(PHOTOS + "green_square.jpg"));

        // The query answers with the OpenableColumns name and size plus a mime_type column.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("green_square.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The reported size must match the bytes read straight from the assets.
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        // Reading through the asset file descriptor returns exactly the asset's bytes.
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r")) {
            assertArrayEquals(asset, read(file.createInputStream()));
        }
        try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(asset, read(file.createInputStream()));
        }
    }

    @Test
    public void providerFailsForAnUnknownPathAndLeavesItsSizeOut() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");

        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The provider's FileNotFoundException message is the text Unable to open followed by
            // the URI.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // For a missing asset the size is unknown, so the SIZE column is left out:
            // getColumnIndex gives -1.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    static AspectRatioImageView ratioView(String aspectFrom, String widthRatio, String ratioTarget) {
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectFrom, aspectFrom);
        // widthRatio and ratioTarget are added together, only when a ratio is given.
        if (widthRatio != null) {
            attrs.addAttribute(R.attr.widthRatio, widthRatio).addAttribute(R.attr.ratioTarget, ratioTarget);
        }
        return new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs.build());
    }

    static void assertMeasures(int width, int height, View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        assertEquals(width, view.getMeasuredWidth());
        assertEquals(height, view.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageViewSizesFromTheDrawablesRatio() {
        ShapeDrawable wide = new ShapeDrawable();
        wide.setIntrinsicWidth(200);
        wide.setIntrinsicHeight(100);
        int exactly300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
        int atMost300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);

        AspectRatioImageView both = ratioView("width|height", null, null);
        // Without a drawable there is no ratio, and the view measures 0 by 0.
        assertMeasures(0, 0, both, atMost300, atMost300);
        both.setImageDrawable(wide);
        // A 2:1 drawable at width 300 gives height 150, even though the height spec is exactly
        // 300.
        assertMeasures(300, 150, both, exactly300, exactly300);
        both.setPadding(10, 10, 10, 10);
        // Padding is outside the ratio: 300 - 20 = 280 content width, 280 / 2 = 140, plus 20
        // padding gives 160.
        assertMeasures(300, 160, both, exactly300, exactly300);
        // A vertically scrolling list measures the height UNSPECIFIED with size 0.
        assertMeasures(300, 160, both, exactly300,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        AspectRatioImageView fromWidth = ratioView("width", null, null);
        fromWidth.setImageDrawable(wide);
        // With aspectFrom width only, the width spec drives the height: 300 gives 150.
        assertMeasures(300, 150, fromWidth, exactly300, exactly300);

        AspectRatioImageView fromHeight = ratioView("height", null, null);
        fromHeight.setImageDrawable(wide);
        // Sized from an exact height of 100: width 100 * 2 = 200, within the 500 limit.
        assertMeasures(200, 100, fromHeight, MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));

        // Capped at half the width of the ancestor named by ratioTarget: 400 * 0.5 = 200.
        AspectRatioImageView capped = ratioView("width|height", "0.5", "@id/captions");
        capped.setImageDrawable(wide);
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        // The ancestor's id matches ratioTarget, and its 400 px width sets the cap.
        ancestor.setId(R.id.captions);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        ancestor.addView(capped);
        // Width 200 from the cap, height 200 / 2 = 100 from the ratio.
        assertMeasures(200, 100, capped, exactly300, exactly300);
    }
}

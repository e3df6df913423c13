/*
 * Exercises the set-as-wallpaper flow of the pager (Gallery178169_Content) and the grid
 * (Gallery178169). The tests cover storage permission and rationale handling, and export of the
 * photo's asset bytes under Pictures/AMOLED Wallpaper. They also cover a MediaStore row that is
 * either found by query or inserted, and a chooser wrapping ACTION_ATTACH_DATA for that row. When
 * no app takes that intent, a picker for ACTION_SET_WALLPAPER or WallpaperManager takes the image
 * instead. assertSetAs consumes the next started intent and checks the chooser, row, grant flags
 * and exported bytes together, and exported builds the paths it compares.
 */
package com.mivorio.dev623845.app681891;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * The permission the tests grant, deny or stub a rationale for; each request for it is checked
     * to carry request code 2.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * A new test instance per test and a fresh Robolectric application mean grants, inserts and
     * broadcasts start empty each time, which is why each test expects row 1 for its first export.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The pager on a device where no app takes ACTION_ATTACH_DATA. */
    public static class NoSetAsApp extends Gallery178169_Content {
        /**
         * Throws for a chooser wrapping ACTION_ATTACH_DATA, as a device with no handler would, so
         * the activity's fallback path runs; every other intent is started normally.
         */
        @Override
        public void startActivity(Intent intent) {
            Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (target != null && Intent.ACTION_ATTACH_DATA.equals(target.getAction())) {
                throw new ActivityNotFoundException();
            }
            super.startActivity(intent);
        }
    }

    static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "AMOLED Wallpaper/" + name);
    }

    /** Checks that the "Set as" chooser offers the MediaStore row of the exported photo. */
    void assertSetAs(Activity activity, Uri row, String exportedName, String photo) throws Exception {
        // Takes the oldest queued started intent off the activity's record, so each call checks a
        // fresh start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(row, attach.getData());
        // Exact match: an extra flag, or only one of the two grant flags, fails.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags());
        // Byte equality with the asset means the export copies the file rather than re-encoding
        // it.
        assertArrayEquals(GalleryTest.read(app.getAssets().open(GalleryTest.PHOTOS + photo)),
                GalleryTest.read(new FileInputStream(exported(exportedName))));
    }

    @Test
    public void pagerMenuExportsTheCurrentPhotoAndOffersItsNewRowUnderAFreeName() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery178169_Content pager = GalleryTest.openPager(1);

        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);

        // The test expects inserts numbered from 1: the first export gets row 1, the second row 2.
        Uri inserted = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        assertSetAs(pager, inserted, "wallpaper.jpg", "green_square.jpg");
        assertEquals(exported("wallpaper.jpg").getPath(), shadowOf(app.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString("_data"));
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(exported("wallpaper.jpg").getPath(), scan.getData().getPath());

        // wallpaper.jpg now exists, so the second export of the same photo takes the next free
        // name, wallpaper1.jpg.
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAs(pager, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"),
                "wallpaper1.jpg", "green_square.jpg");
    }

    @Test
    public void gridContextMenuOffersTheFoundRowOfTheLongPressedPhoto() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // A one-row cursor registered for the images URI makes the lookup find row 7, so the flow
        // reuses it and inserts nothing.
        RoboCursor found = new RoboCursor();
        found.setColumnNames(Collections.singletonList("_id"));
        found.setResults(new Object[][]{{7}});
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found);
        Gallery178169 gallery = Robolectric.setupActivity(Gallery178169.class);
        RecyclerView recycler = gallery.findViewById(R.id.recycler);

        // Grid child 2 holds blue_triangle.jpg, as the byte check below confirms.
        gallery.onContextItemSelected(GalleryTest.contextItem(gallery, recycler.getChildAt(2), 1));

        assertSetAs(gallery, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"),
                "wallpaper.jpg", "blue_triangle.jpg");
        assertEquals(0, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void pagerContextMenuAsksForStorageAndSetsOnlyWhenGranted() throws Exception {
        Gallery178169_Content pager = GalleryTest.openPager(3);
        pager.onContextItemSelected(GalleryTest.contextItem(pager,
                GalleryTest.page(pager, 3).findViewById(R.id.photo), 1));

        // Without a grant, the context action requests storage under code 2.
        ShadowActivity.PermissionsRequest request = shadowOf(pager).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Discards whatever start is already queued, so the null check below sees only starts
        // caused by the results.
        shadowOf(pager).getNextStartedActivity();

        pager.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Empty arrays, as delivered for an interrupted request, count as not granted.
        pager.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(pager).getNextStartedActivity());

        // Only a granted result continues, exporting page 3's photo, yellow_diamond.jpg.
        pager.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAs(pager, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                "wallpaper.jpg", "yellow_diamond.jpg");
    }

    /**
     * Throws ClassCastException unless the latest dialog is a support AlertDialog; idling
     * afterwards runs work the click posted before the caller asserts.
     */
    static void clickLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void rationaleComesFirstAndOnlyItsPositiveButtonAsks() throws Exception {
        // With a rationale due, the menu action shows an explanation dialog before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery178169_Content pager = GalleryTest.openPager(0);

        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(app.getString(R.string.file_save_permission_request), ((TextView) ShadowDialog
                .getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        // Declining the rationale must request nothing.
        assertNull(shadowOf(pager).getLastRequestedPermission());

        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);

        // The grid's context action goes through the same rationale and request code.
        Gallery178169 gallery = Robolectric.setupActivity(Gallery178169.class);
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        gallery.onContextItemSelected(GalleryTest.contextItem(gallery, recycler.getChildAt(1), 1));
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        shadowOf(gallery).getNextStartedActivity();
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAs(gallery, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                "wallpaper.jpg", "green_square.jpg");
    }

    @Test
    public void withoutASetAsAppThePickerOrWallpaperManagerTakesItAndTheChangeIsToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Opens NoSetAsApp at index_position 2, so its chooser start throws and the fallback runs.
        Intent launch = new Intent(app, NoSetAsApp.class).putExtra("index_position", 2);
        NoSetAsApp pager = Robolectric.buildActivity(NoSetAsApp.class, launch).setup().get();

        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        // No picker handles ACTION_SET_WALLPAPER yet, so nothing is started and the image goes
        // straight to WallpaperManager.
        assertNull(shadowOf(pager).getNextStartedActivity());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        int centre = wallpaper.getPixel(120, 180);
        // The blue channel must be above 200 and the red below 100; the hex value is the failure
        // message.
        assertTrue(Integer.toHexString(centre), (centre & 0xff) > 200 && (centre >> 16 & 0xff) < 100);

        // Two change broadcasts must still yield a single toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Registering an activity that filters ACTION_SET_WALLPAPER makes the next click start a
        // picker chooser instead of using WallpaperManager.
        ComponentName picker = new ComponentName("com.example.picker", "Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, new IntentFilter(Intent.ACTION_SET_WALLPAPER));
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SET_WALLPAPER,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void wallpaperActionsAreAbsentWhereWallpapersAreUnsupported() {
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        Gallery178169_Content pager = GalleryTest.openPager(0);

        // A fresh RoboMenu holds only what onCreateOptionsMenu adds; the captions item shows the
        // menu was inflated, so only the wallpaper item is left out.
        RoboMenu menu = new RoboMenu(pager);
        pager.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
    }
}

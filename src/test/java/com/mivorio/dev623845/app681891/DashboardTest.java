/*
 * Robolectric tests of the launcher screen, navigation, sharing, banners, grid columns and the
 * interstitial and audio helpers. Screens are started from the manifest's launch intent or by
 * replaying the intent an activity started, so the tests follow the same path the system would.
 * The interstitial tests drive a subclass whose state and readiness they set, and count how often
 * the pending action runs.
 */
package com.mivorio.dev623845.app681891;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher entry rather than naming Dashboard, so the first test also
        // checks which screen is the launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Starts the screen that the activity asked for last, as the system would. */
    static <T extends Activity> T followStart(Activity from, Class<T> expected) {
        // Takes the intent off the shadow's queue, so each started activity is returned once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static boolean showsUp(Activity activity) {
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        return (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void launcherOpensDashboardWithGalleryTileAndBanner() throws Exception {
        Activity dashboard = launch();

        assertTrue(dashboard instanceof Dashboard);
        assertEquals("Wallpaper Gallery", dashboard.getTitle().toString());
        assertFalse(showsUp(dashboard));
        RecyclerView recycler = dashboard.findViewById(R.id.recycler);
        // One child because the dashboard's screen list has one entry; its text is that screen's
        // title string.
        assertEquals(1, recycler.getChildCount());
        assertEquals("Gallery", ((TextView) recycler.getChildAt(0)).getText().toString());
        assertOneBanner(dashboard);
    }

    static void assertOneBanner(Activity activity) {
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof BannerAdStandIn);
    }

    @Test
    public void tappingGalleryTileOpensGalleryAndUpFinishesGalleryAndPager() throws Exception {
        Activity dashboard = launch();
        RecyclerView recycler = dashboard.findViewById(R.id.recycler);

        recycler.getChildAt(0).performClick();
        Gallery178169 gallery = followStart(dashboard, Gallery178169.class);

        assertEquals("Gallery", gallery.getTitle().toString());
        // Both the gallery and a pager opened at the first photo are non-root screens, so each
        // shows Up and Up finishes it.
        for (Activity screen : new Activity[]{gallery, GalleryTest.openPager(0)}) {
            assertTrue(showsUp(screen));
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void shareIsAppendedToTheOptionsMenuAndSharesTheApp() throws Exception {
        Activity dashboard = launch();
        Menu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        // Share is expected as the last item, after whatever the screen's own menu adds.
        MenuItem last = menu.getItem(menu.size() - 1);
        assertEquals(R.id.share, last.getItemId());
        assertNotNull(last.getIcon());

        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // endsWith because the shared text starts with the app name, followed by the store link
        // for the package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("market://details?id=com.mivorio.dev623845.app681891"));
    }

    @Test
    public void refreshAdsReplacesTheBannerInsteadOfAddingOne() {
        // refreshAds may run more than once on a screen; each run must leave exactly one banner in
        // the content ad layout, not add another.
        for (MivorioActivity screen : new MivorioActivity[]{
                Robolectric.setupActivity(Gallery178169.class), GalleryTest.openPager(0)}) {
            assertOneBanner(screen);
            screen.refreshAds();
            assertOneBanner(screen);
        }
    }

    @Test
    public void dashboardColumnsFollowTheDesiredWidthOnceLaidOut() throws Exception {
        Activity dashboard = launch();
        RecyclerView recycler = dashboard.findViewById(R.id.recycler);

        // 320 px wide at mdpi with a desired column of 160dp: two columns.
        assertEquals(320, recycler.getWidth());
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void columnSearchStopsWhereTheColumnWidthStopsApproaching() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recycler = new RecyclerView(context);
        // Lays the recycler out to 1000 px without a window, so its width is known when the
        // manager attaches.
        recycler.layout(0, 0, 1000, 100);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 1);

        // Called directly, as the recycler would when attached; this is where the span count is
        // worked out from the width.
        manager.onAttachedToWindow(recycler);

        // 1000 / 6 = 166 is nearest to 160; 1000 / 7 = 142 is farther, so the search stops.
        assertEquals(6, manager.getSpanCount());
    }

    @Test
    public void detachingRecyclerDropsItsAdapter() throws Exception {
        Activity dashboard = launch();
        RecyclerView recycler = dashboard.findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());

        ((ViewGroup) recycler.getParent()).removeView(recycler);

        // Removing the recycler from its parent detaches it, and the adapter is expected to be
        // cleared then.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void glideReadsTheModuleFromTheManifest() throws Exception {
        // decodeFormat is a private field, read by reflection; seeing PREFER_ARGB_8888 shows Glide
        // applied the app's module configuration.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);

        assertSame(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(RuntimeEnvironment.getApplication())));
    }

    /** An interstitial whose timing and readiness the test sets. */
    static final class Interstitial extends InterstitialHelperBase {
        /**
         * Returned by getAdState; holds one of the InterstitialTiming values.
         */
        int state;
        /**
         * Drives both canShowNow and showAdFor, so false makes the ad unshowable.
         */
        boolean canShow = true;

        @Override protected boolean isAdLoaded() { return true; }
        @Override protected boolean isAdReady() { return true; }
        @Override protected boolean canShowNow() { return canShow; }
        @Override protected void loadAd() { }
        @Override protected boolean showAdFor(Activity activity) { return canShow; }
        @Override protected int getAdState() { return state; }
    }

    static final class Counter implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void showAdRunsThePendingActionAtTheTimeItsStateNames() {
        Interstitial ad = new Interstitial();
        Counter action = new Counter();

        ad.state = InterstitialTiming.BEFORE;
        // BEFORE runs the action at once and showAd reports true: runs goes from 0 to 1.
        assertTrue(ad.showAd(action));
        assertEquals(1, action.runs);

        ad.state = InterstitialTiming.AT_SHOW;
        ad.showAd(action);
        assertEquals(2, action.runs);

        // AFTER_SHOWN waits for the shown event: a failure does not run it, the first shown call
        // does (runs 3), and a second shown call does not run it again.
        ad.state = InterstitialTiming.AFTER_SHOWN;
        ad.showAd(action);
        ad.handleAdFailed();
        assertEquals(2, action.runs);
        ad.handleAdShown();
        ad.handleAdShown();
        assertEquals(3, action.runs);

        // AFTER_SHOWN_OR_FAILED runs the action on the failure (runs 4); the later shown event
        // finds nothing pending.
        ad.state = InterstitialTiming.AFTER_SHOWN_OR_FAILED;
        ad.showAd(action);
        assertEquals(3, action.runs);
        ad.handleAdFailed();
        ad.handleAdShown();
        assertEquals(4, action.runs);

        // When the ad cannot be shown, showAd returns false but still runs the action (runs 5).
        ad.canShow = false;
        assertFalse(ad.showAd(action));
        assertEquals(5, action.runs);
    }

    @Test
    public void unregisterAudioReceiverStopsDeliveryAndForgetsTheReceiver() {
        // An array so the anonymous receiver can count into a final local.
        final int[] received = {0};
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        manager.registerReceiver(receiver, new IntentFilter("audio"));
        // Sets the helper's shared static fields directly so unregisterAudioReceiver has something
        // to remove.
        InterstitialHelperBase.localBroadcastManager = manager;
        InterstitialHelperBase.audioReceiver = receiver;

        InterstitialHelperBase.unregisterAudioReceiver();

        // sendBroadcast returns false when no registered receiver matches the action.
        assertFalse(manager.sendBroadcast(new Intent("audio")));
        assertEquals(0, received[0]);
        assertNull(InterstitialHelperBase.audioReceiver);
    }

    @Test
    public void audioReceiverTakesOnlyTheExpectedPausedBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // Static state set directly; the receiver clears it only for a Paused state.
        InterstitialHelperBase.expectingAudio = true;

        receiver.onReceive(context, new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.expectingAudio);

        Intent paused = new Intent("").putExtra("", "Paused");
        receiver.onReceive(context, paused);
        assertFalse(InterstitialHelperBase.expectingAudio);

        // An AudioItem read from an empty parcel, used only for identity.
        AudioItem kept = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.pendingAudioItem = kept;
        // With expectingAudio already cleared, a further Paused broadcast leaves pendingAudioItem
        // as it is.
        receiver.onReceive(context, paused);
        assertSame(kept, InterstitialHelperBase.pendingAudioItem);
    }
}

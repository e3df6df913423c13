package com.mivorio.dev623845.app681891;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherOpensDashboardWithGalleryTileAndBanner() throws Exception {
        Activity dashboard = launch();

        assertTrue(dashboard instanceof Dashboard);
        assertEquals("Wallpaper Gallery", dashboard.getTitle().toString());
        RecyclerView recycler = dashboard.findViewById(R.id.recycler);
        assertEquals(1, recycler.getChildCount());
        assertEquals("Gallery", ((TextView) recycler.getChildAt(0)).getText().toString());
        LinearLayout ads = dashboard.findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof BannerAdStandIn);
    }
}

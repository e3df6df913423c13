/*
 * Base screen for dashboard activities; subclasses decide whether the action bar is hidden and
 * whether a content banner is shown. onCreate hides the bar or else finds this class's position in
 * the activity list. It then loads the banner into contentAdLayout and tells the banner loader
 * that a screen was created. The options menu adds a share action to the inflated dashboard items.
 */
package com.mivorio.dev623845.app681891;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * Position of this class among the getActivityClasses() names, or -1 when none matches or the
     * action bar is hidden.
     */
    int currentIndex = -1;
    private ImageView headerImage;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean showsContentAd();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release the header image's drawables
        if (headerImage != null) {
            // Both drawables are cleared so the view drops its references before the field is
            // nulled.
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            if (currentIndex == -1) {
                String[] activityNames = getActivityClasses();
                final String className = getClass().getName();
                // Names in the list are relative to the package, so a name matches when the
                // package name, a dot and that name equal this class's name.
                final String packageName = getPackageName() + ".";

                int idx = 0;
                for (String name : activityNames) {
                    if (className.equals(packageName + name)) {
                        currentIndex = idx;
                        break;
                    }
                    ++idx;
                }
                // idx reaches the list length only when the loop ends without a match.
                if (idx == activityNames.length) {
                    // Not set and no index found
                    currentIndex = -1;
                }
            }
        }

        if (showsContentAd()) {
            // When showsContentAd returns true, the layout must contain contentAdLayout.
            final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
            AdBannerLoader.loadBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
        }
        AdBannerLoader.onScreenCreated();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.share) {
            startActivity(FeatureChecker.createShareIntent(this));
            return true;
        } else {
            // Items other than share go to MenuActionHandler first and reach the superclass only
            // if it reports them unhandled.
            if (MenuActionHandler.handleOptionsItem(this, item)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Share is added in code after inflation, so it appears in addition to the resource's
        // items and always shows in the bar.
        MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }
}

package com.mivorio.dev623845.app681891;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: picks the theme, checks access, sets the content and the title, and shows
 * Up on screens that are not the root.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Grants the access mode "none", the only one this app uses, and refuses any other.
     */
    public static class AccessChecker {
        public boolean check(Activity activity, String mode) {
            return "none".equals(mode);
        }
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract boolean isAccessGranted();

    protected abstract void setContentLayout();

    protected boolean isRootActivity() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    public int getThemeResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    /**
     * Finishes the screen when access is refused; otherwise sets its content, title and Up.
     */
    protected void initActivity() {
        if (!isAccessGranted()) {
            finish();
            return;
        }
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isRootActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuActionHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    public void refreshAds() {
    }
}

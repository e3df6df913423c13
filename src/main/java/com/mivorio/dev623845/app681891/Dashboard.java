/*
 * Fills in the launcher screen's hooks: it is the root, so Up stays hidden; the action bar and
 * content ad are on; its title, layout and screen list come from resources.
 */
package com.mivorio.dev623845.app681891;

/**
 * The launcher screen: shows the action bar and the content ad, and lists the app's screens.
 */
public class Dashboard extends DashboardActivity {

    /**
     * Shared by every instance; the shown AccessChecker accepts the mode "none", so access is
     * always granted here.
     */
    private static final MivorioActivity.AccessChecker accessChecker = new MivorioActivity.AccessChecker();

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    protected boolean isRootActivity() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isAccessGranted() {
        return accessChecker.check(this, "none");
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }
}

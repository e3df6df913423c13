package com.mivorio.dev623845.app681891;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Menu actions shared by every screen.
 */
public final class MenuActionHandler {

    private MenuActionHandler() {
    }

    /**
     * Up finishes the screen; any other item is left to the caller.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    public static int getAppId(Activity activity) {
        return activity.getResources().getInteger(R.integer.app_id);
    }
}

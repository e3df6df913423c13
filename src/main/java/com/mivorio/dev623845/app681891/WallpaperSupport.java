package com.mivorio.dev623845.app681891;

import android.app.Activity;
import android.content.Intent;

/**
 * Which apps can take a photo as the wallpaper.
 */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * True when an app takes ACTION_ATTACH_DATA of an image ("Set as").
     */
    public static boolean canUseSetAsChooser() {
        return handles(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when an app offers the system's wallpaper picker.
     */
    public static boolean hasChooserFallback() {
        return handles(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openChooserFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean handles(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }
}

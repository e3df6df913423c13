package com.mivorio.dev623845.app681891;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen after the interstitial has had its turn.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        AdBannerLoader.getInterstitial().showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}

package com.mivorio.dev623845.app681891;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Puts banners into screens and keeps the app's interstitial loaded.
 */
public final class AdBannerLoader {

    private static InterstitialHelperBase interstitial;

    private AdBannerLoader() {
    }

    static synchronized InterstitialHelperBase getInterstitial() {
        if (interstitial == null) {
            interstitial = new InterstitialAdStandIn();
        }
        return interstitial;
    }

    /**
     * Replaces what the layout holds with a banner; a screen without the layout gets none.
     */
    public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        layout.addView(new BannerAdStandIn(activity));
    }

    public static void onScreenCreated() {
        if (!getInterstitial().isAdLoaded()) {
            getInterstitial().loadAd();
        }
    }

    public static void onInterstitialDone() {
        getInterstitial().loadAd();
    }
}

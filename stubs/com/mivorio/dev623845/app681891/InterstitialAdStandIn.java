/*
 * Stand-in for the ad network's interstitial, which cannot be had here. No ad ever loads, so it
 * can never show, and InterstitialHelperBase.showAd runs the pending action at once.
 */
package com.mivorio.dev623845.app681891;

import android.app.Activity;

public class InterstitialAdStandIn extends InterstitialHelperBase {

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean canShowNow() {
        return false;
    }

    @Override
    protected void loadAd() {
    }

    @Override
    protected boolean showAdFor(Activity activity) {
        return false;
    }

    @Override
    protected int getAdState() {
        return InterstitialTiming.AFTER_SHOWN;
    }
}

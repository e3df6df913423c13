/*
 * Base for interstitial ad helpers: subclasses load and show the ad, while this class decides when
 * the caller's action runs relative to the ad, based on getAdState's timing value. showAd stores
 * the action, then runs it at once for BEFORE timing, when the ad cannot be shown now, or for
 * AT_SHOW timing. Otherwise handleAdShown runs it for the AFTER_SHOWN timings and handleAdFailed
 * for AFTER_SHOWN_OR_FAILED. Each path also notifies AdBannerLoader. Static fields hold a
 * local-broadcast audio receiver that records an audio item when the audio service reports Paused
 * while expectingAudio is set.
 */
package com.mivorio.dev623845.app681891;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase 
{

static Context appContext;
boolean isActive = true;
private Runnable pendingAction;

static AudioServiceReceiver audioReceiver;
static LocalBroadcastManager localBroadcastManager;
static AudioItem pendingAudioItem;
static boolean expectingAudio;

public static class AudioServiceReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        if (intent != null)
        {
            if ("".equals(intent.getAction()))
            {
                String serviceState = intent.getStringExtra("");
                switch (AudioService.State.valueOf(serviceState))
                {
                    case Paused:
                    {
                        if (expectingAudio)
                        {
                            pendingAudioItem = intent.getParcelableExtra(""); 
                            // Lowered after the first matching Paused broadcast, so one item is
                            // captured per request.
                            expectingAudio = false;
                        }
                        break;
                    }
                    
                    case Preparing:
                    case Stopped:
                    case Playing:
                    default:
                        break;
                }
            }
        }
    }   
}    

/**
 * Does nothing when no receiver is held. An IllegalArgumentException from unregistering is logged,
 * and the reference is dropped in either case.
 */
static void unregisterAudioReceiver()
{
    if (audioReceiver != null)
    {
        try
        {
            localBroadcastManager.unregisterReceiver(audioReceiver);
        }
        catch (IllegalArgumentException e)
        {
            Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
            e.printStackTrace();
        }
        audioReceiver = null;
    }
}

protected abstract boolean isAdLoaded();
protected abstract boolean isAdReady();
protected abstract boolean canShowNow();
protected abstract void loadAd();
protected abstract boolean showAdFor(Activity activity);
protected abstract int getAdState();

/**
 * The action is cleared after it runs, so a later call finds nothing and a stored action runs at
 * most once.
 */
private void runPendingAction()
{
    if (pendingAction != null)
    {
    	pendingAction.run();
        pendingAction = null;
    }

}

protected void onAdClosed()
{
    
}

protected final void handleAdShown()
{
    if (getAdState() == InterstitialTiming.AFTER_SHOWN || getAdState() == InterstitialTiming.AFTER_SHOWN_OR_FAILED)
    	runPendingAction();
    
    AdBannerLoader.onInterstitialDone();
}

protected final void handleAdFailed()
{
    if (getAdState() == InterstitialTiming.AFTER_SHOWN_OR_FAILED)
    	runPendingAction();
    
    AdBannerLoader.onInterstitialDone();
}

/**
 * The BEFORE branch has already cleared the action, so the second block only notifies
 * AdBannerLoader again. The return value is canShowNow's answer, telling the caller whether an ad
 * may appear.
 */
public final boolean showAd(Runnable action)
{
    pendingAction = action;
    if (getAdState() == InterstitialTiming.BEFORE)
    {
        runPendingAction();
		AdBannerLoader.onInterstitialDone();
    }
    boolean canShow = canShowNow();
    if (!canShow || getAdState() == InterstitialTiming.AT_SHOW)
    {
    	runPendingAction();
		AdBannerLoader.onInterstitialDone();
    }
    
    return canShow;
}

}

package com.mivorio.dev623845.app681891;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * Base for interstitial helpers. showAd stores an action and getAdState picks when it runs: BEFORE
 * and AT_SHOW run it at once, AFTER_SHOWN runs it once the ad shows, and AFTER_SHOWN_OR_FAILED
 * runs it once the ad shows or fails.
 */
public abstract class InterstitialHelperBase 
{

static Context appContext;
boolean isActive = true;
private Runnable pendingAction;

static AudioServiceReceiver audioReceiver;
static LocalBroadcastManager localBroadcastManager;
static AudioItem pendingAudioItem;
static boolean expectingAudio;

/**
 * Acts only on Paused while expectingAudio is set, keeping that one item and clearing the flag.
 * Enum valueOf throws for a null or unknown state extra.
 */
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
                            pendingAudioItem = (AudioItem) intent.getParcelableExtra(""); 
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
 * Does nothing when no receiver is held. audioReceiver becomes null afterwards, even after an
 * IllegalArgumentException.
 */
static void unregisterAudioReceiver()
{
    if (audioReceiver != null)
    {
        try
        {
            // Remove the receiver's records from the local broadcast manager.
            LocalBroadcastManager manager = localBroadcastManager;
            AudioServiceReceiver receiver = audioReceiver;
            synchronized (manager.a)
            {
                ArrayList<LocalBroadcastManager.ReceiverRecord> records = manager.a.remove(receiver);
                if (records != null)
                {
                    for (int i = records.size() - 1; i >= 0; i--)
                    {
                        LocalBroadcastManager.ReceiverRecord record = records.get(i);
                        record.c = true;
                        for (int j = 0; j < record.a.countActions(); j++)
                        {
                            String action = record.a.getAction(j);
                            ArrayList<LocalBroadcastManager.ReceiverRecord> actionRecords = manager.b.get(action);
                            if (actionRecords != null)
                            {
                                // Walking backwards keeps remove(k) from shifting entries not yet
                                // visited.
                                for (int k = actionRecords.size() - 1; k >= 0; k--)
                                {
                                    LocalBroadcastManager.ReceiverRecord actionRecord = actionRecords.get(k);
                                    if (actionRecord.b == receiver)
                                    {
                                        actionRecord.c = true;
                                        actionRecords.remove(k);
                                    }
                                }
                                if (actionRecords.size() <= 0)
                                {
                                    manager.b.remove(action);
                                }
                            }
                        }
                    }
                }
            }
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
protected abstract boolean showAdFor(Activity server);
protected abstract int getAdState();

/**
 * The action is cleared after it runs, so a second call on another path does nothing.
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
 * When the ad cannot show now, the action runs immediately so the caller is not held back. The
 * return value says whether the ad could show.
 */
public final boolean showAd(Runnable pendingActionParam)
{
    pendingAction = pendingActionParam;
    if (getAdState() == InterstitialTiming.BEFORE)
    {
        runPendingAction();
		AdBannerLoader.onInterstitialDone();
    }
    boolean ret = canShowNow();
    if (!ret || getAdState() == InterstitialTiming.AT_SHOW)
    {
    	runPendingAction();
		AdBannerLoader.onInterstitialDone();
    }
    
    return ret;
}

}

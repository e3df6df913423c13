/*
 * Stand-in for the ad network's banner, which cannot be had here: a plain solid-colour view with
 * the word "Ad". No network is asked and nothing is loaded.
 */
package com.mivorio.dev623845.app681891;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerAdStandIn extends TextView {

    public BannerAdStandIn(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(getResources().getColor(R.color.ad_background));
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
    }
}

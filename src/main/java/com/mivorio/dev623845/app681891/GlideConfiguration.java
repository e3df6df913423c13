/*
 * Glide module that makes Glide prefer ARGB_8888 decoding, giving full colour quality at four
 * bytes per pixel, and registers no extra components.
 */
package com.mivorio.dev623845.app681891;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {

       // Decode images with full ARGB_8888 quality.
       builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
 }

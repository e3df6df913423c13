package com.mivorio.dev623845.app681891;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide module whose one option favours image quality over memory, at 4 bytes per pixel.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule  {

    @Override
    public final void a(GlideBuilder builder) {

       // Decode images with full ARGB_8888 quality.
       builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
 }

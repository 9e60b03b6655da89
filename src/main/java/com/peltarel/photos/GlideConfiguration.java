package com.peltarel.photos;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{
    public GlideConfiguration()
    {
    }

    @Override
    public final void a(GlideBuilder builder)
    {
        // Set decode format
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}

package com.peltarel.photos;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * View that records the canvas's maximum bitmap size in DisplayLimits on its first draw, then
 * removes itself.
 */
public class MaxTextureSizeView extends View
{
    public MaxTextureSizeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas c)
    {
        super.onDraw(c);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Go ahead and try to get the max texture size since we have the OpenGL renderer handy
            if (c.isHardwareAccelerated())
            {
                // Only a hardware canvas reports the GPU texture limit. Software canvases leave
                // the earlier values in place.
                DisplayLimits.maxTextureWidth = c.getMaximumBitmapWidth();
                DisplayLimits.maxTextureHeight = c.getMaximumBitmapHeight();
            }
        }

        // Prevent further drawing by this view, which is only used to measure the texture size
        // Assumes the parent is a ViewGroup. The view removes itself after one draw, since it
        // exists only to take this measurement.
        ((ViewGroup) getParent()).removeView(this);
        setWillNotDraw(true);
    }
}

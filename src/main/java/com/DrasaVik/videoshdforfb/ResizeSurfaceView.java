/*
 * Sizes the view to fit a video's aspect ratio. In portrait it uses the screen size the caller
 * passes in; in landscape it uses the display metrics. It writes the result into the layout
 * params, fixes the surface buffer at the video's own pixel size and makes the view visible.
 */
package com.DrasaVik.videoshdforfb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class ResizeSurfaceView extends SurfaceView {


    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void resizeToVideo(int screenWidth,
                              int screenHeight,
                              int videoWidth,
                              int videoHeight)
    {
        // Zero or negative video sizes leave the view untouched, which also prevents a division by
        // zero in the aspect ratio.
        if (0 >= videoWidth || 0 >= videoHeight)
        {
            return;
        }

        float videoAspect;
        ViewGroup.LayoutParams lp = getLayoutParams();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int maxWidth = dm.widthPixels;
        int maxHeight = dm.heightPixels;
        // 0 times the density is 0, so no space is reserved at the bottom.
        int offsetBottom = (int) (0 * getContext().getResources().getDisplayMetrics().density);
        // Portrait uses width/height and landscape uses height/width. For example, a 1280x720
        // video gives about 1.78 in portrait and 0.5625 in landscape.
        if(maxWidth < maxHeight)
        {
            videoAspect = (float) videoWidth / (float) videoHeight;
        }
        else
        {
            videoAspect = (float) videoHeight / (float) videoWidth;
        }
        if (maxWidth < maxHeight) {
            if (videoWidth > videoHeight) {
                // For example, with a 1080x1920 screen and an aspect of 1.78, 1080 / 1.78 gives
                // about 607, which fits under 1920, so the view becomes 1080 wide and 607 high.
                if (screenWidth / videoAspect > screenHeight) {
                    lp.height = screenHeight;
                    lp.width = (int) (screenHeight * videoAspect);
                } else {
                    lp.height = (int) (screenWidth / videoAspect);
                    lp.width = screenWidth;
                }
            } else if (videoWidth <= videoHeight) {
                if (screenHeight * videoAspect > screenWidth) {
                    lp.height = (int) (screenWidth / videoAspect);
                    lp.width = screenWidth;
                } else {
                    lp.height = screenHeight;
                    lp.width = (int) (screenHeight * videoAspect);
                }
            }
        }
        else if (maxWidth > maxHeight) {
            if (videoWidth > videoHeight) {
                // Example: a 1920x1080 display with a 1920x1080 video gives 1920 * 0.5625 = 1080,
                // which is not greater than the display's 1080, so the result is height 1080 and
                // width 1920.
                if ((float) maxWidth * videoAspect > (float) maxHeight) {
                    lp.height = maxHeight - offsetBottom;
                    lp.width = (int) (lp.height / videoAspect);
                } else {
                    lp.height = (int) ((float) maxWidth * videoAspect);
                    lp.width = maxWidth;
                }
            } else if (videoWidth < videoHeight) {
                // A portrait video in landscape always takes the full display height, and its
                // width is height / aspect.
                lp.height = maxHeight - offsetBottom;
                lp.width = (int) (lp.height / videoAspect);
            } else {
                lp.height = maxHeight - offsetBottom;
                lp.width = lp.height;
            }
        }

        setLayoutParams(lp);
        // The buffer keeps the video's pixel size while the layout size scales it on screen. A
        // square display matches neither branch, so the params are reapplied unchanged.
        getHolder().setFixedSize(videoWidth, videoHeight);
        setVisibility(View.VISIBLE);
    }
}

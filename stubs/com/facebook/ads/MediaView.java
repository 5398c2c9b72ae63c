// Stand-in for the Facebook Audience Network MediaView: an empty layout; a blank ad has no media to show; contacts nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the ad; the SDK shows its media.
     */
    public void setNativeAd(NativeAd ad) {
    }

    public void setAutoplayOnMobile(boolean autoplay) {
    }
}

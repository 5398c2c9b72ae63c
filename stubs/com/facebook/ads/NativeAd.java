// Stand-in for the Facebook Audience Network NativeAd: loads a blank ad (empty texts, blank icon) at once; contacts nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private AbstractAdListener listener;

    /** A blank ad image: it has nothing to show. */
    public static final class Image {
        private Image() {
        }
    }

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    /** Reports a blank ad as loaded, synchronously. */
    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /** Drops the listener: a destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }

    /**
     * Fixed empty text, as from the three getters below; the SDK returns the loaded ad's own text.
     */
    public String getAdTitle() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public Image getAdIcon() {
        return new Image();
    }

    /** A blank image has nothing to download or display: does nothing. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    /** A click on one of the clickable views reports onAdClicked; nothing is opened. */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }
}

// Stand-in for the Facebook Audience Network InterstitialAd: loads a blank ad at once, and showing it displays nothing and dismisses it; contacts nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private AbstractAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    /** Reports a blank ad as loaded, synchronously. */
    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A loaded ad is used up: it reports displayed, then dismissed, as a blank ad closing at once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AbstractAdListener l = listener;
        if (l != null) {
            l.onInterstitialDisplayed(this);
            l.onInterstitialDismissed(this);
        }
    }
}

// Stand-in for the Facebook Audience Network AdView: a plain view that loads a blank ad at once; contacts nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final AdSize size;
    private AbstractAdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    /** Reports a blank ad as loaded, synchronously. */
    public void loadAd() {
        // It calls back before returning, unlike the SDK, which fetches an ad over the network and
        // reports later.
        if (!destroyed && listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = size.width > 0 ? Math.round(size.width * density) : MeasureSpec.getSize(widthSpec);
        int height = size.height > 0 ? Math.round(size.height * density) : 0;
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }
}

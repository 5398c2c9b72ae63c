// Stand-in for the Google Mobile Ads banner AdView: a plain view sized to its AdSize that loads a blank ad at once; contacts nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize size;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        this.size = size;
        requestLayout();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad unit ID is ignored here; the real AdView needs it and an ad size set before loadAd,
     * which otherwise throws.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Reports a blank ad as loaded, synchronously. */
    public void loadAd(AdRequest request) {
        if (!destroyed && listener != null) {
            listener.onAdLoaded();
        }
    }

    /** Nothing to resume. */
    public void resume() {
    }

    /** Nothing to pause. */
    public void pause() {
    }

    /** Later loads report nothing. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (size == null) {
            setMeasuredDimension(resolveSize(0, widthSpec), resolveSize(0, heightSpec));
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = size.width > 0 ? Math.round(size.width * density) : MeasureSpec.getSize(widthSpec);
        int height;
        if (size.height > 0) {
            height = Math.round(size.height * density);
        } else if (size.height == AdSize.AUTO_HEIGHT) {
            // Smart banner height follows the screen height: 32, 50 or 90 dp.
            float screenDp = getResources().getDisplayMetrics().heightPixels / density;
            height = Math.round((screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90) * density);
        } else {
            height = 0; // fluid: a blank ad has no content to size to
        }
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }
}

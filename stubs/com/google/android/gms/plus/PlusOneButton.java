// Stand-in for the Google+ PlusOneButton: an empty layout that only keeps the URL it is given; contacts nothing.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
    private String url;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request code is ignored and no button is drawn.
     */
    public void initialize(String url, int activityRequestCode) {
        this.url = url;
    }
}

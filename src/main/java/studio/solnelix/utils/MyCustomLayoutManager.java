/*
 * A LinearLayoutManager whose smoothScrollToPosition uses its own scroller with a density-scaled
 * time per pixel.
 */
package studio.solnelix.utils;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

public class MyCustomLayoutManager extends LinearLayoutManager {
    /**
     * Kept because the scroller built in smoothScrollToPosition needs a context.
     */
    private Context context;

    public MyCustomLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public MyCustomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            /*--This controls the direction in which smoothScroll looks
            for your view--*/
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return MyCustomLayoutManager.this
                        .computeScrollVectorForPosition(targetPosition);
            }

            /*--This returns the milliseconds it takes to
            scroll one pixel.--*/
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 160 dpi this gives 500 / 160 = 3.125 ms per pixel, so 320 pixels take 1
                // second. At 480 dpi it is about 1.04 ms per pixel, which keeps the time per dp
                // the same.
                return 500f / displayMetrics.densityDpi;
            }
        };
        // The scroller moves toward the target position, and startSmoothScroll hands it to the
        // attached RecyclerView.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}

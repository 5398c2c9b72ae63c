// Stand-in for the Google Mobile Ads AdSize: a width and height in dp (negative: full width, auto height, fluid); contacts nothing.
package com.google.android.gms.ads;

public final class AdSize {
    static final int FULL_WIDTH = -1;
    static final int AUTO_HEIGHT = -2;
    static final int FLUID_WIDTH = -3;
    static final int FLUID_HEIGHT = -4;

    /** BANNER. */
    public static final AdSize a = new AdSize(320, 50);
    /** FULL_BANNER. */
    public static final AdSize b = new AdSize(468, 60);
    /** LARGE_BANNER. */
    public static final AdSize c = new AdSize(320, 100);
    /** LEADERBOARD. */
    public static final AdSize d = new AdSize(728, 90);
    /** MEDIUM_RECTANGLE. */
    public static final AdSize e = new AdSize(300, 250);
    /** WIDE_SKYSCRAPER. */
    public static final AdSize f = new AdSize(160, 600);
    /** SMART_BANNER. */
    public static final AdSize g = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
    /** FLUID. */
    public static final AdSize h = new AdSize(FLUID_WIDTH, FLUID_HEIGHT);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

// Stand-in for the Google Mobile Ads AdSize: a width and height in dp (negative: full width, auto height, fluid); contacts nothing.
package com.google.android.gms.ads;

public final class AdSize {
    static final int FULL_WIDTH = -1;
    static final int AUTO_HEIGHT = -2;
    static final int FLUID_WIDTH = -3;
    static final int FLUID_HEIGHT = -4;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
    public static final AdSize FLUID = new AdSize(FLUID_WIDTH, FLUID_HEIGHT);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

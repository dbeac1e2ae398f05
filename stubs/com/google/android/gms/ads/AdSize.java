// Stand-in for the ad SDK, which is not served: nothing here talks to an ad network.
package com.google.android.gms.ads;

/** Stand-in: a banner size in dp. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int width;
    private final int height;

    private AdSize(int aWidth, int aHeight) {
        width = aWidth;
        height = aHeight;
    }
}

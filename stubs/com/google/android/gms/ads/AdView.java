// Stand-in for the ad SDK, which is not served: nothing here talks to an ad network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in: an empty banner that keeps its place on the screen and shows no ad. */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize anAdSize) { adSize = anAdSize; }

    public void setAdUnitId(String anAdUnitId) { adUnitId = anAdUnitId; }

    /** Keeps the request; no ad is fetched or shown. */
    public void loadAd(AdRequest request) { lastRequest = request; }
}

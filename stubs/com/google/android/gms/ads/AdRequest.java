// Stand-in for the ad SDK, which is not served: nothing here talks to an ad network.
package com.google.android.gms.ads;

import android.location.Location;

/** Stand-in: an ad request, holding only the location it was built with. */
public final class AdRequest {
    private final Location location;

    private AdRequest(Builder builder) {
        location = builder.location;
    }

    public static final class Builder {
        private Location location;

        public Builder setLocation(Location aLocation) {
            location = aLocation;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}

// Stand-in for the ad service's request: the ad service is not served here, so this only
// carries what the app builds and hands to an ad view.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

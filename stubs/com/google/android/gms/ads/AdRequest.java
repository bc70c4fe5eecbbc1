// Plain stand-in for the AdMob SDK's ad request: an empty request built by its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code passed to onAdFailedToLoad: there is no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

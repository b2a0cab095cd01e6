// Stand-in for the Google Mobile Ads SDK (stubs/): an ad request carries nothing, every ad is blank.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

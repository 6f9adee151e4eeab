// Stand-in for Google Mobile Ads' LoadAdError: why no ad was loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}

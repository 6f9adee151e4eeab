// Stand-in for Google Mobile Ads' AdListener: the callbacks the app overrides; the stand-in calls none.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

// Stand-in for Google Mobile Ads' OnInitializationCompleteListener; the stand-in never completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}

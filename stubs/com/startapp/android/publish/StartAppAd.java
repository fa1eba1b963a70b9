/*
 * Stand-in for the StartApp ad SDK: only the members that the app calls. It shows no ads.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    /**
     * Fetches nothing, unlike the SDK.
     */
    public void loadAd() {
    }

    public void showAd() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}

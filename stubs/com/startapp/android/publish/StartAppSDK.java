/*
 * Stand-in for the StartApp ad SDK: only the members that the app calls. It shows no ads.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    /**
     * Ignores appId and returnAds, unlike the SDK.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}

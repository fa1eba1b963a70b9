/*
 * Stand-in for the StartApp ad SDK: only the members that the app calls. It shows no ads: the
 * banner is an empty view that takes no room.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.view.View;

public class Banner extends View {

    /**
     * Loads no ad, unlike the SDK's banner.
     */
    public Banner(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}

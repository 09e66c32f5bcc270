/*
 * Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves: an empty view
 * that the layout inflates and that counts the ads it is asked to load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private int loads;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        loads++;
    }

    /** How many times loadAd was called. */
    public int getLoadCount() {
        return loads;
    }
}

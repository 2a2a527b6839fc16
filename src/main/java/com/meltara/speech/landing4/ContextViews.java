/*
 * Holds a Context and a LandingStepViews together so both can be passed around as one mutable
 * pair.
 */
package com.meltara.speech.landing4;

import android.content.Context;

public class ContextViews {

    public Context context;
    public LandingStepViews views;

    public ContextViews(Context context, LandingStepViews views) {
        this.context = context;
        this.views = views;
    }
}

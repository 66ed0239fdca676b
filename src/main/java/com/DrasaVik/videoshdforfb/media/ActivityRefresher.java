/*
 * Keeps nothing and does nothing: the constructor ignores the activity it is given.
 */
package com.DrasaVik.videoshdforfb.media;

import android.app.Activity;

/**
 * Made by MainActivity while the activity object is built, before onCreate; it has nothing to do
 * at that point.
 */
public class ActivityRefresher {

    public ActivityRefresher(Activity activity) {
    }
}

// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics: hands out trackers
// that record nothing, and reports nothing of activity starts and stops.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /** A tracker configured from an xml resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** A tracker for a property id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}

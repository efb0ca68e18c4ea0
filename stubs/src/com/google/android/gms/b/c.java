// Stand-in for Google Play services' activity start/stop reporting (GoogleAnalytics, shrunk to
// com.google.android.gms.b.c): reports nothing. The start report c.a(context).a(activity) resolves to
// the static a(Context) (an Activity is a Context; Map calls c.a(this) without a cast, so no instance
// a(Activity) may exist beside it); the stop report is c(activity).
package com.google.android.gms.b;

import android.app.Activity;
import android.content.Context;

public class c {

    private static final c instance = new c();

    /** getInstance; also takes the start report. */
    public static c a(Context context) {
        return instance;
    }

    /** reportActivityStop */
    public void c(Activity activity) {
    }
}

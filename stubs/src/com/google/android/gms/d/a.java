// Stand-in for Google Play services' cloud messaging client (GoogleCloudMessaging, shrunk to
// com.google.android.gms.d.a): registration gives this install's device token, made once and kept.
package com.google.android.gms.d;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a {

    private final Context context;

    private a(Context context) {
        this.context = context;
    }

    /** getInstance */
    public static a a(Context context) {
        return new a(context.getApplicationContext());
    }

    /** register: the device token of this install. */
    public String a() {
        SharedPreferences prefs = context.getSharedPreferences("cloud_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");
        if (token.length() == 0) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}

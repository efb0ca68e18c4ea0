// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: registration gives
// this install's device token, made once and kept.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /** The device token of this install, whatever the sender ids. */
    public String register(String... senderIds) {
        // Sender ids are ignored, and a random UUID kept in preferences stands in for the
        // server-issued registration id.
        SharedPreferences prefs = context.getSharedPreferences("cloud_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");
        if (token.length() == 0) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}

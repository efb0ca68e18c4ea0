package com.zensadex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;


import com.oo.zensadex.util.JsonHttpClient;
import com.zensadex.server.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: the backend stand-in on this machine, seeding through it, and waiting for tasks. */
final class TestSupport {

    static final int PORT = Integer.getInteger("stub.port", 8765);

    private TestSupport() {
    }

    /** Starts the stand-in, empty, and a fresh local database with it. */
    static StubServer startServer() throws Exception {
        resetDatabase();
        return StubServer.start(PORT);
    }

    /** Posts to the stand-in as another client would, through the app's own HTTP client. */
    static JSONObject post(String endpoint, String... keyValues) {
        List<BasicNameValuePair> pars = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < keyValues.length; i += 2) pars.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        return new JsonHttpClient().request("http://127.0.0.1:" + PORT + "/" + endpoint, "POST", pars);
    }

    /** Creates a user on the stand-in and returns its id. */
    static int createUser(String name, String interests) throws Exception {
        return post("create_user", "device_id", name, "token", "t-" + name, "username", name, "sex", "1", "year", "1990",
                "state", "US", "state_usa", "NY", "mccmnc_state", "US", "language", "en", "latitude", "40.7",
                "longitude", "-74.0", "interests", interests).getInt("user_id");
    }

    /** Makes this device's prefs hold a created user, as the first run leaves them. */
    static SharedPreferences signIn(int userId, String name, String interests) {
        SharedPreferences prefs = prefs();
        prefs.edit().putBoolean("is_first_run", false).putBoolean("is_user_created", true).putInt("user_id", userId)
                .putString("username", name).putString("interests", interests).putString("state", "US")
                .putString("state_usa", "NY").putString("created_date", "2026-01-01 10:00:00").putLong("last_splash", System.currentTimeMillis()).commit();
        return prefs;
    }

    /** Drops DatabaseHelper's process-wide instance, which would keep the previous test's database open. */
    static void resetDatabase() throws Exception {
        java.lang.reflect.Field instance = com.oo.zensadex.util.DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /** Drives the main looper until the condition holds (background tasks run on real threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
            SystemClock.sleep(1);
        }
        throw new AssertionError("condition not reached in time");
    }
}

package com.zensadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oo.zensadex.model.Answer;
import com.oo.zensadex.util.DatabaseHelper;
import com.oo.zensadex.util.ZensadexUtils;
import com.sun.net.httpserver.HttpServer;
import com.zensadex.server.StubServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The queued actions and changes go to the stand-in's sync; score, rating and new answers come back. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Globals globals = (Globals) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
    }

    private static JSONObject post(int user, String endpoint, String... more) {
        String[] kv = new String[more.length + 2];
        kv[0] = "user_id";
        kv[1] = String.valueOf(user);
        System.arraycopy(more, 0, kv, 2, more.length);
        return TestSupport.post(endpoint, kv);
    }

    @Test
    public void queuedLikeAndFollowReachTheStandInAndNewAnswersArrive() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            int me = TestSupport.createUser("hanna", "fo");
            int other = TestSupport.createUser("omar", "fo");
            String mine = post(me, "add_question", "content", "Quiet cafe?", "interest", "fo").getJSONObject("question").getString("php_id");
            String theirs = post(other, "add_question", "content", "Good gym?", "interest", "fo").getJSONObject("question").getString("php_id");
            JSONObject theirAnswer = post(other, "add_answer", "question_id", theirs, "content", "Try the river one").getJSONObject("answer");
            String myAnswer = post(me, "add_answer", "question_id", theirs, "content", "The one downtown").getJSONObject("answer").getString("php_id");
            post(other, "sync", "like", myAnswer);
            TestSupport.signIn(me, "hanna", "fo");

            // Made on this device: queued, not yet on the stand-in.
            Answer answer = ZensadexUtils.answerFromJson(theirAnswer);
            ZensadexUtils.likeAnswer(app, answer);
            ZensadexUtils.followQuestion(app, Integer.parseInt(theirs), false, 0, null);
            assertEquals(0, post(other, "get_answer", "answer_id", String.valueOf(answer.getId())).getInt("likes"));

            // Starting the app syncs; an answer that comes later arrives when the user comes back to it.
            ActivityController<QuestionsList> feed = Robolectric.buildActivity(QuestionsList.class).setup();
            TestSupport.waitFor(() -> !globals.isActiveFlag());
            String newAnswer = post(other, "add_answer", "question_id", mine, "content", "Cafe Lune").getJSONObject("answer").getString("php_id");
            feed.pause().resume();
            TestSupport.waitFor(() -> !globals.isActiveFlag());

            assertEquals(1, post(other, "get_answer", "answer_id", String.valueOf(answer.getId())).getInt("likes"));
            assertEquals(1, post(other, "get_answers", "question_id", theirs).getInt("followers"));
            SharedPreferences prefs = TestSupport.prefs();
            assertEquals("", prefs.getString("USER_ID_LIKE_answer_id_primary", ""));
            assertEquals("", prefs.getString("ADD_USER_ID_TO_QUESTION_question_id_primary", ""));
            assertEquals(1, prefs.getInt("answers_new", 0));
            // The drawer, laid out before that sync, shows the count on its History row once opened.
            shadowOf(feed.get()).clickMenuItem(android.R.id.home);
            shadowOf(Looper.getMainLooper()).idle();
            ListView drawer = feed.get().drawerList;
            TextView badge = (TextView) drawer.getChildAt(2 - drawer.getFirstVisiblePosition()).findViewById(R.id.tvDrawerItemNew);
            assertEquals("1", badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "");
            assertTrue(DatabaseHelper.getInstance(app).answerExists(Integer.parseInt(newAnswer)));
            // One answer written (10) and one like received (5).
            assertEquals(15, prefs.getInt("score", 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedSyncKeepsTheQueueAndActionsMadeMeanwhile() throws Exception {
        StubServer server = TestSupport.startServer();
        TestSupport.signIn(TestSupport.createUser("hanna", "fo"), "hanna", "fo");
        server.stop();
        SharedPreferences prefs = TestSupport.prefs();
        prefs.edit().putString("USER_ID_LIKE_answer_id_primary", "11").putInt("score", 30).commit();

        // The stand-in is down; a follow made while the sync runs goes to the secondary list.
        ZensadexUtils.startServerTasks(app, false);
        ZensadexUtils.followQuestion(app, 12, false, 0, null);
        assertEquals("12", prefs.getString("ADD_USER_ID_TO_QUESTION_question_id_secondary", ""));
        TestSupport.waitFor(() -> !globals.isActiveFlag());

        assertEquals("11", prefs.getString("USER_ID_LIKE_answer_id_primary", ""));
        assertEquals("12", prefs.getString("ADD_USER_ID_TO_QUESTION_question_id_primary", ""));
        assertEquals(30, prefs.getInt("score", 0));

        // A server that answers with a reply cut short, then with an error page: neither is a reply.
        final String[] bodies = {"{\"success\":1", "<html>Server error</html>"};
        final int[] served = {0};
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", TestSupport.PORT), 0);
        broken.createContext("/", exchange -> {
            byte[] body = bodies[served[0]++].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, served[0] == 1 ? 100 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            for (int i = 0; i < bodies.length; i++) {
                ZensadexUtils.startServerTasks(app, false);
                TestSupport.waitFor(() -> !globals.isActiveFlag());
                assertEquals("11", prefs.getString("USER_ID_LIKE_answer_id_primary", ""));
            }
        } finally {
            broken.stop(0);
        }
    }
}

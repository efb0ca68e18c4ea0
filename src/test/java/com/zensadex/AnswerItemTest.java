/*
 * Drives the AnswerItem screen end to end under Robolectric against a local StubServer. Before
 * each test, bob asks a question, cat answers it and amy signs in, so the opened answer belongs to
 * another user. openFromQuestion reaches the answer the way a user would, from the feed through
 * the question's row. The tests cover likes and their pending-sync preferences, translation and
 * its budget, the location map, state kept after going back, and deleting one's own answer.
 */
package com.zensadex;

import static com.zensadex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oo.zensadex.model.Answer;
import com.oo.zensadex.util.DatabaseHelper;
import com.oo.zensadex.util.ZensadexUtils;
import com.zensadex.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnswerItemTest {

    StubServer server;
    /**
     * bob and cat post the content; amy is the signed-in viewer. qid and aid are the server's
     * php_id values.
     */
    int bob, cat, amy, qid, aid;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        bob = createUser("bob", "fo");
        qid = QuestionItemTest.ask(bob, "Best pizza in town?");
        cat = createUser("cat", "fo");
        // aid is the server id that like/unlike payloads and the queued-preference assertions
        // refer to.
        aid = post("add_answer", "user_id", "" + cat, "question_id", "" + qid, "content", "Luigi's",
                "show_location", "0").getJSONObject("answer").getInt("php_id");
        amy = createUser("amy", "fo");
        signIn(amy, "amy", "fo");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Feed -> question -> tap on the answer row. */
    static ActivityController<AnswerItem> openFromQuestion() throws Exception {
        QuestionItem item = QuestionItemTest.openFromFeed();
        ListView rows = (ListView) item.findViewById(R.id.lvQuestionItemAnswers);
        // populateItems makes the ListView build its rows so that performItemClick on row 0 can
        // run.
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
        // The intent QuestionItem tried to start is replayed to build AnswerItem exactly as the
        // app would launch it.
        Intent intent = shadowOf(item).getNextStartedActivity();
        return Robolectric.buildActivity(AnswerItem.class, intent).setup();
    }

    /**
     * Returns the toggle's count with "+" appended when checked; for example a checked like
     * showing 2 reads "2+".
     */
    static String votes(AnswerItem answer, int id) {
        ToggleButton button = (ToggleButton) answer.findViewById(id);
        return button.getText() + (button.isChecked() ? "+" : "");
    }

    /** Another user's answer shows the stand-in's likes; a like counts once and is refused past the rate limit. */
    @Test
    public void likeCountsOnceAndIsRefusedPastRateLimit() throws Exception {
        ActivityController<AnswerItem> controller = openFromQuestion();
        final AnswerItem answer = controller.get();
        assertEquals("cat", ((TextView) answer.findViewById(R.id.tvAnswerItemUsername)).getText().toString());
        // bob's like goes straight to the server; pausing and resuming makes the screen reload the
        // counts, so it shows 1.
        post("sync", "user_id", "" + bob, "like", "" + aid);
        controller.pause().resume();
        waitFor(() -> votes(answer, R.id.btnAnswerItemLike).equals("1"));

        // amy's like adds one (1 becomes "2+") and queues aid under the pending-like preference
        // for the next sync.
        answer.findViewById(R.id.btnAnswerItemLike).performClick();
        assertEquals("2+", votes(answer, R.id.btnAnswerItemLike));
        assertEquals("" + aid, prefs().getString("USER_ID_LIKE_answer_id_primary", ""));
        // Four more like taps change nothing. The unlike tap that follows is refused too: both
        // counts hold and no unlike id is queued.
        for (int i = 0; i < 4; i++) answer.findViewById(R.id.btnAnswerItemLike).performClick();
        assertEquals("2+", votes(answer, R.id.btnAnswerItemLike));
        answer.findViewById(R.id.btnAnswerItemUnLike).performClick();
        assertEquals("2+", votes(answer, R.id.btnAnswerItemLike));
        assertEquals("0", votes(answer, R.id.btnAnswerItemUnLike));
        assertEquals("" + aid, prefs().getString("USER_ID_LIKE_answer_id_primary", ""));
        assertEquals("", prefs().getString("USER_ID_UNLIKE_answer_id_primary", ""));
    }

    /** Translate shows the stand-in's result and spends the hour's budget; past the budget it is refused. */
    @Test
    public void translateShowsResultWithinBudget() throws Exception {
        final AnswerItem answer = openFromQuestion().get();
        translateToFrench(answer);
        final TextView text = (TextView) answer.findViewById(R.id.tvAnswerItemAnswer);
        // After a successful translation the toggle stays checked.
        assertTrue(answer.translateToggle.isChecked());

        // Unchecking shows the original text again without a new request.
        answer.translateToggle.performClick();
        assertEquals("Luigi's", text.getText().toString());
        // The first translation already charged 7 characters; adding 4993 more brings the total to
        // 5000. The test expects a further 7-character request to be refused, so the toggle ends
        // unchecked.
        answer.globals.recordRequest(5000 - "Luigi's".length());
        answer.translateToggle.performClick();
        assertFalse(answer.translateToggle.isChecked());
    }

    /** An answer's place, to a question with the asker's place and target, opens a map of the three, each labelled. */
    @Test
    @Config(shadows = AskQuestionTest.PlacesGeocoder.class)
    public void showLocationMapsAnswerAskerAndTarget() throws Exception {
        // The asker's place is (41.0, -73.0) and the target is (40.8, -74.0) with radius 20000.
        // The answer below is posted at (40.9, -73.9), so the map gets three distinct points.
        int q = post("add_question", "user_id", "" + bob, "content", "Lunch?", "interest", "fo", "state", "",
                "state_usa", "", "sex", "2", "ages", "", "show_location", "1", "latitude", "41.0", "longitude", "-73.0",
                "show_target_location", "1", "location_latitude", "40.8", "location_longitude", "-74.0", "radius", "20000",
                "translate", "0", "language", "en").getJSONObject("question").getInt("php_id");
        post("add_answer", "user_id", "" + cat, "question_id", "" + q, "content", "Here", "show_location", "1",
                "latitude", "40.9", "longitude", "-73.9");
        AnswerItem answer = openFromQuestion().get();
        answer.findViewById(R.id.tvAnswerItemShowLocation).performClick();
        // The confirm dialog's left button is the one that starts the Map activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogLeft).performClick();
        final Map map = Robolectric.buildActivity(Map.class, shadowOf(answer).getNextStartedActivity()).setup().get();
        // Snippets are filled in after reverse geocoding, so the test waits for the answer
        // marker's text first.
        waitFor(() -> map.answerMarker != null && map.answerMarker.snippet.startsWith("At"));
        // PlacesGeocoder formats each point to two decimals and appends its second line, giving
        // "At 41.00 -73.00, France".
        assertEquals("At 41.00 -73.00, France", map.userLocationMarker.snippet);
        assertEquals("At 40.80 -74.00, France", map.userTargetMarker.snippet);
        assertEquals("At 40.90 -73.90, France", map.answerMarker.snippet);
    }

    static void translateToFrench(AnswerItem answer) throws Exception {
        answer.translateToggle.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sprDialogTo)).setSelection(answer.globals.indexOfLanguage("fr"));
        // Running the main looper delivers the spinner's selection callback, so toLanguage is "fr"
        // before the confirm tap. Without it the request would carry the old target.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btnDialogRight).performClick();
        // The server prefixes the target code, so the text reads "[fr] Luigi's" once the reply is
        // shown.
        waitFor(() -> ((TextView) answer.findViewById(R.id.tvAnswerItemAnswer)).getText().toString().equals("[fr] Luigi's"));
    }

    /** Back on the question, its refresh changes only the answer's counts: the like and translation made here stay. */
    @Test
    public void likeAndTranslationSurviveGoingBack() throws Exception {
        ActivityController<AnswerItem> controller = openFromQuestion();
        AnswerItem answer = controller.get();
        answer.findViewById(R.id.btnAnswerItemLike).performClick();
        translateToFrench(answer);
        controller.pause();
        // While AnswerItem is paused, bob's unlike changes the counts on the server only.
        post("sync", "user_id", "" + bob, "unlike", "" + aid);
        // AnswerItem's own intent carries the question's identity, so it can rebuild the
        // QuestionItem screen.
        QuestionItem item = Robolectric.buildActivity(QuestionItem.class, answer.getIntent()).setup().get();
        ListView rows = (ListView) item.findViewById(R.id.lvQuestionItemAnswers);
        // An unlike count of 1 shows that the question's refresh has landed, so the checks below
        // see refreshed data.
        waitFor(() -> ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnAnswerRowUnLikes)).getText().equals("1"));
        View row = rows.getAdapter().getView(0, null, rows);
        // The refresh changed the counts, but the row still shows the translation and amy's
        // checked like made on the answer screen.
        assertEquals("[fr] Luigi's", ((TextView) row.findViewById(R.id.tvAnswerRow)).getText().toString());
        assertTrue(((ToggleButton) row.findViewById(R.id.btnAnswerRowLikes)).isChecked());
    }

    /** The user's own answer, opened from History: it can't be voted; delete removes it from the DB and queues it. */
    @Test
    public void ownAnswerIsNotVotedAndIsDeleted() throws Exception {
        // amy answers her own copy through the server, then the question and answer are stored
        // locally as if History had fetched them.
        JSONObject sent = post("add_answer", "user_id", "" + amy, "question_id", "" + qid, "content", "Mine",
                "show_location", "0").getJSONObject("answer");
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertQuestion(ZensadexUtils.questionFromJson(post("get_history", "user_id", "" + amy)
                .getJSONArray("answered").getJSONObject(0), 1));
        Answer mine = ZensadexUtils.answerFromJson(sent);
        db.insertAnswer(mine);
        // from=history opens the answer straight from the local database by php ids, not through
        // the feed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerItem.class).putExtra("from", "history")
                .putExtra("question_php_id", "" + qid).putExtra("answer_php_id", "" + mine.getId());
        AnswerItem answer = Robolectric.buildActivity(AnswerItem.class, intent).setup().get();

        // Calling both handlers directly leaves both counts at 0 and queues no like, since the
        // answer is amy's own.
        answer.btnAnswerItemLikeOnClick(answer.findViewById(R.id.btnAnswerItemLike));
        answer.btnAnswerItemUnLikeOnClick(answer.findViewById(R.id.btnAnswerItemUnLike));
        assertEquals("0", votes(answer, R.id.btnAnswerItemLike));
        assertEquals("0", votes(answer, R.id.btnAnswerItemUnLike));
        assertEquals("", prefs().getString("USER_ID_LIKE_answer_id_primary", ""));

        shadowOf(answer).clickMenuItem(R.id.action_discard);
        // The right button confirms the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        assertFalse(db.answerExists(mine.getId()));
        // The deletion is queued under ANSWER_DELETED until a sync sends it.
        assertEquals("" + mine.getId(), prefs().getString("ANSWER_DELETED_answer_id_primary", ""));
        assertTrue(answer.isFinishing());
        // Opened again from History, the deleted answer only closes its screen.
        assertTrue(Robolectric.buildActivity(AnswerItem.class, intent).setup().get().isFinishing());
        // With my only answer gone the question leaves my answers; once synced, History on my answers opens without it.
        assertFalse(db.questionExists(qid));
        // amy's new question, answered by cat, is only a marker: once it appears locally,
        // History's fetch has completed.
        int own = QuestionItemTest.ask(amy, "Sushi or ramen?");
        post("add_answer", "user_id", "" + cat, "question_id", "" + own, "content", "Ramen", "show_location", "0");
        ZensadexUtils.startServerTasks(answer, false);
        // An emptied preference shows the queued deletion reached the server.
        waitFor(() -> prefs().getString("ANSWER_DELETED_answer_id_primary", "").isEmpty());
        History history = Robolectric.buildActivity(History.class, ZensadexUtils.getActivityIntent(answer, 4)).setup().get();
        waitFor(() -> db.questionExists(own));
        // With the fetch done, my-answers is empty because the deleted answer no longer ties amy
        // to qid.
        assertEquals(0, history.myAnswersList.getAdapter().getCount());
    }
}

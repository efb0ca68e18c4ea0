/*
 * Robolectric tests for the single-question screen, QuestionItem, each run against a fresh
 * StubServer started in setUp and stopped in tearDown. Helpers post a question through
 * add_question, open a question the way the feed does (tap its first row, then build QuestionItem
 * from the intent that tap recorded) and fill in the latest text dialog. The tests check three
 * things: an answer with a link and an address reaches both the server and the local database;
 * typing in the answers' search filters them and hides the spam action; and the user's own
 * question, opened from History, refuses a blank answer and can be deleted.
 */
package com.zensadex;

import static com.zensadex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionItemTest {

    /**
     * Created anew for every test, so each test sees only the users, questions and answers it
     * posts itself.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills every field add_question takes with fixed values: no location, no target area, radius
     * 0, no translation. It returns the new question's php_id from the reply's question object.
     */
    static int ask(int userId, String text) throws Exception {
        return post("add_question", "user_id", "" + userId, "content", text, "interest", "fo", "state", "",
                "state_usa", "", "sex", "2", "ages", "", "show_location", "0", "latitude", "0", "longitude", "0",
                "show_target_location", "0", "location_latitude", "0", "location_longitude", "0", "radius", "0",
                "translate", "0", "language", "en").getJSONObject("question").getInt("php_id");
    }

    /** Opens the first question of the feed by tapping its row, as the user does. */
    static QuestionItem openFromFeed() throws Exception {
        // setup() runs the feed through its whole start-up, but its questions arrive later, so the
        // wait below polls the adapter before anything is tapped.
        final QuestionsList list = Robolectric.buildActivity(QuestionsList.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.lvQuestionsList);
        waitFor(() -> rows.getAdapter().getCount() > 1);
        shadowOf(rows).performItemClick(0);
        // The tap only records the intent. Robolectric starts no activity itself, so QuestionItem
        // is built here from that intent.
        Intent intent = shadowOf(list).getNextStartedActivity();
        final QuestionItem item = Robolectric.buildActivity(QuestionItem.class, intent).setup().get();
        // Answers load after setup returns; without this wait, callers would read an empty answers
        // list.
        waitFor(() -> item.answers.size() > 0);
        return item;
    }

    /**
     * The latest dialog is the one the last click opened; its right button is the one these tests
     * use to confirm.
     */
    static void fillDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etQuestionItemDialog)).setText(text);
        dialog.findViewById(R.id.btnDialogRight).performClick();
    }

    /** Another user's question from the feed shows its answers; an answer with a link and an address is sent. */
    @Test
    public void answerWithLinkAndAddressReachesServerAndDb() throws Exception {
        // One user asks, a second answers and a third signs in, so the feed shows a question that
        // is not the signed-in user's own and already has one answer.
        int bob = createUser("bob", "fo");
        int qid = ask(bob, "Best pizza in town?");
        int cat = createUser("cat", "fo");
        post("add_answer", "user_id", "" + cat, "question_id", "" + qid, "content", "Luigi's", "show_location", "0");
        int amy = createUser("amy", "fo");
        signIn(amy, "amy", "fo");

        QuestionItem item = openFromFeed();
        assertEquals("Luigi's", ((Answer) item.answers.get(0)).getContent());

        item.answerEditText.performClick();
        item.answerEditText.setText("Try Marco's");
        item.findViewById(R.id.tbQuestionItemAddLink).performClick();
        fillDialog("http://marcos.example");
        // The location toggle first opens a choice dialog. Its left button leads to a second text
        // dialog, where fillDialog types the address.
        item.findViewById(R.id.tbQuestionItemAddLocation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogLeft).performClick();
        fillDialog("5 Main St");
        item.findViewById(R.id.btnQuestionItemSend).performClick();
        // The send is only finished once the answers_answered counter in preferences reaches 1.
        waitFor(() -> TestSupport.prefs().getInt("answers_answered", 0) == 1);

        // Index 0 is the answer posted during setup, so the one just sent is at index 1.
        JSONObject sent = post("get_answers", "user_id", "" + bob, "question_id", "" + qid)
                .getJSONArray("answers").getJSONObject(1);
        // The link from the dialog is appended to the typed text after a newline.
        assertEquals("Try Marco's\nhttp://marcos.example", sent.getString("content"));
        assertEquals("5 Main St", sent.getString("address"));
        assertEquals(1, sent.getInt("show_location"));
        DatabaseHelper db = DatabaseHelper.getInstance(item);
        // Answering sets the held question's mode to 1, and stores the answer under its server
        // php_id with the address.
        assertEquals(1, db.getQuestion(qid).getMode());
        assertEquals("5 Main St", db.getAnswer(sent.getInt("php_id")).getAddress());
        assertEquals("", item.answerEditText.getText().toString());
    }

    /**
     * What is typed in the answers' search stays and filters them; the question's actions leave the bar meanwhile.
     * A row of the user's own answer, reused for another's, can be voted again.
     */
    @Test
    public void searchInAnswersKeepsTypedTextAndFilters() throws Exception {
        // Both users answer, so the list holds one answer by the asker and one by the signed-in
        // user.
        int bob = createUser("bob", "fo");
        int qid = ask(bob, "Best pizza in town?");
        int amy = createUser("amy", "fo");
        post("add_answer", "user_id", "" + bob, "question_id", "" + qid, "content", "Luigi's", "show_location", "0");
        post("add_answer", "user_id", "" + amy, "question_id", "" + qid, "content", "Marco's on 6th", "show_location", "0");
        signIn(amy, "amy", "fo");
        QuestionItem item = openFromFeed();
        waitFor(() -> item.answers.size() == 2);
        ListView rows = (ListView) item.findViewById(R.id.lvQuestionItemAnswers);
        // The row built for position 0 is passed back as the convert view for position 1, so the
        // adapter has to rebind a row first drawn for the other answer. The checks show the like
        // controls and the divider are reset rather than left as the earlier binding set them.
        android.view.View reused = item.answerAdapter.getView(1, item.answerAdapter.getView(0, null, rows), rows);
        assertTrue(reused.findViewById(R.id.btnAnswerRowLikes).isEnabled() && reused.findViewById(R.id.flAnswerRowLikes).isEnabled());
        assertEquals(android.view.View.VISIBLE, reused.findViewById(R.id.divider).getVisibility());
        android.support.v7.widget.SearchView box = item.searchView;
        assertTrue(item.optionsMenu.findItem(R.id.action_spam).isVisible());
        // The query is set one character at a time, and the main looper runs between steps so any
        // queued filtering runs as it would between keystrokes. The final check shows that later
        // results never overwrite the typed text.
        for (String typed : new String[] {"6", "6t", "6th"}) {
            box.setQuery(typed, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("6th", item.searchView.getQuery().toString());
        // Of the two answers, only the one containing "6th" still matches.
        assertEquals(1, item.answers.size());
        assertFalse(item.optionsMenu.findItem(R.id.action_spam).isVisible());
    }

    /** The user's own question from History: the answer box caps and refuses text; delete goes through its dialog. */
    @Test
    public void ownQuestionRefusesEmptyAnswerAndIsDeleted() throws Exception {
        int amy = createUser("amy", "fo");
        signIn(amy, "amy", "fo");
        int qid = storeOwnQuestion(amy, "Is the lake warm?");
        // From History the question is identified by its php_id passed as a string, not by a row
        // of the feed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionItem.class)
                .putExtra("from", "history").putExtra("question_php_id", "" + qid);
        QuestionItem item = Robolectric.buildActivity(QuestionItem.class, intent).setup().get();

        // A new char array is all '\0', so replacing that character yields 2600 x's. The field
        // keeps only the first 2500.
        item.answerEditText.setText(new String(new char[2600]).replace('\0', 'x'));
        assertEquals(2500, item.answerEditText.length());
        // A single space counts as empty: sending starts no progress dialog.
        item.answerEditText.setText(" ");
        item.findViewById(R.id.btnQuestionItemSend).performClick();
        assertNull(item.progressDialog);
        Menu menu = item.optionsMenu;
        // The question is the user's own, so it offers discard and hides spam.
        assertTrue(menu.findItem(R.id.action_discard).isVisible());
        assertFalse(menu.findItem(R.id.action_spam).isVisible());

        shadowOf(item).clickMenuItem(R.id.action_discard);
        // Confirming the deletion removes the question from the database, queues its id under a
        // preference key and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        assertFalse(DatabaseHelper.getInstance(item).questionExists(qid));
        assertEquals("" + qid, prefs().getString("QUESTION_DELETED_question_id_primary", ""));
        assertTrue(item.isFinishing());
        // Opened again from History, the deleted question only closes its screen.
        assertTrue(Robolectric.buildActivity(QuestionItem.class, intent).setup().get().isFinishing());
    }

    /** A question the user asked, kept in the DB as sending it from AddQuestion leaves it. */
    static int storeOwnQuestion(int userId, String text) throws Exception {
        // The fresh user has asked exactly one question, so entry 0 of get_history is the one just
        // posted.
        int qid = ask(userId, text);
        JSONObject q = post("get_history", "user_id", "" + userId).getJSONArray("questions").getJSONObject(0);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertQuestion(ZensadexUtils.questionFromJson(q, 0));
        return qid;
    }
}

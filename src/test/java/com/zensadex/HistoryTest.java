/*
 * Exercises the History screen against a StubServer seeded with two users, with the first one
 * signed in. It covers the tabs of the user's own questions and of questions the user answered,
 * paging older rows from the local database on scroll, marking rows by long press, and deleting
 * selections. Test data goes to the server through ask and answer, which post and return the
 * php_id the server assigns. open then builds History and waits until its question adapter has
 * rows. Several tests also write rows straight through DatabaseHelper to build cases the server
 * data alone does not give.
 */
package com.zensadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oo.zensadex.constants.AppConstants;
import com.oo.zensadex.model.Question;
import com.oo.zensadex.util.DatabaseHelper;
import com.oo.zensadex.util.ZensadexUtils;
import com.zensadex.server.StubServer;

import java.time.Duration;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** History lists the user's questions and answers (from the stand-in, through the DB) and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private StubServer server;
    /**
     * Server ids of the signed-in user and of a second user whose questions the signed-in user
     * answers.
     */
    private int me;
    private int other;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = TestSupport.createUser("hanna", "fo,sp");
        other = TestSupport.createUser("omar", "fo,sp");
        TestSupport.signIn(me, "hanna", "fo,sp");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Posts a question in interest fo, with empty state fields and translate 0, and returns its
     * php_id from the response's question object.
     */
    private int ask(int user, String text) throws Exception {
        return TestSupport.post("add_question", "user_id", String.valueOf(user), "content", text, "interest", "fo",
                "state", "", "state_usa", "", "translate", "0").getJSONObject("question").getInt("php_id");
    }

    /**
     * Posts an answer by user to question and returns the answer's php_id, which the delete test
     * later expects among the queued ids.
     */
    private int answer(int user, int question, String text) throws Exception {
        return TestSupport.post("add_answer", "user_id", String.valueOf(user), "question_id", String.valueOf(question),
                "content", text).getJSONObject("answer").getInt("php_id");
    }

    private History open() throws Exception {
        final History history = Robolectric.buildActivity(History.class,
                ZensadexUtils.getActivityIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        // Returns only once the questions adapter has rows, because History fills its lists
        // asynchronously; tests that read the lists right after open depend on this wait.
        TestSupport.waitFor(() -> history.questionAdapter.getCount() > 0);
        return history;
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh row with no convertView, so the row is inflated and bound
        // as the list would show it.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void questionAndAnswerOfTheUserShowUnderTheirTabs() throws Exception {
        ask(me, "Best pizza near the park?");
        answer(me, ask(other, "Where to swim?"), "The lake at dawn");
        History history = open();

        // Only the signed-in user's own question appears here; the other user's question reaches
        // History only through the answers tab.
        assertEquals(1, history.myQuestionsList.getAdapter().getCount());
        assertEquals("Best pizza near the park?", ((TextView) row(history.myQuestionsList, 0).findViewById(R.id.tvQuestionRow)).getText().toString());
        // A swipe across a row switches tabs, and the row's long press does not follow later.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x=250 to x=50 at y=40, all events sharing one downTime, forms the
        // swipe across the row.
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 50}})
            history.myQuestionsList.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], move[1], 40, 0));
        // Advancing a second of main-looper time lets a pending long press fire if the swipe had
        // not cancelled it, so selectionMode staying false is a real check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Mode 1 is the answers tab, whose list is read next.
        assertEquals(1, history.mode);
        assertFalse(AppConstants.selectionMode);
        assertEquals(1, history.myAnswersList.getAdapter().getCount());
        assertEquals("The lake at dawn", ((TextView) row(history.myAnswersList, 0).findViewById(R.id.tvQuestionRowAnswer)).getText().toString());

        // A question kept without an answer of mine: a row reused for it shows no other answer.
        JSONObject kept = TestSupport.post("get_history", "user_id", String.valueOf(me)).getJSONArray("answered").getJSONObject(0);
        // The answered question from the server is stored again under php_id 99 with type 1 and no
        // answer of the user attached. An empty filter then reloads the list from the database.
        history.database.insertQuestion(ZensadexUtils.questionFromJson(kept.put("php_id", 99), 1));
        history.onQueryTextChange("");
        ListView list = history.myAnswersList;
        // Row 1 is bound first and then passed as convertView for row 0, so any answer view left
        // from the earlier binding must be hidden again.
        View reused = list.getAdapter().getView(0, row(list, 1), list);
        assertEquals(View.GONE, reused.findViewById(R.id.rlQuestionRowAnswer).getVisibility());
        // A search that matches nothing empties the list, and the list is told.
        history.onQueryTextChange("no such text");
        assertEquals(0, list.getCount());
    }

    /** Each older page adds only its own rows: 25 questions or 10 answers. */
    @Test
    public void olderPagesAddOnlyTheirOwnRows() throws Exception {
        int mineId = ask(me, "Mine");
        int theirsId = ask(other, "Theirs");
        answer(me, theirsId, "Mine too");
        // The server's history supplies template JSON for one own question, one answered question
        // and its answer. The loop below reuses these objects and changes only php_id.
        JSONObject held = TestSupport.post("get_history", "user_id", String.valueOf(me));
        JSONObject mine = held.getJSONArray("questions").getJSONObject(0);
        JSONObject theirs = held.getJSONArray("answered").getJSONObject(0);
        JSONObject answer = theirs.getJSONArray("answers").getJSONObject(0);
        final DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Fifty-one copies of each go in, with ids 101 to 151, 201 to 251 and 301 to 351, which is
        // more than two pages of 25 questions and many pages of 10 answers.
        for (int i = 1; i <= 51; i++) {
            db.insertQuestion(ZensadexUtils.questionFromJson(mine.put("php_id", 100 + i), 0));
            db.insertQuestion(ZensadexUtils.questionFromJson(theirs.put("php_id", 200 + i), 1));
            db.insertAnswer(ZensadexUtils.answerFromJson(answer.put("php_id", 300 + i)));
        }
        History history = open();
        // Waits until the server's own copy of "Mine" has reached the database, so paging runs
        // over the complete local set.
        TestSupport.waitFor(() -> db.questionExists(mineId));
        // The first call shows positions 0 to 4 of 26 and is far from the end. In the second,
        // first visible 21 plus 5 visible reaches the total of 26, and the list size of 50 shows
        // that exactly one older page of 25 was added.
        history.onScroll(history.myQuestionsList, 0, 5, 26);
        history.onScroll(history.myQuestionsList, 21, 5, 26);
        assertEquals(50, history.questions.size());
        // Page 2 returns 25 questions and 10 answers, the page sizes the test's description relies
        // on.
        assertEquals(25, db.queryQuestionsWithUserAnswer("", "php_id", "DESC", 2, me).size());
        assertEquals(10, db.queryAnswers(theirsId, "", "php_id", "DESC", 2).size());
    }

    /** A long press marks its row and the rebuilt menu keeps the mark; after History the feed's drawer drops its badge. */
    @Test
    public void longPressKeepsItsMarkAndDrawerBadgeClears() throws Exception {
        ask(me, "First one");
        ask(me, "Second one");
        // Two new answers are recorded so that the drawer row at position 2 shows its badge.
        TestSupport.prefs().edit().putInt("answers_new", 2).commit();
        ActivityController<QuestionsList> feed = Robolectric.buildActivity(QuestionsList.class).setup();
        ListView drawer = feed.get().drawerList;
        View drawerRow = row(drawer, 2);
        assertEquals(View.VISIBLE, drawerRow.findViewById(R.id.tvDrawerItemNew).getVisibility());
        // Reused at a position of its kind, the row drops the badge and shows its divider.
        View reused = drawer.getAdapter().getView(5, row(drawer, 2), drawer);
        assertEquals(View.GONE, reused.findViewById(R.id.tvDrawerItemNew).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.dividerBottom).getVisibility());
        // Positions 3 and 5 must differ in view type, so the drawer keeps more than one row kind,
        // and the reuse above stayed within one kind.
        assertTrue(drawer.getAdapter().getItemViewType(5) != drawer.getAdapter().getItemViewType(3));
        History history = open();
        ListView list = history.myQuestionsList;
        // Calls the list's long-click listener directly, with position and id 1, as a long press
        // on the second row would.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs and the menu is rebuilt, the question at position 1 is still
        // marked.
        assertTrue(((Question) history.questions.get(1)).isMarked());
        // Pausing and resuming the feed after History has been shown, then rebinding the same row
        // view, shows the badge gone.
        feed.pause().resume();
        drawer.getAdapter().getView(2, drawerRow, drawer);
        assertEquals(View.GONE, drawerRow.findViewById(R.id.tvDrawerItemNew).getVisibility());
    }

    @Test
    public void deletingSelectedItemsRemovesThemAndQueuesTheirIds() throws Exception {
        int first = ask(me, "First one");
        int second = ask(me, "Second one");
        ask(me, "Kept one");
        int theirs = ask(other, "Their question");
        int mine = answer(me, theirs, "My answer");
        History history = open();
        DatabaseHelper db = DatabaseHelper.getInstance(history);

        // Edit mode by long press, a second row by tap, then discard and confirm.
        ListView list = history.myQuestionsList;
        // A long press on row 1 enters edit mode, so the tap on row 2 adds it to the selection
        // instead of opening it.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        list.performItemClick(row(list, 2), 2, 2);
        shadowOf(history).clickMenuItem(R.id.action_discard);
        // Discard asks for confirmation; the right button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();

        assertFalse(db.questionExists(first));
        assertFalse(db.questionExists(second));
        assertEquals(1, history.myQuestionsList.getAdapter().getCount());
        // Rows run newest first, so row 1 is "Second one" and row 2 is "First one"; their ids are
        // queued in that row order as a comma list.
        assertEquals(second + "," + first, TestSupport.prefs().getString("QUESTION_DELETED_question_id_primary", ""));

        // Deleting one of my answers through its row icon queues the answer's id.
        history.findViewById(R.id.btnHistoryMyAnswers).performClick();
        shadowOf(history).clickMenuItem(R.id.action_edit);
        // In edit mode each answer row shows an action icon, which deletes its entry after the
        // same confirmation.
        row(history.myAnswersList, 0).findViewById(R.id.ivQuestionRowQuestionAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        // The answered question leaves the database along with the answer, and with no rows left
        // the empty-state text becomes visible.
        assertFalse(db.questionExists(theirs));
        assertEquals(String.valueOf(mine), TestSupport.prefs().getString("ANSWER_DELETED_answer_id_primary", ""));
        assertEquals(View.VISIBLE, history.findViewById(R.id.tvHistoryNoQuestions).getVisibility());
    }
}

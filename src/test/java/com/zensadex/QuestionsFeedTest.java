/*
 * Robolectric tests for the feed screen, QuestionsList, against a StubServer, with two askers and
 * a signed-in third user whose interests are a subset of theirs. The on-boarding flags are set as
 * they are after the first run. Questions are posted with ask, the feed is opened with openFeed,
 * and shown renders what the feed holds for comparison. openFeed waits until the list has the
 * expected size and the private loadTask field holds no running fetch. Tests cover ordering and
 * refresh, search and filter, following, the spam report, the follow rate limit, paging, which
 * questions reach the user, and the splash and back behaviour.
 */
package com.zensadex;

import static com.zensadex.TestSupport.post;
import static com.zensadex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oo.zensadex.model.Question;
import com.zensadex.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The questions feed against the stand-in, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsFeedTest {

    private StubServer server;
    private int ann, bob;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Both askers share "fo,at,hh" while the signed-in user has only "fo,hh", so questions
        // asked under "at" exist on the server but must not reach the feed.
        ann = TestSupport.createUser("ann", "fo,at,hh");
        bob = TestSupport.createUser("bob", "fo,at,hh");
        int me = TestSupport.createUser("me", "fo,hh");
        prefs = TestSupport.signIn(me, "me", "fo,hh");
        // As the first run leaves them: one check box flag per chosen interest, all steps of on-boarding seen.
        prefs.edit().putBoolean("check_boxfo", true).putBoolean("check_boxhh", true)
                .putBoolean("on_boarding_questions_ask_question", true).putBoolean("on_boarding_questions_list_general", true)
                .putBoolean("on_boarding_questions_follow", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Another user asks a question through the stand-in; returns its id. */
    private static int ask(int user, String content, String interest, String... more) throws Exception {
        // A LinkedHashMap lets pairs in more replace base values in place: passing "state", "US"
        // overwrites the empty state while keeping the key order. The map is then flattened back
        // to alternating keys and values for post.
        java.util.Map<String, String> kv = new java.util.LinkedHashMap<String, String>();
        String[] base = {"user_id", String.valueOf(user), "content", content, "interest", interest, "state", "",
                "state_usa", "", "sex", "0", "ages", "", "language", "en"};
        for (int i = 0; i < base.length; i += 2) kv.put(base[i], base[i + 1]);
        for (int i = 0; i < more.length; i += 2) kv.put(more[i], more[i + 1]);
        List<String> pairs = new ArrayList<String>();
        for (java.util.Map.Entry<String, String> e : kv.entrySet()) {
            pairs.add(e.getKey());
            pairs.add(e.getValue());
        }
        return post("add_question", pairs.toArray(new String[0])).getJSONObject("question").getInt("php_id");
    }

    private static QuestionsList openFeed(final int count) throws Exception {
        final QuestionsList feed = Robolectric.buildActivity(QuestionsList.class).setup().get();
        // loadTask is private, so reflection is the only way to see whether a fetch is still
        // running.
        final java.lang.reflect.Field loadTask = QuestionsList.class.getDeclaredField("loadTask");
        loadTask.setAccessible(true);
        // Settled: no fetch is still running, as one would keep a search from fetching.
        waitFor(() -> feed.questions.size() == count && (loadTask.get(feed) == null
                || ((AsyncTask) loadTask.get(feed)).getStatus() != AsyncTask.Status.RUNNING));
        return feed;
    }

    /**
     * Joins the held contents with '|' in list order and gives "" for an empty feed. For example,
     * two questions give "Best gym?|Where to eat?".
     */
    private static String shown(QuestionsList feed) {
        String s = "";
        for (Object q : feed.questions) s += (s.isEmpty() ? "" : "|") + ((Question) q).getContent();
        return s;
    }

    @Test
    public void feedShowsOthersQuestionsNewestFirstRefreshesAndOpensARow() throws Exception {
        // The older question gets one answer so its row can be checked for the answer count.
        int eat = ask(ann, "Where to eat?", "fo");
        post("add_answer", "user_id", String.valueOf(bob), "question_id", String.valueOf(eat), "content", "At Joe's");
        final int gym = ask(bob, "Best gym?", "hh");
        final QuestionsList feed = openFeed(2);
        assertEquals("Best gym?|Where to eat?", shown(feed));
        ListView list = (ListView) feed.findViewById(R.id.lvQuestionsList);
        // A fresh row (null convert view) for position 1, the older of the two questions.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("ann", ((TextView) row.findViewById(R.id.tvQuestionRowUsername)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tvQuestionRowAnswers)).getText().toString());

        ask(ann, "Vegan pizza?", "fo");
        // Called directly, as a pull to refresh would. The newly asked question must land on top.
        feed.onRefresh();
        waitFor(() -> feed.questions.size() == 3);
        assertEquals("Vegan pizza?|Best gym?|Where to eat?", shown(feed));

        row = list.getAdapter().getView(1, null, list);
        // After the refresh, position 1 is the gym question. The intent names it by php_id as a
        // string and carries "widget_provider" as its origin.
        feed.onItemClick(list, row, 1, 1);
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(QuestionItem.class.getName(), next.getComponent().getClassName());
        assertEquals("widget_provider", next.getStringExtra("from"));
        assertEquals(String.valueOf(gym), next.getStringExtra("question_php_id"));
    }

    @Test
    public void searchAndFilterNarrowTheFeed() throws Exception {
        ask(ann, "Where to eat?", "fo");
        ask(bob, "Best gym?", "hh");
        final QuestionsList feed = openFeed(2);

        // A question the feed does not hold yet is found by the search on the stand-in and kept pending.
        final int bag = ask(bob, "Which gym bag?", "hh");
        // The submitted query goes to the server too, which is why the new question appears ahead
        // of the held one. It is recorded as pending in globals but not held.
        feed.searchView.onActionViewExpanded();
        feed.searchView.setQuery("gym", true);
        waitFor(() -> "Which gym bag?|Best gym?".equals(shown(feed)));
        assertNotNull(feed.globals.findPendingQuestion(bag));
        assertFalse(feed.globals.hasQuestion(bag));
        // Collapsing clears searchQuery and goes back to the held list, which never took in the
        // pending question.
        feed.searchView.onActionViewCollapsed();
        assertEquals("", feed.searchQuery);
        assertEquals("Best gym?|Where to eat?", shown(feed));

        // The filter narrows what is held and what the stand-in is asked for.
        ask(ann, "Vegan pizza?", "fo");
        ask(bob, "Gym shoes?", "hh");
        // The food label's index in filterNames is the row clicked in the dialog, then the
        // positive button applies the filter.
        shadowOf(feed).clickMenuItem(R.id.action_filter);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(filter).clickOnItem(java.util.Arrays.asList(feed.filterNames).indexOf(feed.getString(R.string.food)));
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Vegan pizza?|Where to eat?".equals(shown(feed)));
        // Removing the filter shows at once the questions fetched while it was on. The "hh"
        // question asked meanwhile stays out, as it was never asked for.
        shadowOf(feed).clickMenuItem(R.id.action_unfilter);
        assertEquals("Vegan pizza?|Best gym?|Where to eat?", shown(feed));
    }

    @Test
    public void searchShowsEveryMatchHeldOrNotAndALateReplyLeavesTheFeed() throws Exception {
        final int oven = ask(ann, "Pizza oven at home?", "fo");
        final QuestionsList feed = openFeed(1);
        ask(bob, "Best pizza?", "fo");
        // Following through sync as the other asker gives the held question one follower on the
        // server.
        post("sync", "user_id", String.valueOf(bob), "follow", String.valueOf(oven));
        // Cleared before the reply comes: the reply only brings the held question's count.
        feed.searchView.setQuery("pizza", true);
        feed.searchView.setQuery("", false);
        // The reply of the cancelled search still updates the held question's count but adds
        // nothing to the list.
        waitFor(() -> feed.globals.getQuestion(oven).getFollowers() == 1);
        assertEquals("Pizza oven at home?", shown(feed));

        feed.searchView.setQuery("pizza", true);
        waitFor(() -> "Best pizza?|Pizza oven at home?".equals(shown(feed)));
        // The held question keeps its local state: following it from the results follows it in the feed.
        ListView list = (ListView) feed.findViewById(R.id.lvQuestionsList);
        // Row 1 is the held question. The toggle changes the same object globals returns, as the
        // next assert shows.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tbQuestionRowFollow).performClick();
        assertTrue(feed.globals.getQuestion(oven).isFollow());
    }

    @Test
    public void questionReportedAsSpamStaysOutAfterARefresh() throws Exception {
        ask(bob, "Where to eat?", "fo");
        ask(ann, "Cheap watches here!", "fo");
        final QuestionsList feed = openFeed(2);
        // Server tasks run after the feed opens; waiting until none is active keeps them from
        // overlapping the report.
        waitFor(() -> !feed.globals.isActiveFlag());
        ListView list = (ListView) feed.findViewById(R.id.lvQuestionsList);
        // Row 0 is the newest question, the one reported below.
        feed.onItemClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        QuestionItem item = Robolectric.buildActivity(QuestionItem.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        shadowOf(item).clickMenuItem(R.id.action_spam);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        com.oo.zensadex.util.ZensadexUtils.startServerTasks(feed, false); // as the feed does on resume
        // The report has to reach the server before the refresh, or the refresh could bring the
        // question back.
        waitFor(() -> !feed.globals.isActiveFlag());
        feed.onRefresh();
        waitFor(() -> "Where to eat?".equals(shown(feed)));
    }

    @Test
    public void followIsRefusedPastTheRateLimit() throws Exception {
        int[] ids = new int[4];
        // ids[0] is the oldest, so the feed shows them as ids[3], ids[2], ids[1], ids[0] from the
        // top.
        for (int i = 0; i < 4; i++) ids[i] = ask(ann, "Question " + i + "?", "fo");
        final QuestionsList feed = openFeed(4);
        waitFor(() -> !feed.globals.isActiveFlag());
        ListView list = (ListView) feed.findViewById(R.id.lvQuestionsList);
        // Three follows within a minute are taken: count, state and the queue for the sync change.
        for (int i = 0; i < 4; i++)
            list.getAdapter().getView(i, null, list).findViewById(R.id.tbQuestionRowFollow).performClick();
        for (int i = 0; i < 3; i++) {
            Question q = feed.globals.getQuestion(ids[3 - i]);
            assertEquals(1, q.getFollowers());
            assertTrue(q.isFollow());
        }
        // The queue lists the ids in click order, separated by commas.
        assertEquals(ids[3] + "," + ids[2] + "," + ids[1], prefs.getString("ADD_USER_ID_TO_QUESTION_question_id_primary", ""));
        // The fourth is refused: nothing changes and the row is drawn unfollowed.
        assertEquals(feed.getString(R.string.utils_too_many_actions), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, feed.globals.getQuestion(ids[0]).getFollowers());
        // The refused row, rebuilt, is unchecked even though it was clicked.
        assertFalse(((ToggleButton) list.getAdapter().getView(3, null, list).findViewById(R.id.tbQuestionRowFollow)).isChecked());
        // Unfollowing is the same kind of action, so it is refused too.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tbQuestionRowFollow).performClick();
        // Still 1: the unfollow of the top question was refused.
        assertEquals(1, feed.globals.getQuestion(ids[3]).getFollowers());
    }

    @Test
    public void scrollingToTheEndFetchesTheOlderPage() throws Exception {
        // Q1 to Q27 alternate between the askers; the first page holds 25, from Q27 down to Q3.
        for (int i = 1; i <= 27; i++) ask(i % 2 == 0 ? ann : bob, "Q" + i, "fo");
        final QuestionsList feed = openFeed(25);
        assertEquals("Q27", ((Question) feed.questions.get(0)).getContent());
        assertEquals("Q3", ((Question) feed.questions.get(24)).getContent());
        ListView list = (ListView) feed.findViewById(R.id.lvQuestionsList);
        // Arguments are first visible, visible count and total. 0 + 5 is far from 26, but 21 + 5
        // reaches it; the total of 26 is the 25 questions plus the loading row. The end is
        // reported twice, as scrolling would.
        feed.onScroll(list, 0, 5, 26);
        feed.onScroll(list, 21, 5, 26);
        feed.onScroll(list, 21, 5, 26);
        waitFor(() -> feed.questions.size() == 27);
        assertEquals("Q2", ((Question) feed.questions.get(25)).getContent());
        assertEquals("Q1", ((Question) feed.questions.get(26)).getContent());
        // The loading row at the end is no question: a tap on it opens nothing.
        assertFalse(list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));
    }

    @Test
    public void feedHoldsOnlyQuestionsForTheUsersInterestsCountryAndPlace() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Location is granted and a network fix is simulated, so questions with a target area are
        // checked against this position.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(40.75);
        here.setLongitude(-73.99);
        shadowOf(lm).simulateLocation(here);

        ask(ann, "Near Times Square?", "fo", "show_target_location", "1", "location_latitude", "40.76",
                "location_longitude", "-73.98", "radius", "10");
        ask(ann, "Near LA?", "fo", "show_target_location", "1", "location_latitude", "34.05",
                "location_longitude", "-118.24", "radius", "50");
        ask(bob, "For New Yorkers?", "hh", "state", "US", "state_usa", "NY");
        ask(bob, "For Texans?", "hh", "state", "US", "state_usa", "TX");
        ask(bob, "For the French?", "fo", "state", "FR");
        ask(ann, "Art fair?", "at");
        // The signed-in user's own question must not appear in the feed.
        ask(prefs.getInt("user_id", 0), "My own?", "fo");
        ask(ann, "Anyone in New York?", "ge", "state", "US", "state_usa", "NY");
        final QuestionsList feed = openFeed(3);
        // The three held questions are the one whose target area is near the simulated fix and the
        // two for the US state NY; one of those NY questions has an interest outside the user's
        // list.
        assertEquals("Anyone in New York?|For New Yorkers?|Near Times Square?", shown(feed));
    }

    @Test
    public void splashIsShownOnceADayAndBackLeaves() throws Exception {
        // A last_splash of 0 counts as never shown, so opening the feed starts Splash for a
        // result.
        prefs.edit().putLong("last_splash", 0).commit();
        QuestionsList feed = Robolectric.buildActivity(QuestionsList.class).setup().get();
        Intent splash = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        Splash shown = Robolectric.buildActivity(Splash.class, splash).setup().get();
        shown.onBackPressed();
        // Leaving the splash with back returns a result code which, handed back to the feed,
        // finishes it.
        shadowOf(feed).receiveResult(splash, shadowOf(shown).getResultCode(), null);
        assertTrue(feed.isFinishing());

        // Shown today, so the next start goes straight to the list, which a single back does not leave.
        feed = Robolectric.buildActivity(QuestionsList.class).setup().get();
        assertEquals(null, shadowOf(feed).getNextStartedActivityForResult());
        // The first back keeps the feed open; only a second back finishes it.
        feed.onBackPressed();
        assertFalse(feed.isFinishing());
        feed.onBackPressed();
        assertTrue(feed.isFinishing());
    }
}

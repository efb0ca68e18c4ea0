/*
 * Drives the first-run path end to end under Robolectric, against a StubServer started fresh for
 * each test. It covers the launcher activity handing off to Config when no user exists, a complete
 * Config fill-in that creates a user and opens the question list, and each input Config refuses
 * before any user is created. Both Config tests wait until Config's pendingToken is non-empty
 * before filling the form. openInterests and checkedCount read the interests dialog and Config's
 * interestChecked array, which the dialog's buttons keep in step.
 */
package com.zensadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.zensadex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start (no user yet opens Config) and the first run with its refusals. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Started before each test and stopped after it, so users created in one test never reach the
     * next; the refusals test relies on this when it expects the next created user id to be 1.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, because @After always follows the test, so no server
        // outlives its test.
        server.stop();
    }

    @Test
    public void firstStartOpensConfig() {
        // The app's launcher intent must target QuestionsList, so the first start is tested
        // through the activity a user would actually open.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zensadex");
        assertEquals(QuestionsList.class.getName(), launch.getComponent().getClassName());
        // As on a device: an activity that finishes in onCreate is not started.
        QuestionsList list = Robolectric.buildActivity(QuestionsList.class, launch).create().get();
        assertTrue(list.isFinishing());
        // getNextStartedActivity pops the first queued intent, so this checks that Config is the
        // first activity QuestionsList starts.
        assertEquals(Config.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunCreatesUserAndOpensList() throws Exception {
        // setup() runs create, start and resume, so the form is laid out and its listeners are
        // attached before any click.
        final Config config = Robolectric.buildActivity(Config.class).setup().get();
        TestSupport.waitFor(() -> config.pendingToken.length() > 0);
        config.usernameField.setText("Alice");
        // Spinner position 1 is expected back as the stored sex value 1 after Done.
        config.genderSpinner.setSelection(1);
        ((Spinner) config.findViewById(R.id.sprConfigCountry)).setSelection(config.app.indexOfCountry("US"));
        ((Spinner) config.findViewById(R.id.sprConfigCountryUSA)).setSelection(config.app.indexOfState("TX"));
        // Idling the main looper lets the selection callbacks posted by the spinners run; the USA
        // state spinner becomes visible only after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, config.findViewById(R.id.sprConfigCountryUSA).getVisibility());

        // The interests dialog: check all / uncheck all keep it open, then five picked and done.
        AlertDialog dialog = openInterests(config);
        // Neutral clears every item. Both the list view's check and interestChecked must drop
        // while the dialog stays open, so the button keeps the two in step.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(dialog.isShowing() && !dialog.getListView().isItemChecked(0) && !config.interestChecked[0]);
        // Negative checks every item; checkedCount equalling the array length proves the whole
        // array was set, not only the visible rows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(dialog.isShowing() && dialog.getListView().isItemChecked(3) && checkedCount(config) == config.interestChecked.length);
        // Cleared again, then items 1 to 5 are toggled on, giving exactly five picked interests
        // with item 0 left unchecked.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        for (int i = 1; i <= 5; i++) shadowOf(dialog).clickOnItem(i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // With several picked, the button shows the first picked name followed by ",..."; here
        // that is item 1, because item 0 is unchecked.
        assertEquals(config.interestNames[1] + ",...", config.interestsButton.getText().toString());

        // The terms link starts a view intent whose data string is the terms_of_use_url resource.
        config.findViewById(R.id.tvConfigTermsURL).performClick();
        assertEquals(config.getString(R.string.terms_of_use_url), shadowOf(config).getNextStartedActivity().getDataString());
        config.findViewById(R.id.cbConfigTerms).performClick();
        config.findViewById(R.id.btnConfigDone).performClick();

        final SharedPreferences prefs = TestSupport.prefs();
        // User creation finishes asynchronously against the server; is_user_created turning true
        // marks its end, and only then are the other preferences read.
        TestSupport.waitFor(() -> prefs.getBoolean("is_user_created", false));
        assertEquals(QuestionsList.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        assertTrue(config.isFinishing());
        assertEquals("Alice", prefs.getString("username", ""));
        assertEquals(1, prefs.getInt("sex", -1));
        assertEquals("US", prefs.getString("state", ""));
        assertEquals("TX", prefs.getString("state_usa", ""));
        StringBuilder codes = new StringBuilder();
        // Dialog items 1 to 5 correspond to topics 2 to 6, one higher than the dialog index. The
        // stored value is their codes joined by commas with no leading comma.
        for (int i = 2; i <= 6; i++) codes.append(i > 2 ? "," : "").append(config.app.getTopic(i).getCode());
        assertEquals(codes.toString(), prefs.getString("interests", ""));
        assertTrue(prefs.getString("created_date", "").length() > 0);
        // The stand-in holds the user under the id the app keeps.
        assertEquals(1, prefs.getInt("user_id", 0));
        // Creating "alice" in lower case is refused as username_taken, so the server matched the
        // name "Alice" regardless of case.
        assertEquals("username_taken", TestSupport.post("create_user", "username", "alice").getString("message"));
    }

    @Test
    public void refusalsShowTheirToastAndCreateNoUser() throws Exception {
        // The country first offered is the carrier's: 744 is Paraguay's network code.
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("74402");
        // The network operator must be set on the shadow before setup(), because the preselected
        // country is checked right after creation.
        final Config config = Robolectric.buildActivity(Config.class).setup().get();
        TestSupport.waitFor(() -> config.pendingToken.length() > 0);
        assertEquals(config.app.indexOfCountry("PY"), ((Spinner) config.findViewById(R.id.sprConfigCountry)).getSelectedItemPosition());
        config.usernameField.setText("Bob");
        View done = config.findViewById(R.id.btnConfigDone);

        // Terms are still unticked, so the first refusal is must_agree.
        done.performClick();
        assertEquals(config.getString(R.string.must_agree), ShadowToast.getTextOfLatestToast());

        config.findViewById(R.id.cbConfigTerms).performClick();
        ConnectivityManager cm = (ConnectivityManager) config.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, Done shows check_connection. The original NetworkInfo is kept
        // and restored so that the later refusals come from input checks rather than connectivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        done.performClick();
        assertEquals(config.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // A one-letter name padded with spaces is refused as too short.
        config.usernameField.setText(" b ");
        done.performClick();
        assertEquals(config.getString(R.string.utils_input_too_short), ShadowToast.getTextOfLatestToast());

        config.usernameField.setText("Bob");
        AlertDialog dialog = openInterests(config);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Clicking items 0 to 3 after clearing picks four interests, one fewer than the five the
        // first-run test succeeded with; the toast names the required count, 5.
        for (int i = 0; i < 4; i++) shadowOf(dialog).clickOnItem(i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        done.performClick();
        assertEquals(config.getString(R.string.settings_error) + "5" + config.getString(R.string.fields_of_interests),
                ShadowToast.getTextOfLatestToast());

        // Idling flushes posted work, so a late start of QuestionsList or a late user creation
        // would show up in the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(config).getNextStartedActivity());
        assertFalse(TestSupport.prefs().getBoolean("is_user_created", true));
        // No user reached the stand-in: the next one it creates is its first.
        assertEquals(1, TestSupport.createUser("Probe", "fo"));
    }

    /**
     * Clicks the interests button, idles the main looper so that whatever the click posted has
     * run, and returns the most recently shown AlertDialog.
     */
    private static AlertDialog openInterests(Config config) {
        config.findViewById(R.id.btnConfigInterests).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Counts the true entries in interestChecked; an all-checked array gives its length, and an
     * all-cleared one gives 0.
     */
    private static int checkedCount(Config config) {
        int n = 0;
        for (boolean b : config.interestChecked) if (b) n++;
        return n;
    }
}

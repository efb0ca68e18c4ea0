/*
 * Robolectric tests for Settings, About us and the navigation drawer shared by seven screens, run
 * against a StubServer with one signed-in user who has two interests. The Settings tests set the
 * spinners and interest check boxes, press done and read what was saved to preferences. The About
 * us test checks the intents its menu starts. The drawer test walks every position of each
 * screen's drawer and compares the result with the SCREENS table.
 */
package com.zensadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.zensadex.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, About us and every screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutNavigationTest {

    private StubServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        prefs = TestSupport.signIn(TestSupport.createUser("Dana", "fo,sp"), "Dana", "fo,sp");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsSavesCountryStateAndInterests() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Globals app = (Globals) settings.getApplication();
        // Positions come from the Globals lookups rather than fixed numbers, so the test does not
        // depend on list order.
        choose(settings, R.id.sprZensadexSettingsCountry, app.indexOfCountry("US"));
        choose(settings, R.id.sprZensadexSettingsCountryUSA, app.indexOfState("TX"));
        List<CheckBox> boxes = boxes(settings);
        // Every box is cleared first, so only boxes 0 and 2 end up checked.
        for (CheckBox box : boxes) if (box.isChecked()) box.performClick();
        boxes.get(0).performClick();
        boxes.get(2).performClick();
        shadowOf(settings).clickMenuItem(R.id.action_done);

        assertTrue(settings.isFinishing());
        assertEquals(settings.getString(R.string.changes_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("US", prefs.getString("state", ""));
        assertEquals("TX", prefs.getString("state_usa", ""));
        // Box i stands for topic i + 1, so boxes 0 and 2 save the codes of topics 1 and 3, joined
        // by a comma.
        assertEquals(app.getTopic(1).getCode() + "," + app.getTopic(3).getCode(), prefs.getString("interests", ""));

        // Opened again it shows what was kept; another country drops the US state.
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        // The boxes come back from what was saved: box 2 checked, box 1 not.
        assertTrue(boxes(settings).get(2).isChecked() && !boxes(settings).get(1).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sprZensadexSettingsCountryUSA).getVisibility());
        choose(settings, R.id.sprZensadexSettingsCountry, app.indexOfCountry("DE"));
        assertEquals(View.GONE, settings.findViewById(R.id.sprZensadexSettingsCountryUSA).getVisibility());
        shadowOf(settings).clickMenuItem(R.id.action_done);
        assertEquals("DE", prefs.getString("state", ""));
        // The default "x" shows that state_usa was saved as an empty string, not just left out.
        assertEquals("", prefs.getString("state_usa", "x"));
    }

    @Test
    public void settingsRefusesNoInterest() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        for (CheckBox box : boxes(settings)) if (box.isChecked()) box.performClick();
        String interests = prefs.getString("interests", "");
        // With no box checked, done is refused: the screen stays open, an error toast shows and
        // the saved interests are unchanged.
        shadowOf(settings).clickMenuItem(R.id.action_done);
        assertFalse(settings.isFinishing());
        assertEquals(settings.getString(R.string.settings_error), ShadowToast.getTextOfLatestToast());
        assertEquals(interests, prefs.getString("interests", ""));
    }

    @Test
    public void aboutUsStartsFacebookEmailAndWebsite() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        shadowOf(about).clickMenuItem(R.id.action_facebook);
        assertEquals("https://www.facebook.com/" + about.getString(R.string.facebook_id),
                shadowOf(about).getNextStartedActivity().getDataString());
        shadowOf(about).clickMenuItem(R.id.action_email);
        // Email is offered through a chooser whose EXTRA_INTENT is the ACTION_SEND intent.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(about.getString(R.string.our_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(about).clickMenuItem(R.id.action_website);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(about.getString(R.string.our_website), web.getDataString());
    }

    /** Screens by drawer position: 0 ask, 1 home, 2-4 history (4 my answers), 5 profile, 6 shop, 7 settings, 8 about. */
    private static final Class<?>[] SCREENS = {AddQuestion.class, QuestionsList.class, History.class, History.class,
            History.class, MyZensadex.class, Shop.class, Settings.class, AboutUs.class};

    @Test
    public void everyDrawerOpensItsScreens() {
        // Each screen lists the positions that are its own; History owns all three of its modes, 2
        // to 4.
        checkDrawer(Robolectric.buildActivity(QuestionsList.class).setup().get(), 1);
        checkDrawer(Robolectric.buildActivity(AddQuestion.class).setup().get(), 0);
        checkDrawer(Robolectric.buildActivity(History.class).setup().get(), 2, 3, 4);
        checkDrawer(Robolectric.buildActivity(MyZensadex.class).setup().get(), 5);
        checkDrawer(Robolectric.buildActivity(Shop.class).setup().get(), 6);
        checkDrawer(Robolectric.buildActivity(Settings.class).setup().get(), 7);
        checkDrawer(Robolectric.buildActivity(AboutUs.class).setup().get(), 8);
    }

    /** Own items start nothing and keep the screen; home finishes back to the list; the rest open their screen. */
    private static void checkDrawer(Activity screen, int... own) {
        // Clearing first means an activity started during setup is not mistaken for one a drawer
        // click started.
        ListView drawer = drawerOf(screen);
        shadowOf(screen).clearNextStartedActivities();
        for (int position : own) {
            // No row view is needed; the position doubles as the id.
            drawer.performItemClick(null, position, position);
            assertNull(screen + " " + position, shadowOf(screen).getNextStartedActivity());
            assertFalse(screen + " " + position, screen.isFinishing());
        }
        // Home, on every screen but the feed, finishes the screen without starting anything.
        if (!(screen instanceof QuestionsList)) {
            drawer.performItemClick(null, 1, 1);
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertTrue(screen + " home", screen.isFinishing());
        }
        for (int position = 0; position < SCREENS.length; position++) {
            // Home and the screen's own positions were checked above; every other position must
            // start its SCREENS entry.
            if (position == 1 || contains(own, position)) continue;
            drawer.performItemClick(null, position, position);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(screen + " " + position, SCREENS[position].getName(), next.getComponent().getClassName());
            // Only the "my answers" entry sends mode 1; the others send no mode, and a missing
            // extra reads as 0.
            assertEquals(position == 4 ? 1 : 0, next.getIntExtra("mode", 0));
        }
        // History's own positions were clicked in order 2, 3, 4, and position 4 switched it in
        // place to mode 1.
        if (screen instanceof History) assertEquals(1, ((History) screen).mode);
    }

    private static ListView drawerOf(Activity screen) {
        // Each screen class keeps its own drawerList field, so the cast has to match the screen.
        // Anything unmatched is treated as AboutUs.
        if (screen instanceof QuestionsList) return ((QuestionsList) screen).drawerList;
        if (screen instanceof AddQuestion) return ((AddQuestion) screen).drawerList;
        if (screen instanceof History) return ((History) screen).drawerList;
        if (screen instanceof MyZensadex) return ((MyZensadex) screen).drawerList;
        if (screen instanceof Shop) return ((Shop) screen).drawerList;
        if (screen instanceof Settings) return ((Settings) screen).drawerList;
        return ((AboutUs) screen).drawerList;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) if (v == value) return true;
        return false;
    }

    private static void choose(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Running the main looper lets the spinner's selection listener run before the next step
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<CheckBox> boxes(Settings settings) {
        // Rows of the interests table are read left to right, top to bottom, so index i is the
        // i-th box in reading order.
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        ViewGroup table = (ViewGroup) settings.findViewById(R.id.tlSettingsInterests);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) boxes.add((CheckBox) row.getChildAt(c));
        }
        return boxes;
    }
}

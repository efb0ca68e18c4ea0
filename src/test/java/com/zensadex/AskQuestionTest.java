/*
 * Exercises AddQuestion from typing to sending under Robolectric, with a local StubServer and
 * PlacesGeocoder in place of real geocoding. Each test signs in one asker, drives the dialogs and
 * the Map picker, and sends. It then checks the local database, the saved preferences, and which
 * other users' feeds receive the question. feedAt asks the server for a new user's feed at a given
 * point and US state, which shows whether the question's place, radius or state reached it.
 */
package com.zensadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.SeekBar;

import com.google.android.gms.maps.model.LatLng;
import com.oo.zensadex.model.ItemList;
import com.oo.zensadex.model.Question;
import com.oo.zensadex.util.DatabaseHelper;
import com.zensadex.server.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking a question, with its topic, place, radius and the user's own location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AskQuestionTest.PlacesGeocoder.class)
public class AskQuestionTest {

    /** The geocoding service: every point lies in France; only "Paris" is found by name. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.US);
            // Locale.US keeps the decimal point as "." whatever the default locale is.
            a.setAddressLine(0, String.format(Locale.US, "At %.2f %.2f", lat, lng));
            a.setAddressLine(1, "France");
            List<Address> list = new ArrayList<Address>();
            list.add(a);
            return list;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> list = new ArrayList<Address>();
            // The match is exact and case-sensitive; any other name yields an empty list.
            if (name.equals("Paris")) {
                Address a = new Address(Locale.US);
                a.setLatitude(48.85);
                a.setLongitude(2.35);
                list.add(a);
            }
            return list;
        }
    }

    private StubServer server;
    private int me;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = TestSupport.createUser("asker", "fo,at");
        TestSupport.signIn(me, "asker", "fo,at");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Questions the stand-in gives a user of these interests standing at lat/lng. */
    static JSONArray feedAt(String name, double lat, double lng, String stateUsa) throws Exception {
        // Each call creates a new user, so the feed is always seen by someone other than the
        // asker.
        int other = TestSupport.createUser(name, "fo,at");
        return TestSupport.post("get_questions", "user_id", "" + other, "latitude", "" + lat, "longitude", "" + lng,
                "interests", "fo,at", "state", "US", "state_usa", stateUsa, "search", "", "topics", "", "ids", "",
                "before_id", "0", "limit", "25").getJSONArray("questions");
    }

    @Test
    public void questionWithTopicPlaceAndRadiusReachesServerAndDb() throws Exception {
        final AddQuestion ask = Robolectric.buildActivity(AddQuestion.class).setup().get();
        ask.questionEdit.setText("Where is the best pizza?");
        ask.findViewById(R.id.tvAddQuestionTopic).performClick();
        AlertDialog topics = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the topic by its index in the app's topic list, not by a fixed position.
        shadowOf(topics).clickOnItem(ask.app.indexOfTopic("fo"));
        topics.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the dialog's click handling update the topic label before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ask.app.getTopicNameByCode("fo"), ask.topicText.getText().toString());

        // The map picker opens Map in pin mode; a tap, a radius of 50 km and done come back as 9003.
        ask.findViewById(R.id.btnAddQuestionMap).performClick();
        TestSupport.waitFor(() -> shadowOf(ask).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
        final Map map = Robolectric.buildActivity(Map.class, pick).setup().get();
        // The click listener is set once the map is ready, so the tap must wait for it.
        TestSupport.waitFor(() -> map.googleMap.clickListener != null);
        map.googleMap.clickListener.onMapClick(new LatLng(48.85, 2.35));
        ((SeekBar) map.findViewById(R.id.sbMap)).setProgress(49);
        // The address comes from reverse geocoding, so done is only tapped once it is filled.
        TestSupport.waitFor(() -> map.address.length() > 0);
        shadowOf(map).clickMenuItem(R.id.action_done);
        assertEquals(9003, shadowOf(map).getResultCode());
        // The picker's result is delivered back by hand, as the system would on return.
        shadowOf(ask).receiveResult(pick, 9003, shadowOf(map).getResultIntent());
        assertEquals("At 48.85 2.35, France (50 km)", ask.mapText.getText().toString());
        // The pin lies in France according to PlacesGeocoder, and the toggle offers French.
        assertEquals(ask.getString(R.string.translate) + "French", ask.translateToggle.getText().toString());

        shadowOf(ask).clickMenuItem(R.id.action_send);
        TestSupport.waitFor(() -> ask.isFinishing());
        // Newest first by php_id with a limit of 1, so this is the question just sent.
        List mine = DatabaseHelper.getInstance(ask).queryQuestions("", "php_id", "DESC", 1);
        assertEquals(1, mine.size());
        Question q = (Question) mine.get(0);
        assertEquals("Where is the best pizza?", q.getContent());
        assertEquals("fo", q.getInterest());
        assertEquals(48.85, q.getTargetLocation().latitude, 1e-9);
        assertEquals(1, TestSupport.prefs().getInt("questions_asked", 0));
        // 40 km from the pin is inside the 50 km sent; 62 km is not.
        assertEquals(q.getId(), feedAt("near", 48.85, 2.90, "NY").getJSONObject(0).getInt("php_id"));
        assertEquals(0, feedAt("far", 48.85, 3.20, "NY").length());
    }

    @Test
    public void aroundMeWaitsForAFixThenAsksThere() throws Exception {
        final AddQuestion ask = Robolectric.buildActivity(AddQuestion.class).setup().get();
        ask.questionEdit.setText("Any good bakery here?");
        // Around-me is chosen first, so the location toggle then asks for the device's own
        // position.
        ask.findViewById(R.id.tbAddQuestionAroundMe).performClick();
        ask.findViewById(R.id.tbAddQuestionAddLocation).performClick();
        // No fix yet: the GPS dialog shows until one arrives.
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());
        LocationManager lm = (LocationManager) ask.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.30);
        fix.setLongitude(5.37);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Enabling the provider and setting a last known fix come first, so the update is
        // delivered and also readable as the last fix.
        shadowOf(lm).simulateLocation(fix);
        TestSupport.waitFor(() -> ask.aroundMeText.getText().length() > 0);
        assertFalse(gps.isShowing());
        assertEquals("At 43.30 5.37, France", ask.aroundMeText.getText().toString());
        assertEquals("fr", ask.targetLanguage);
        // Turning translation on makes the question be stored translated, as "[fr] …" shows below.
        ask.translateToggle.performClick();

        shadowOf(ask).clickMenuItem(R.id.action_send);
        TestSupport.waitFor(() -> ask.isFinishing());
        Question q = (Question) DatabaseHelper.getInstance(ask).queryQuestions("", "php_id", "DESC", 1).get(0);
        assertEquals("[fr] Any good bakery here?", q.getContent());
        assertEquals(5.37, q.getLocation().longitude, 1e-9);
        // One degree of latitude is about 111 km, so 43.40 is about 11 km from the fix and 43.60
        // about 33 km. The around-me reach is expected to lie between the two.
        assertEquals(1, feedAt("near", 43.40, 5.37, "NY").length());
        assertEquals(0, feedAt("far", 43.60, 5.37, "NY").length());
    }

    @Test
    public void onBoardingSeenAndAskedOfOneUsState() throws Exception {
        final AddQuestion ask = Robolectric.buildActivity(AddQuestion.class).setup().get();
        // The options onboarding overlay appears after the screen opens; tapping it dismisses it
        // and records that it was seen.
        TestSupport.waitFor(() -> ask.onBoardingVisible);
        ask.findViewById(R.id.onBoardingAddQuestion).performClick();
        assertTrue(TestSupport.prefs().getBoolean("on_boarding_add_question_options", false));

        ask.questionEdit.setText("Who plays chess in New York?");
        ask.findViewById(R.id.tvAddQuestionEveryone).performClick();
        for (int i = 0; i < 2; i++) { // the country, then its US state
            AlertDialog whom = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(whom).clickOnItem(0);
            // The first confirm picks row 0 of the countries and opens the US states; the second
            // confirms row 0 of the states, which the label check below expects to be New York.
            whom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("USA, New York", ask.everyoneText.getText().toString());
        shadowOf(ask).clickMenuItem(R.id.action_send);
        TestSupport.waitFor(() -> ask.isFinishing());
        assertEquals(1, feedAt("ny", 40.7, -74.0, "NY").length());
        // The question reaches a NY user at the same point but not a CA one.
        assertEquals(0, feedAt("ca", 40.7, -74.0, "CA").length());
    }

    /** The location toggles read their labels; leaving "Whom to ask" or its US states with Back asks everyone. */
    @Test
    public void togglesShowLabelsAndBackKeepsEveryone() throws Exception {
        final AddQuestion ask = Robolectric.buildActivity(AddQuestion.class).setup().get();
        assertEquals(ask.getString(R.string.add_location), ask.addLocationToggle.getText().toString());
        ask.aroundMeToggle.performClick();
        assertEquals(ask.getString(R.string.add_question_around_me), ask.aroundMeToggle.getText().toString());

        ask.questionEdit.setText("Anyone for chess?");
        ask.findViewById(R.id.tvAddQuestionEveryone).performClick();
        // Backing out of the country list keeps "Everyone".
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        ask.findViewById(R.id.tvAddQuestionEveryone).performClick();
        AlertDialog whom = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(whom).clickOnItem(0);
        whom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed(); // the US states
        assertEquals(ask.getString(R.string.add_question_everyone), ask.everyoneText.getText().toString());
        shadowOf(ask).clickMenuItem(R.id.action_send);
        TestSupport.waitFor(() -> ask.isFinishing());
        Question q = (Question) DatabaseHelper.getInstance(ask).queryQuestions("", "php_id", "DESC", 1).get(0);
        // Both the state and the US-state fields must be empty; concatenating them checks both at
        // once.
        assertEquals("", q.getFromState() + q.getFromStateUsa());
    }

    @Test
    public void userOutsideTheUsAsksAllOfIt() throws Exception {
        // commit() writes synchronously, so AddQuestion reads a user located in France when it is
        // built next.
        TestSupport.prefs().edit().putString("state", "FR").putString("state_usa", "").commit();
        final AddQuestion ask = Robolectric.buildActivity(AddQuestion.class).setup().get();
        ask.questionEdit.setText("How big is Texas?");
        ask.findViewById(R.id.tvAddQuestionEveryone).performClick();
        AlertDialog whom = ShadowAlertDialog.getLatestAlertDialog();
        // The US row is found by its kind rather than by a fixed position.
        for (int i = 0; i < ask.countryList.size(); i++)
            if (((ItemList) ask.countryList.get(i)).getKind().equals("US")) shadowOf(whom).clickOnItem(i);
        whom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ask).clickMenuItem(R.id.action_send);
        TestSupport.waitFor(() -> ask.isFinishing());
        // Asked of the whole US, the question reaches a CA user too.
        assertEquals(1, feedAt("ca", 40.7, -74.0, "CA").length());
    }

    @Test
    public void emptyOrUnsentQuestionStaysOnScreen() throws Exception {
        final AddQuestion ask = Robolectric.buildActivity(AddQuestion.class).setup().get();
        // Whitespace alone is rejected as too short, and the screen stays open.
        ask.questionEdit.setText("   ");
        shadowOf(ask).clickMenuItem(R.id.action_send);
        assertEquals(ask.getString(R.string.utils_input_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());

        // The server is down: nothing is stored and the screen stays to send again.
        server.stop();
        ask.questionEdit.setText("Is anyone there?");
        shadowOf(ask).clickMenuItem(R.id.action_send);
        // The progress dialog closing marks the failed request's end.
        TestSupport.waitFor(() -> !ask.progressDialog.isShowing());
        assertFalse(ask.isFinishing());
        assertEquals(ask.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseHelper.getInstance(ask).queryQuestions("", "php_id", "DESC", 1).size());
        // The asked-questions counter only increases after a successful send.
        assertEquals(0, TestSupport.prefs().getInt("questions_asked", 0));
        // Restarted so tearDown has a running server to stop.
        server = TestSupport.startServer();
    }
}

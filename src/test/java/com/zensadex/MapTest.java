/*
 * Tests the Map activity under Robolectric, with a StubServer and a signed-in user. The
 * PlacesGeocoder shadow from AskQuestionTest makes addresses read like "At 48.85 2.35, France". In
 * pin mode, a map click places a pin with a radius circle that the seek bar resizes, a place
 * search moves the pin and the camera, and Done returns the place. In display mode, the given
 * coordinates become labelled markers, and buttons move the camera to each one. open waits until
 * googleMap.mapType is 1 before any check.
 */
package com.zensadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zensadex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map, in pin mode (ask here, with a radius) and showing the places it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AskQuestionTest.PlacesGeocoder.class)
public class MapTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Creates the user on the server and signs in as it, so Map opens with a user already set.
        TestSupport.signIn(TestSupport.createUser("mapper", "fo"), "mapper", "fo");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Map open(Intent intent) throws Exception {
        final Map map = Robolectric.buildActivity(Map.class, intent).setup().get();
        TestSupport.waitFor(() -> map.googleMap.mapType == 1);
        return map;
    }

    /**
     * The extras activity=AddQuestion and map_pin=yes put Map in pin mode, where a map click
     * listener is installed; in display mode that listener stays null, as the second test checks.
     */
    private static Intent pinIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), Map.class).putExtra("activity", "AddQuestion")
                .putExtra("map_pin", "yes");
    }

    @Test
    public void pinWithRadiusAndPlaceSearchReturn9003() throws Exception {
        final Map map = open(pinIntent());
        // Calling the click listener directly places the pin, and the radius label starts at 25
        // km.
        map.googleMap.clickListener.onMapClick(new LatLng(45.76, 4.84));
        assertEquals("25 km", ((TextView) map.findViewById(R.id.tvMapRadius)).getText().toString());
        SeekBar bar = (SeekBar) map.findViewById(R.id.sbMap);
        // The test calls onStopTrackingTouch itself, as a lifted finger would. Progress 49 then
        // shows as 50 km and gives a circle radius of 50000 metres.
        bar.setProgress(49);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("50 km", ((TextView) map.findViewById(R.id.tvMapRadius)).getText().toString());
        // Still one circle after resizing, so the resize does not add a second circle.
        assertEquals(1, map.googleMap.circles.size());
        assertEquals(50000, map.googleMap.circles.get(0).radius, 0);

        // A place search moves the camera and the pin, which is labelled by its address.
        map.searchView.setQuery("Paris", true);
        // The search runs behind progressDialog. Waiting also for the address to contain 48.85
        // keeps the checks from reading the pin before the geocoded place is applied.
        TestSupport.waitFor(() -> !map.progressDialog.isShowing() && map.address.contains("48.85"));
        assertEquals(48.85, map.googleMap.cameraTarget.latitude, 1e-9);
        assertEquals(1, map.googleMap.markers.size());
        assertEquals("At 48.85 2.35, France", map.googleMap.markers.get(0).snippet);
        // The circle's centre follows the pin to the searched place.
        assertEquals(48.85, map.googleMap.circles.get(0).center.latitude, 1e-9);

        shadowOf(map).clickMenuItem(R.id.action_done);
        assertTrue(map.isFinishing());
        // Done with a pin finishes with result code 9003 and the place in the extras. The radius
        // is returned in km, 50, while the circle took metres.
        assertEquals(9003, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(48.85, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(2.35, result.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("At 48.85 2.35, France", result.getStringExtra("address"));
        // state holds the country part of the geocoded address.
        assertEquals("France", result.getStringExtra("state"));
        assertEquals(50, result.getIntExtra("radius", 0));
    }

    @Test
    public void showsAndLabelsTheGivenPlaces() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.70);
        fix.setLongitude(-74.00);
        // An enabled GPS provider with a last known fix at 40.70, -74.00 gives Map a location for
        // its own marker.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // activity AnswerItem, with user, target and answer coordinates, opens display mode with
        // one marker for each.
        final Map map = open(new Intent(RuntimeEnvironment.getApplication(), Map.class).putExtra("activity", "AnswerItem")
                .putExtra("user_latitude", 41.0).putExtra("user_longitude", -73.0)
                .putExtra("target_latitude", 42.0).putExtra("target_longitude", -72.0)
                .putExtra("answer_latitude", 43.0).putExtra("answer_longitude", -71.0));
        // simulateLocation then delivers the same fix as a location update.
        shadowOf(lm).simulateLocation(fix);
        // Marker snippets are filled in only after background geocoding, so the wait covers all
        // four markers, including the own-location marker, which may not exist yet.
        TestSupport.waitFor(() -> map.myLocationMarker != null && map.myLocationMarker.snippet.startsWith("At")
                && map.userLocationMarker.snippet.startsWith("At") && map.userTargetMarker.snippet.startsWith("At")
                && map.answerMarker.snippet.startsWith("At"));
        // Four markers: own location, user, target and answer.
        assertEquals(4, map.googleMap.markers.size());
        assertEquals("At 40.70 -74.00, France", map.myLocationMarker.snippet);
        assertEquals(map.getString(R.string.user_location), map.userLocationMarker.title);
        assertEquals("At 41.00 -73.00, France", map.userLocationMarker.snippet);
        assertEquals("At 42.00 -72.00, France", map.userTargetMarker.snippet);
        assertEquals("At 43.00 -71.00, France", map.answerMarker.snippet);
        // No click listener in display mode, so tapping the map cannot add a pin.
        assertNull(map.googleMap.clickListener);
        // The camera starts on the answer's latitude, 43.0, and each button below moves it to its
        // own marker's latitude.
        assertEquals(43.0, map.googleMap.cameraTarget.latitude, 1e-9);
        map.findViewById(R.id.ibMapGoToUserLocation).performClick();
        assertEquals(41.0, map.googleMap.cameraTarget.latitude, 1e-9);
        map.findViewById(R.id.ibMapGoToUserTarget).performClick();
        assertEquals(42.0, map.googleMap.cameraTarget.latitude, 1e-9);
        map.findViewById(R.id.ibMapGoToMyLocation).performClick();
        assertEquals(40.70, map.googleMap.cameraTarget.latitude, 1e-9);
    }

    @Test
    public void gpsDialogUnknownPlaceNoPinAndExitDialog() throws Exception {
        final Map map = open(pinIntent());
        // No fix: the GPS dialog offers the location settings.
        Dialog gps = map.dialog;
        assertTrue(gps.isShowing());
        // The right button closes the dialog and starts the system location source settings.
        gps.findViewById(R.id.btnDialogRight).performClick();
        assertFalse(gps.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());

        map.searchView.setQuery("Atlantis", true);
        TestSupport.waitFor(() -> !map.progressDialog.isShowing());
        // An unknown place ends with the location_not_found toast and no marker.
        assertEquals(map.getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(map.googleMap.markers.isEmpty());

        // With a pin, back asks first: no stays, yes leaves without the pin.
        map.googleMap.clickListener.onMapClick(new LatLng(45.76, 4.84));
        map.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnDialogLeft).performClick();
        assertFalse(map.isFinishing());
        map.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        assertTrue(map.isFinishing());
        // Leaving through the dialog sets RESULT_CANCELED, so the pin is not returned.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());

        // Done without a pin gives no place.
        final Map empty = open(pinIntent());
        // A fresh Map in pin mode with no click has no pin, so Done finishes with RESULT_CANCELED.
        shadowOf(empty).clickMenuItem(R.id.action_done);
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}

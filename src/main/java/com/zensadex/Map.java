/*
 * Shows a Google map with pins for the device's position and for up to three points passed in the
 * starting intent: a user's location, that user's target and an answer. In pin mode the user sets
 * one pin by tapping the map or by searching, and can return it to the caller. onCreate sets up
 * the views and the radius bar, then initialize reads the intent extras and gets the map. The map
 * then calls onMapLoaded, which draws the pins. onResume and onPause start and stop location
 * updates. The helper listeners and lookup tasks are each built with this activity and work on its
 * package-private fields.
 */
package com.zensadex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oo.zensadex.util.LocationService;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.Locale;

public class Map extends AppCompatActivity implements SearchView.OnQueryTextListener, GoogleMap.OnMapLoadedCallback {
	private final boolean legacyMode = false;

	private final String logTag = this.getClass().getSimpleName();

	private ImageButton myLocationButton, userLocationButton, userTargetButton,
			targetButton;
	private Button messageButton;
	TextView messageText, radiusText;
	private SeekBar radiusSeekBar;
	private View divider1, divider2, divider3;

	/**
	 * Drawn around the pin only when activity is "AddQuestion"; placeMarker removes the old circle
	 * first, so at most one is on the map.
	 */
	Circle radiusCircle;

	SearchView searchView;

	ProgressDialog progressDialog;

	private LocationManager locationManager;
	private MapLocationUpdateListener locationListener;
	LocationService locationStatus;

	GoogleMap googleMap;

	/**
	 * Drawable IDs set in onCreate: red marks the pin or answer, blue the device, yellow the user
	 * location and green the user target.
	 */
	private int redPinIcon, bluePinIcon, yellowPinIcon, greenPinIcon;

	/**
	 * Set only when the "map_pin" extra equals "yes"; it turns on the map click listener, the help
	 * message and pin placement after a search.
	 */
	private boolean pinMode = false;

	/**
	 * Taken from the "activity" extra; placeMarker calls equals on it, so it must be set before
	 * any pin is placed.
	 */
	String activity;
	Marker myLocationMarker = null, userLocationMarker = null, userTargetMarker = null, targetMarker = null, answerMarker = null;

	/**
	 * Both start empty and are returned by doneOnClick along with the pin.
	 */
	String address = "", state = "";
	/**
	 * In kilometres; it starts at 25, and placeMarker multiplies it by 1000 because CircleOptions
	 * takes metres.
	 */
	int radius;

	/**
	 * Keeps onResume from showing the GPS dialog more than once for this activity instance.
	 */
	private boolean dialogShown = false;
	/**
	 * True until the first valid device fix, which centers the camera and shows the my-location
	 * button once.
	 */
	private boolean initialCenter = true;

	Dialog dialog = null;

	/**
	 * The user, target and answer points come from the intent, myLatLng from location services,
	 * and pinnedLatLng from placeMarker.
	 */
	LatLng userLatLng = null, userTargetLatLng = null, myLatLng = null,
			pinnedLatLng = null, answerLatLng = null;

	/**
	 * Records the new pin, starts its address lookup and replaces any earlier pin marker. The
	 * marker's look and the extra radius UI depend on the activity value.
	 */
	final void placeMarker(LatLng coordinates) {
		messageButton.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);

		pinnedLatLng = coordinates;

		new AddressLookupLocaleTask(this).execute();

		// The old pin is removed first, so only one pin marker exists at a time.
		if (targetMarker != null) targetMarker.remove();

		if (activity.equals("QuestionItem")) {
			targetMarker = googleMap.addMarker(new MarkerOptions()
					.position(pinnedLatLng)
					.title(getResources().getString(R.string.here))
					.icon(BitmapDescriptorFactory.fromResource(redPinIcon))
					.snippet(getString(R.string.answer_is_here)));
		} else if (activity.equals("AddQuestion")) {
			// The radius bar and its label appear only when a question is being added.
			radiusSeekBar.setVisibility(View.VISIBLE);
			radiusText.setVisibility(View.VISIBLE);

			// With radius 25 the title reads "25" followed by the km string.
			targetMarker = googleMap.addMarker(new MarkerOptions()
					.position(pinnedLatLng)
					.title(String.valueOf(radius) + " "
							+ getResources().getString(R.string.km))
					.icon(BitmapDescriptorFactory.fromResource(redPinIcon))
					.snippet(getString(R.string.ask_here)));

			if (radiusCircle != null) radiusCircle.remove();

			// With radius 25 the circle is 25000 m wide. The fill uses the same green as the
			// opaque stroke but with alpha 0x40, about a quarter opacity.
			CircleOptions options = new CircleOptions().center(pinnedLatLng)
					.radius(radius * 1000).fillColor(0x40207114).strokeColor(0xff207114)
					.strokeWidth(3.0f);

			radiusCircle = googleMap.addCircle(options);
		}

		targetMarker.showInfoWindow();
		// Zoom 9 shows a wider area than the level 13 used by the other camera jumps.
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pinnedLatLng, 9), 1000, null);

		targetButton.setVisibility(View.VISIBLE);
		divider1.setVisibility(View.VISIBLE);
	}

	/**
	 * Called by LocationSearchTask with the place found: the camera goes there, and in pin mode
	 * the pin too.
	 */
	final void newLocationFromSearch(LatLng coordinates) {
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinates, 13), 1000, null);

		if (pinMode) placeMarker(coordinates);
	}

	/**
	 * Called from the done menu item. It always finishes the activity, whatever result it sets.
	 */
	private void doneOnClick() {
		if (ZensadexUtils.hasValidLocation(pinnedLatLng)) {
			Intent intent = new Intent();
			intent.putExtra("latitude", pinnedLatLng.latitude);
			intent.putExtra("longitude", pinnedLatLng.longitude);
			intent.putExtra("address", address);
			intent.putExtra("state", state);
			intent.putExtra("radius", radius);

			// The caller gets 9003 together with the pin's coordinates, address, state and radius.
			// Without a valid pin it gets RESULT_CANCELED.
			setResult(9003, intent);
		} else {
			setResult(RESULT_CANCELED);
		}

		finish();
	}

	/**
	 * Extras are read only if the intent carries any. A coordinate pair whose values are both 0
	 * counts as absent, because 0 is the default getDoubleExtra returns, so a point exactly at 0,0
	 * is dropped.
	 */
	private void initialize() {
		Intent intent = getIntent();

		if (intent.getExtras() != null) {
			if (intent.getStringExtra("map_pin") != null
					&& intent.getStringExtra("map_pin").equals("yes"))
				pinMode = true;

			if (intent.getStringExtra("activity") != null)
				activity = intent.getStringExtra("activity");

			if (!(intent.getDoubleExtra("user_latitude", 0) == 0 && intent
					.getDoubleExtra("user_longitude", 0) == 0))
				userLatLng = new LatLng(intent.getDoubleExtra(
						"user_latitude", 0), intent.getDoubleExtra(
						"user_longitude", 0));

			if (!(intent.getDoubleExtra("target_latitude", 0) == 0 && intent
					.getDoubleExtra("target_longitude", 0) == 0))
				userTargetLatLng = new LatLng(
						intent.getDoubleExtra("target_latitude", 0),
						intent.getDoubleExtra("target_longitude", 0));

			if (!(intent.getDoubleExtra("answer_latitude", 0) == 0 && intent
					.getDoubleExtra("answer_longitude", 0) == 0))
				answerLatLng = new LatLng(intent.getDoubleExtra(
						"answer_latitude", 0), intent.getDoubleExtra(
						"answer_longitude", 0));
		}

		// Changes the default locale for the whole app process, not only for this screen.
		Locale.setDefault(Locale.US);

		// The map is fetched only once. Registering the callback is what later leads to
		// onMapLoaded drawing the markers.
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.map)).getMap();

			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.setOnMapLoadedCallback(this);
		}
	}

	/**
	 * Redraws the device marker at myLatLng and starts a lookup for it. Nothing happens when the
	 * fix is invalid.
	 */
	final void updateMyLocation() {
		if (ZensadexUtils.hasValidLocation(myLatLng)) {
			String tempSnippet = getString(R.string.my_location);
			boolean wasShown = false;
			// If the old marker's info window was open, its snippet is kept and the window
			// reopened, so a redraw doesn't reset what the user sees.
			if (myLocationMarker != null && myLocationMarker.isInfoWindowShown()) {
				wasShown = true;
				tempSnippet = myLocationMarker.getSnippet();
			}

			if (myLocationMarker != null) myLocationMarker.remove();

			myLocationMarker = googleMap.addMarker(new MarkerOptions()
					.position(myLatLng)
					.title(getString(R.string.me))
					.icon(BitmapDescriptorFactory.fromResource(bluePinIcon))
					.snippet(tempSnippet));

			// Only the first valid fix moves the camera. Later fixes move the marker but leave the
			// view alone.
			if (initialCenter) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 13), 1000, null);
				myLocationMarker.showInfoWindow();
				myLocationButton.setVisibility(View.VISIBLE);

				initialCenter = false;
			}

			if (wasShown) myLocationMarker.showInfoWindow();

			new MyLocationLookupTask(this).execute();
		}
	}

	/**
	 * Asks the user to confirm leaving once a pin exists. Yes is handled by FinishMapListener and
	 * No by MapDialogCloseListener.
	 */
	private void exitDialog() {
		Dialog dialog = new Dialog(this);
		// The feature has to be requested before setContentView, or the call fails.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog2);

		TextView textViewTitle = (TextView) dialog
				.findViewById(R.id.tvDialogTitle);
		TextView textView = (TextView) dialog.findViewById(R.id.tvDialogText);

		textViewTitle.setText(getString(R.string.pre_exit_dialog_title));
		textViewTitle.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_dialog_warning, 0, 0, 0);
		textView.setText(getString(R.string.pre_exit_dialog_text));

		Button button = (Button) dialog.findViewById(R.id.btnDialogLeft);
		Button button2 = (Button) dialog.findViewById(R.id.btnDialogRight);
		button.setText(getString(R.string.no));
		button2.setText(getString(R.string.yes));

		button2.setOnClickListener(new FinishMapListener(this, dialog));

		button.setOnClickListener(new MapDialogCloseListener(this, dialog));

		dialog.show();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Typing does nothing; a search runs only when the query is submitted.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// LocationSearchTask gets this activity and hands the place it finds to
		// newLocationFromSearch.
		new LocationSearchTask(this).execute(query);

		return false;
	}

	/**
	 * Public and taking a View, the shape android:onClick handlers need.
	 */
	public void btnMapMessageOnClick(View v) {
		messageButton.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);
	}

	public void ibMapGoToMyLocationOnClick(View v) {
		if (ZensadexUtils.hasValidLocation(myLatLng)) {
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 13), 1000, null);
			myLocationMarker.showInfoWindow();
		}
	}

	public void ibMapGoToTargetOnClick(View v) {
		// A shown answer takes priority over a pin the user placed.
		if (ZensadexUtils.hasValidLocation(answerLatLng)) {
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(answerLatLng, 13), 1000, null);
			answerMarker.showInfoWindow();
		} else if (ZensadexUtils.hasValidLocation(pinnedLatLng)) {
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pinnedLatLng, 13), 1000, null);
			targetMarker.showInfoWindow();
		}
	}

	public void ibMapGoToUserLocationOnClick(View v) {
		// onMapLoaded creates userLocationMarker whenever userLatLng is valid, so after the map
		// loads a valid point has a marker to open.
		if (ZensadexUtils.hasValidLocation(userLatLng)) {
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 13), 1000, null);
			userLocationMarker.showInfoWindow();
		}
	}

	public void ibMapGoToUserTargetOnClick(View v) {
		if (ZensadexUtils.hasValidLocation(userTargetLatLng)) {
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userTargetLatLng, 13), 1000, null);
			userTargetMarker.showInfoWindow();
		}
	}

	/**
	 * Returns the dialog so onResume can keep it in the dialog field. OK goes to
	 * OpenLocationSettingsListener and Cancel to MapDialogDismissListener.
	 */
	public Dialog showGpsDialog() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog2);

		TextView textViewTitle = (TextView) dialog
				.findViewById(R.id.tvDialogTitle);
		TextView textView = (TextView) dialog.findViewById(R.id.tvDialogText);

		textViewTitle.setText(getString(R.string.gps_disabled_title));
		textViewTitle.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_dialog_questions, 0, 0, 0);
		textView.setText(getString(R.string.gps_disabled_message));

		Button button = (Button) dialog.findViewById(R.id.btnDialogLeft);
		Button button2 = (Button) dialog.findViewById(R.id.btnDialogRight);
		button2.setText(getString(R.string.ok));
		button.setText(getString(R.string.cancel));

		button2.setOnClickListener(new OpenLocationSettingsListener(this, dialog));

		button.setOnClickListener(new MapDialogDismissListener(this, dialog));

		dialog.show();

		return dialog;
	}

	@Override
	public void onBackPressed() {
		// Once a pin exists, back asks for confirmation instead of leaving at once.
		if (targetMarker != null)
			exitDialog();
		else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map);

		((Globals) getApplication()).getTracker(TrackerType.APP_TRACKER);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setElevation(0.0f);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Calling finish inside onCreate makes Android go straight to onDestroy, skipping onStart,
		// onResume and onPause, so the views and locationStatus are never needed.
		if (!ZensadexUtils.checkAppState(this)) {
			finish();
			return;
		}

		myLocationButton = (ImageButton) findViewById(R.id.ibMapGoToMyLocation);
		userLocationButton = (ImageButton) findViewById(R.id.ibMapGoToUserLocation);
		userTargetButton = (ImageButton) findViewById(R.id.ibMapGoToUserTarget);
		targetButton = (ImageButton) findViewById(R.id.ibMapGoToTarget);
		messageButton = (Button) findViewById(R.id.btnMapMessage);
		messageText = (TextView) findViewById(R.id.tvMapMessage);
		radiusText = (TextView) findViewById(R.id.tvMapRadius);
		radiusSeekBar = (SeekBar) findViewById(R.id.sbMap);
		divider1 = findViewById(R.id.mapDivider1);
		divider2 = findViewById(R.id.mapDivider2);
		divider3 = findViewById(R.id.mapDivider3);

		redPinIcon = R.drawable.ic_map_red;
		bluePinIcon = R.drawable.ic_map_blue;
		yellowPinIcon = R.drawable.ic_map_yellow;
		greenPinIcon = R.drawable.ic_map_green;

		// The listener comes first so that it labels the starting radius too.
		radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekBarListener(this));

		// Progress is radius minus one, so the starting radius of 25 sets progress 24. With max
		// 249 the bar has 250 positions.
		radiusSeekBar.setMax(249);
		radius = 25;
		radiusSeekBar.setProgress(radius - 1);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new MapLocationUpdateListener(this);

		// Runs after the views and the location manager are ready, and before pinMode is read
		// below, since initialize sets it.
		initialize();

		if (pinMode) {
			messageButton.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.VISIBLE);
		} else {
			messageButton.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mappin_menu, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setOnQueryTextListener(this);
		searchView.setOnQueryTextFocusChangeListener(new MapSearchFocusListener(this));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_done:
			doneOnClick();
			return true;
		case android.R.id.home:
			// Up navigation follows the same confirm-if-pinned rule as back.
			if (targetMarker != null)
				exitDialog();
			else
				finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops both update sources started in onResume; locationStatus is created there, so this
		// pairing relies on onResume having run.
		locationStatus.stopUpdates();
		locationManager.removeUpdates(locationListener);

		// Leaving pin mode with no valid pin reports cancellation even if done is never pressed.
		if (pinMode && !ZensadexUtils.hasValidLocation(pinnedLatLng))
			setResult(RESULT_CANCELED);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh LocationService is made on every resume.
		locationStatus = new LocationService(this);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setCostAllowed(false);
		// Passing false lets getBestProvider pick from all providers, enabled or not, that best
		// match fine accuracy at no cost.
		String provider = locationManager.getBestProvider(criteria, false);

		// Asks for updates at most every 30000 ms and only after moving at least 1 m.
		locationManager.requestLocationUpdates(provider, 30000, 1,
				locationListener);

		// The GPS dialog appears when location is unavailable or the fix is invalid, and at most
		// once.
		if (locationStatus.isLocationAvailable()) {
			myLatLng = ZensadexUtils.getLatLng(locationStatus);

			if (!ZensadexUtils.hasValidLocation(myLatLng) && !dialogShown) {
				dialog = showGpsDialog();
				dialogShown = true;
			}
		} else {
			if (!dialogShown) dialog = showGpsDialog();
			dialogShown = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onMapLoaded() {
		// Draws the device pin, then the user, user-target and answer pins. Each valid point moves
		// the camera again, so the last one drawn, in that order, ends up in view.
		if (googleMap != null) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			// Removed before redrawing so that a repeat call doesn't leave a duplicate marker.
			if (userLocationMarker != null) userLocationMarker.remove();

			updateMyLocation();

			if (ZensadexUtils.hasValidLocation(userLatLng)) {
				userLocationMarker = googleMap.addMarker(new MarkerOptions()
						.position(userLatLng)
						.title(getString(R.string.user_location))
						.icon(BitmapDescriptorFactory.fromResource(yellowPinIcon))
						.snippet(getString(R.string.he_is_here)));

				userLocationMarker.showInfoWindow();
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 13), 1000, null);
				userLocationButton.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);

				new HeIsHereLookupTask(this).execute();
			}

			if (ZensadexUtils.hasValidLocation(userTargetLatLng)) {
				userTargetMarker = googleMap.addMarker(new MarkerOptions()
						.position(userTargetLatLng)
						.title(getString(R.string.user_target))
						.icon(BitmapDescriptorFactory.fromResource(greenPinIcon))
						.snippet(getString(R.string.on_the_way)));

				userTargetMarker.showInfoWindow();
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userTargetLatLng, 13), 1000, null);
				userTargetButton.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);

				new OnTheWayLookupTask(this).execute();
			}

			if (ZensadexUtils.hasValidLocation(answerLatLng)) {
				answerMarker = googleMap.addMarker(new MarkerOptions()
						.position(answerLatLng)
						.title(getString(R.string.here))
						.icon(BitmapDescriptorFactory.fromResource(redPinIcon))
						.snippet(getString(R.string.answer_is_here)));

				answerMarker.showInfoWindow();
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(answerLatLng, 13), 1000, null);
				targetButton.setVisibility(View.VISIBLE);
				divider1.setVisibility(View.VISIBLE);

				new AddressLookupTask(this).execute();
			}

			// Map taps are handled only in pin mode; otherwise the map is view-only.
			if (pinMode) {
				googleMap.setOnMapClickListener(new MapClickListener(this));
			}
		} else {
			// Without a map, the screen closes and shows a generic error toast.
			finish();
			ZensadexUtils.showCustomToast(getApplicationContext(),
					R.drawable.ic_launcher,
					getResources()
							.getString(R.string.error_message));
		}
	}
}

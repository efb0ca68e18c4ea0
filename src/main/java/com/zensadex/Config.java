/*
 * Runs the first-time setup screen that collects gender, birth year, username, country (plus a
 * state for one country) and at least five interest topics, then creates the user. onCreate builds
 * the views in a fixed order and fills in defaults from saved preferences and the carrier. It
 * rewrites the "UserData" preferences and starts device registration when online. doneOnClick
 * checks the terms box, connectivity, username and interest count in turn, saves the interest
 * flags and codes, then starts CreateUserTask unless one is already running. Spinner choices are
 * written to selectedCountry and selectedUsaState and saved in onPause. The interest dialog edits
 * interestChecked through the managed dialog with id 9001.
 */
package com.zensadex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.model.LatLng;
import com.oo.zensadex.model.InterestItem;
import com.oo.zensadex.util.ConnectionChecker;
import com.oo.zensadex.util.DatabaseHelper;
import com.oo.zensadex.util.JsonHttpClient;
import com.oo.zensadex.util.LocationService;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class Config extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

	private final boolean isEnabled  = false;
	private final String  simpleName = getClass().getSimpleName();

	DatabaseHelper   sessionManager;
	GoogleCloudMessaging cloudClient;
	Globals          app;
	ProgressDialog   progressDialog;

	private LocationService locationService;
	private Spinner         countrySpinner, stateUsaSpinner;
	private ConnectionChecker connectionChecker;
	private CheckBox  termsCheckBox;
	private TextView  usaHintView;
	private TextView  stateHintView;
	JsonHttpClient    utils              = new JsonHttpClient();
	/**
	 * Holds the CreateUserTask so that repeated Done taps cannot start a second one while the
	 * first is running.
	 */
	private AsyncTask registrationTask   = null;
	private String    operatorCode       = "";
	String            deviceId           = "",
			languageCode       = "";

	SharedPreferences prefs;

	Spinner genderSpinner, yearSpinner;
	String[] interestNames;
	String   selectedInterests = "";

	/**
	 * Runs parallel to interestNames. Entry i belongs to app.getTopic(i + 1), because app entry
	 * 0 is skipped.
	 */
	boolean[] interestChecked;

	/**
	 * countryCode keeps "AF" only when reading the carrier fails. pendingToken must be empty for
	 * initDeviceAndConnect to start RegisterDeviceTask.
	 */
	String pendingToken   = "", countryCode = "AF";
	int    selectedCountry, selectedUsaState;
	LatLng location;
	EditText usernameField;
	Button   interestsButton;


	public Config() {
	}

	/**
	 * Needs app, usernameField, interestsButton and termsCheckBox to be set already, because it
	 * uses them without looking them up.
	 */
	private void initFonts() {

		TextView genderLabel = (TextView) findViewById(R.id.tvConfigGender);
		TextView genderHint = (TextView) findViewById(R.id.tvConfigGender2);
		TextView yearLabel = (TextView) findViewById(R.id.tvConfigYear);
		TextView yearHint = (TextView) findViewById(R.id.tvConfigYear2);
		TextView usernameLabel = (TextView) findViewById(R.id.tvConfigUsername);
		TextView usernameHint = (TextView) findViewById(R.id.tvConfigUsername2);
		TextView countryLabel = (TextView) findViewById(R.id.tvConfigCountry);
		TextView stateHint = (TextView) findViewById(R.id.tvConfigCountry2);
		TextView usaHint = (TextView) findViewById(R.id.tvConfigCountry3);
		TextView interestsLabel = (TextView) findViewById(R.id.tvConfigInterests);
		TextView interestsHint = (TextView) findViewById(R.id.tvConfigInterests2);
		TextView termsLink = (TextView) findViewById(R.id.tvConfigTermsURL);

		genderLabel.setTypeface(app.getMediumFont());
		genderHint.setTypeface(app.getMediumFont());
		yearLabel.setTypeface(app.getMediumFont());
		yearHint.setTypeface(app.getMediumFont());
		usernameLabel.setTypeface(app.getMediumFont());
		usernameField.setTypeface(app.getMediumFont());
		usernameHint.setTypeface(app.getMediumFont());
		countryLabel.setTypeface(app.getMediumFont());
		stateHint.setTypeface(app.getMediumFont());
		usaHint.setTypeface(app.getMediumFont());
		interestsLabel.setTypeface(app.getMediumFont());
		interestsButton.setTypeface(app.getMediumFont());
		interestsHint.setTypeface(app.getMediumFont());
		termsCheckBox.setTypeface(app.getLightFont());
		termsLink.setTypeface(app.getLightFont());
	}

	private void setupSpinners() {

		// init gender
		genderSpinner = (Spinner) findViewById(R.id.sprConfigGender);
		genderSpinner.setOnItemSelectedListener(this);

		TypefaceArrayAdapter dataAdapter = new TypefaceArrayAdapter(getBaseContext(), R.layout.config_spinner_item, Arrays.asList(getResources().getStringArray(R.array.config_gender)));
		genderSpinner.setAdapter(dataAdapter);
		try {
			// Index 2 becomes the initial gender, and any error from setSelection is ignored.
			genderSpinner.setSelection(2);
		} catch (Exception ignored) {
		}

		// init year
		int endYear = Calendar.getInstance().get(Calendar.YEAR) - 5,
				beginYear   = 1900;
		// For an endYear of E the array holds E - 1899 strings, so the latest year offered is five
		// years before the current one.
		String[] years = new String[endYear - beginYear + 1];

		// j counts up while endYear counts down, so index 0 is the latest year and the last index
		// is "1900".
		for (int j = 0; endYear >= beginYear; j++) {
			years[j] = String.valueOf(endYear);
			endYear--;
		}

		yearSpinner = (Spinner) findViewById(R.id.sprConfigYear);
		yearSpinner.setOnItemSelectedListener(this);

		dataAdapter = new TypefaceArrayAdapter(getBaseContext(), R.layout.config_spinner_item, Arrays.asList(years));
		yearSpinner.setAdapter(dataAdapter);

		Random random = new Random();
		try {
			// The initial year is a random index within the list.
			yearSpinner.setSelection(random.nextInt(years.length));
		} catch (Exception ignored) {
		}

		// init country
		countrySpinner = (Spinner) findViewById(R.id.sprConfigCountry);
		countrySpinner.setOnItemSelectedListener(this);

		TypefaceArrayAdapter countryAdapter = new TypefaceArrayAdapter(getBaseContext(), R.layout.config_spinner_item, app.getCountryNames());
		countrySpinner.setAdapter(countryAdapter);

		stateUsaSpinner = (Spinner) findViewById(R.id.sprConfigCountryUSA);
		stateUsaSpinner.setOnItemSelectedListener(this);

		// The same variable is reused for the state spinner's adapter.
		countryAdapter = new TypefaceArrayAdapter(getBaseContext(), R.layout.config_spinner_item, app.getStateNames());
		stateUsaSpinner.setAdapter(countryAdapter);

	}

	/**
	 * Topic index 0 is left out, so interestNames[i] is topic name i + 1. Every topic starts
	 * checked. With no saved "interests" string, the button shows a random topic name, and nextInt
	 * needs at least two topic names or it throws. Otherwise each topic's "check_box" + code flag
	 * is read, defaulting to false, and the button shows the first checked name followed by
	 * ",...". If none is checked, the button text is left unchanged.
	 */
	private void restoreInterests() {
		boolean flag               = true;
		String[] interestsTopics = app.getTopicNames();

		interestNames   = new String[interestsTopics.length - 1];
		interestChecked = new boolean[interestsTopics.length - 1];

		for (int i = 0; i < interestsTopics.length - 1; i++) {
			interestNames[i] = interestsTopics[i + 1];
			interestChecked[i] = true;
		}

		if (prefs.getString("interests", "").length() == 0) {
			Random random = new Random();
			interestsButton.setText(interestNames[random.nextInt(interestNames.length)]);
		} else {
			// Runs i from 1 to getTopicCount() - 1 and writes slot i - 1, so getTopicCount() must
			// not exceed getTopicNames().length.
			for (int i = 1; i < app.getTopicCount(); i++) {
				interestChecked[i - 1] = prefs.getBoolean("check_box" + app.getTopic(i).getCode(), false);
				if (interestChecked[i - 1] && flag) {
					interestsButton.setText(interestNames[i - 1] + ",...");
					flag = false;
				}
			}
		}
	}

	/**
	 * Needs countrySpinner from setupSpinners and prefs from onCreate.
	 */
	private void saveDefaults() {

		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			operatorCode = telephonyManager.getNetworkOperator();
			// On any error, operatorCode and countryCode keep their current values.
			countryCode = app.getCountryCodeFromCarrier(operatorCode);
		} catch (Exception ignored) {
		}

		try {
			languageCode = Locale.getDefault().getLanguage();
		} catch (Exception ignored) {
		}
		String appState = prefs.getString("state", "");
		// Country choice order: the saved "state" from an earlier onPause first, then the carrier
		// country code, then index 0. Any exception, such as an unknown code, also selects 0.
		try {
			if (appState.length() > 0) {
				countrySpinner.setSelection(app.indexOfCountry(appState));
			} else if (countryCode.length() > 0) {
				countrySpinner.setSelection(app.indexOfCountry(countryCode));
			} else {
				countrySpinner.setSelection(0);
			}
		} catch (Exception ignored) {
			countrySpinner.setSelection(0);
		}

		int versionCode = ZensadexUtils.getAppVersionCode(this);
		SharedPreferences.Editor editor = prefs.edit();

		// These four keys write back their current value, so existing settings survive. Each
		// default is used only when the key is absent, for example 10000 for time_in_ms and "ge"
		// for last_topic.
		editor.putString("language", prefs.getString("language", languageCode));
		editor.putInt("widget_time", prefs.getInt("widget_time", 0));
		editor.putInt("time_in_ms", prefs.getInt("time_in_ms", 10000));
		editor.putString("last_topic", prefs.getString("last_topic", "ge"));
		// Every key from here on is reset unconditionally each time onCreate runs, including
		// counters, onboarding flags and the pending action ids.
		editor.putLong("last_splash", 0);
		editor.putInt("version", versionCode);
		// version and min_version both become the installed version code.
		editor.putInt("min_version", versionCode);
		editor.putInt("score_charge", 0);
		editor.putInt("questions_asked", 0);
		editor.putInt("answers_answered", 0);
		editor.putInt("answers_new", 0);
		editor.putInt("last_notification", -1);
		editor.putBoolean("is_user_created", false);
		editor.putBoolean("on_boarding_questions_list_general", false);
		editor.putBoolean("on_boarding_questions_ask_question", false);
		editor.putBoolean("on_boarding_questions_follow", false);
		editor.putBoolean("on_boarding_add_question_options", false);
		editor.putBoolean("on_boarding_history_general", false);
		editor.putBoolean("on_boarding_my_zensadex_rating", false);
		editor.putBoolean("on_boarding_shop_feathers", false);
		editor.putBoolean("is_first_run", false);
		editor.putBoolean("is_widget_installed", false);
		editor.putBoolean("is_update_version", false);
		editor.putBoolean("is_update_version_must", false);


		editor.putBoolean("SHOP_CHANGED_FLAG_primary", false);
		editor.putBoolean("SHOP_CHANGED_FLAG_secondary", false);
		editor.putBoolean("MY_ZENSADEX_CHANGED_FLAG_primary", false);
		editor.putBoolean("MY_ZENSADEX_CHANGED_FLAG_secondary", false);

		editor.putString("admin_notification_title", "");
		editor.putString("admin_notification_content", "");
		editor.putString("ADD_USER_ID_TO_QUESTION_question_id_primary", "");
		editor.putString("ADD_USER_ID_TO_QUESTION_question_id_id_secondary", "");
		editor.putString("QUESTION_UNFOLLOWED_question_id_primary", "");
		editor.putString("QUESTION_UNFOLLOWED_question_id_secondary", "");
		editor.putString("QUESTION_DELETED_question_id_primary", "");
		editor.putString("QUESTION_DELETED_question_id_secondary", "");
		editor.putString("ANSWER_DELETED_answer_id_primary", "");
		editor.putString("ANSWER_DELETED_answer_id_secondary", "");
		editor.putString("USER_ID_LIKE_answer_id_primary", "");
		editor.putString("USER_ID_LIKE_answer_id_secondary", "");
		editor.putString("USER_ID_CANCEL_LIKE_answer_id_primary", "");
		editor.putString("USER_ID_CANCEL_LIKE_answer_id_secondary", "");
		editor.putString("USER_ID_UNLIKE_answer_id_primary", "");
		editor.putString("USER_ID_UNLIKE_answer_id_secondary", "");
		editor.putString("USER_ID_CANCEL_UNLIKE_answer_id_primary", "");
		editor.putString("USER_ID_CANCEL_UNLIKE_answer_id_secondary", "");
		editor.putString("SPAM_QUESTION_question_id_primary", "");
		editor.putString("SPAM_QUESTION_question_id_secondary", "");
		editor.putString("SPAM_ANSWER_answer_id_primary", "");
		editor.putString("SPAM_ANSWER_answer_id_secondary", "");


		editor.apply();
		// Device setup and registration start only after the defaults are written.
		initDeviceAndConnect();
	}

	/**
	 * ANDROID_ID is used when non-empty, and the SIM serial number is used otherwise. Any
	 * exception leaves deviceId as the try block last set it.
	 */
	private void initDeviceAndConnect() {

		try {
			deviceId = Secure.getString(getBaseContext().getContentResolver(), Secure.ANDROID_ID);
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (deviceId.length() == 0) {
				deviceId = telephonyManager.getSimSerialNumber();
			}
		} catch (Exception ignored) {
		}

		if (connectionChecker.isConnected()) {
			cloudClient = GoogleCloudMessaging.getInstance(getApplicationContext());
			if (pendingToken.length() == 0) {
				new RegisterDeviceTask(Config.this).execute();
			}

		} else {
			ZensadexUtils.showCustomToast(getBaseContext(), R.drawable.ic_launcher, getString(R.string.check_connection));
		}
	}

	public void btnConfigInterestsOnClick(View view) {
		// Uses the Activity's managed dialogs: onCreateDialog builds the dialog only for the first
		// showDialog call, and later calls reuse it.
		showDialog(9001);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: terms box, then connection, then
	 * the username (length limit 30), then interests. Failed checks show a toast here, except the
	 * username check, which has no else branch here.
	 */
	public void doneOnClick(View view) {

		if (termsCheckBox.isChecked()) {

			if (connectionChecker.isConnected()) {

				if (ZensadexUtils.validateInput(getBaseContext(), usernameField.getText().toString(), 30)) {

					// The 5 here must match the count shown in the dialog title and in the error
					// toast below.
					if (ZensadexUtils.hasNthTrue(interestChecked, 5)) {

						SharedPreferences.Editor editor = prefs.edit();

						selectedInterests = "";

						InterestItem currentItem;

						// Every topic's flag is saved, checked or not, and checked codes are
						// joined with commas.
						for (int i = 0; i < interestChecked.length; i++) {

							currentItem = app.getTopic(i + 1);
							editor.putBoolean("check_box" + currentItem.getCode(), interestChecked[i]);

							if (interestChecked[i]) {
								selectedInterests += currentItem.getCode() + ",";
							}

						}
						// Drops the trailing comma. For codes "a" and "b" checked, "a,b," becomes
						// "a,b".
						selectedInterests = selectedInterests.substring(0, selectedInterests.length() - 1);
						editor.putString("interests", selectedInterests);
						editor.apply();
						// The location is read just before the task starts, so the current
						// position is captured then.
						location = ZensadexUtils.getLatLng(locationService);
						ZensadexUtils.setCurrentToast(null);
						ZensadexUtils.hideKeyboard(Config.this, usernameField);
						// While a CreateUserTask is running, a tap does nothing more.
						if (registrationTask != null && registrationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
						} else {
							registrationTask = new CreateUserTask(Config.this).execute();
						}

					} else {
						ZensadexUtils.showCustomToast(getBaseContext(), R.drawable.ic_launcher, getString(R.string.settings_error) + String.valueOf(5) + getString(R.string.fields_of_interests));
					}

				}

			} else {
				ZensadexUtils.showCustomToast(getBaseContext(), R.drawable.ic_launcher, getString(R.string.check_connection));
			}

		} else {
			ZensadexUtils.showCustomToast(Config.this, R.drawable.ic_launcher, getResources().getString(R.string.must_agree));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);
		getSupportActionBar().hide();
		app = (Globals) getApplicationContext();
		sessionManager = DatabaseHelper.getInstance(getApplicationContext());
		connectionChecker = new ConnectionChecker(getApplicationContext());

		// Every preference read or written on this screen goes through this private "UserData"
		// file.
		prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
		((Globals) getApplication()).getTracker(TrackerType.APP_TRACKER);
		if (ZensadexUtils.checkPlayServices(this, this)) {

			// Views must be found before initFonts and restoreInterests use them. setupSpinners
			// must come before saveDefaults, which selects a country.
			termsCheckBox = (CheckBox) findViewById(R.id.cbConfigTerms);
			TextView termsURL = (TextView) findViewById(R.id.tvConfigTermsURL);
			stateHintView = (TextView) findViewById(R.id.tvConfigCountry2);
			usaHintView = (TextView) findViewById(R.id.tvConfigCountry3);
			String underlined = "<u>" + getResources().getString(R.string.terms_of_use) + "</u>";
			termsURL.setText(Html.fromHtml(underlined));

			usernameField = (EditText) findViewById(R.id.etConfigUsername);
			interestsButton = (Button) findViewById(R.id.btnConfigInterests);

			initFonts();
			setupSpinners();
			restoreInterests();
			saveDefaults();

		} else {
			// Without Play services the screen closes before any views are looked up.
			finish();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog             alertDialog;
		// interestNames and interestChecked must already be filled by restoreInterests. The three
		// buttons get null listeners here, and the built dialog is then handed to
		// DialogShowListener, which runs when the dialog is shown.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.select_at_least) + " " + String.valueOf(5)).setMultiChoiceItems(interestNames, interestChecked, new MultiChoiceListener(this)).setNegativeButton(getResources().getString(R.string.check_all), null).setNeutralButton(getResources().getString(R.string.uncheck_all), null).setPositiveButton(getResources().getString(R.string.done_button), null);

		alertDialog = builder.create();
		alertDialog.setOnShowListener(new DialogShowListener(this, alertDialog));
		return alertDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated, so the options menu is empty.
		return true;
	}

	/**
	 * One listener serves all four spinners and tells them apart by view id. Gender and year fall
	 * into the default case, so no value is kept for them here.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.sprConfigCountry:
				selectedCountry = position;
				// The state spinner and its hint are shown only when the chosen position is the
				// one indexOfCountry returns for "US". The other hint's text changes to match.
				if (position == app.indexOfCountry("US")) {
					stateUsaSpinner.setVisibility(View.VISIBLE);
					usaHintView.setVisibility(View.VISIBLE);
					stateHintView.setText(R.string.config_2);
				} else {
					stateUsaSpinner.setVisibility(View.GONE);
					usaHintView.setVisibility(View.GONE);
					stateHintView.setText(R.string.config_4);
				}

				break;
			case R.id.sprConfigCountryUSA:
				selectedUsaState = position;
				break;

			default:
				break;

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// locationService is created in onResume, which always runs before onPause, so it is set
		// by this point.
		locationService.stopUpdates();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("mccmnc_state", countryCode);
		// selectedCountry and selectedUsaState stay 0 until a spinner reports a selection. The
		// stored country value is what saveDefaults later passes to indexOfCountry.
		editor.putString("state", app.getCountryAt(selectedCountry).getKind());
		editor.putString("state_usa", app.getStateAt(selectedUsaState).getCode());
		editor.putString("mccmnc", operatorCode);
		editor.apply();
	}

	@Override
	protected void onResume() {
		super.onResume();
		app = (Globals) getApplicationContext();
		// A new LocationService is created on every resume, to pair with stopUpdates in onPause.
		locationService = new LocationService(this);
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

	/**
	 * Opens the terms page in a viewer, and a failure to start it is ignored.
	 */
	public void tvConfigTermsURLOnClick(View view) {
		String url = getString(R.string.terms_of_use_url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			startActivity(intent);
		} catch (Exception ignored) {
		}
	}
}

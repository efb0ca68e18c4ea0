/*
 * Shows one answer to a question and lets the user vote on it, translate it, share or copy it,
 * report it as spam, delete it from history and open its location. onCreate binds the views and
 * helpers. onResume reads the "from" extra and loads the question and answer, either from the
 * local database or from the lists held by Globals. It then calls refreshViews to paint the screen
 * and, when online, starts LoadAnswerLikesTask. Like and unlike clicks change the answer through
 * ZensadexUtils and repaint. onPause writes the answer back to the same source it was loaded from,
 * and onBoardingShown tracks the options overlay so that back presses and menu selections close it
 * first.
 */
package com.zensadex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.oo.zensadex.util.ConnectionChecker;
import com.oo.zensadex.util.DatabaseHelper;
import com.oo.zensadex.util.ZensadexUtils;
import com.oo.zensadex.util.JsonHttpClient;
import com.oo.zensadex.model.Answer;
import com.oo.zensadex.model.Question;

import java.util.Calendar;

public class AnswerItem extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

	private final boolean enabled = false;
	private final String simpleName = getClass().getSimpleName();

	/**
	 * Application object, cast in both onCreate and onResume. It supplies the widget answer and
	 * question lists, country names, language tables and the translation request budget.
	 */
	Globals globals;
	/**
	 * Singleton database helper. It is where answers opened from history are read in onResume and
	 * written back in onPause.
	 */
	private DatabaseHelper answerStore;
	/**
	 * The answer on screen, reloaded in onResume. refreshViews and the click handlers read it, and
	 * onPause writes it back.
	 */
	Answer answer;
	Question question;

	private TextView answerView, dateView, usernameView, countryView, ageView,
	showLocationView;
	
	private ImageView userImage, star1Image, star2Image, star3Image,
	star4Image, star5Image, smallUserImage;
	private Button gStarButton, gStarSmallButton;
	private FrameLayout likeLayout, unlikeLayout;
	private ToggleButton likeButton, unlikeButton,
	optionsToggle, onBoardingToggle;
	ToggleButton translateToggle;
	private RelativeLayout onBoardingLayout;
	private LinearLayout optionsLayout;
	private RelativeLayout globalLayout;
	private View dividerView, dividerLikesView;

	/**
	 * Origin of the answer, "history" or "widget_provider", taken from the intent in onResume. It
	 * decides where the answer is loaded from and stored, and it is read by the menu methods and
	 * onPause.
	 */
	private String from;
	/**
	 * Copied from the answer's location in refreshViews only when the answer shows a location,
	 * otherwise left as they were. openStreetView builds its URI from these.
	 */
	private Double latitude, longitude;

	SharedPreferences prefs;
	ConnectionChecker connectionChecker;
	/**
	 * Both language codes for the translate dialog start as "en".
	 */
	String fromLanguage = "en";
	String toLanguage = "en";

	/**
	 * isSpam mirrors answer.isSpam() after each refresh and drives the spam menu item. fromSearch
	 * becomes true only when the from_search extra is exactly "yes" and is never set back to false
	 * here. onBoardingShown is true while the options overlay is visible.
	 */
	boolean isSpam = false, fromSearch = false, onBoardingShown = false;
	ProgressDialog progressDialog;
	
	JsonHttpClient locationData = new JsonHttpClient();

	/**
	 * Paints every bound view from the answer field. It runs from onResume and after each like or
	 * unlike, so the views must be bound and answer loaded before it is called.
	 */
	@SuppressLint("NewApi")
	final void refreshViews() {

		// Every refresh clears the new flag on the answer object that onPause later hands back.
		answer.setNew(false);

		// Each vote count is set as the plain text and as both toggle texts. A ToggleButton swaps
		// its text to textOn or textOff when checked, so with 12 likes the button reads "12" in
		// either state.
		likeButton.setText(String.valueOf(answer.getLikes()));
		likeButton.setTextOn(String.valueOf(answer.getLikes()));
		likeButton.setTextOff(String.valueOf(answer.getLikes()));
		unlikeButton.setText(String.valueOf(answer.getUnlikes()));
		unlikeButton.setTextOn(String.valueOf(answer.getUnlikes()));
		unlikeButton.setTextOff(String.valueOf(answer.getUnlikes()));
		// The same user drawable helper is called twice, differing only in its last flag, for the
		// small and the large picture.
		smallUserImage.setImageDrawable(ZensadexUtils.buildUserDrawable(
				getApplicationContext(), answer.getUser(), false));
		userImage.setImageDrawable(ZensadexUtils.buildUserDrawable(
				getApplicationContext(), answer.getUser(), true));
		dateView.setText(ZensadexUtils.formatDate(answer.getCreatedDate()));
		// The translated content, when not empty, is shown instead of the
		// original and the translate toggle starts checked. Clearing the translation empties it
		// again in tbAnswerItemTranslateOnClick.
		if (answer.getTranslatedContent().length() > 0) {
			answerView.setText(answer.getTranslatedContent());
			translateToggle.setText(getResources().getString(
					R.string.clear_translation));
			translateToggle.setChecked(true);
		} else {
			answerView.setText(answer.getContent());
			translateToggle.setText(getResources().getString(
					R.string.translate_only));
			translateToggle.setChecked(false);
		}

		usernameView.setText(answer.getUser()
				.getUsername());

		// The jellybean boolean resource picks the relative (start side) drawable call, which
		// needs API 17, with the left side call as the fallback. The NewApi suppression on the
		// method covers this. Gender 0 gets the male icon and any other value the female one.
		if (getResources().getBoolean(R.bool.jellybean)) {
			usernameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
					(answer.getUser()
							.getGender() == 0 ? R.drawable.ic_profile_male
									: R.drawable.ic_profile_female), 0, 0, 0);
		} else {
			usernameView.setCompoundDrawablesWithIntrinsicBounds(
					(answer.getUser()
							.getGender() == 0 ? R.drawable.ic_profile_male
									: R.drawable.ic_profile_female), 0, 0, 0);
		}

		// Age is the current calendar year minus the stored birth year, so a birth year 40 below
		// the current year shows "40" followed directly by the years and old strings, with no
		// separator added here.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		ageView.setText(String.valueOf(year
				- answer.getUser()
				.getBirthYear())
				+ getResources().getString(R.string.years)
				+ getResources().getString(R.string.old));
		if (getResources().getBoolean(R.bool.jellybean)) {
			ageView.setCompoundDrawablesRelativeWithIntrinsicBounds(
					R.drawable.ic_profile_age, 0, 0, 0);
		} else {
			ageView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_profile_age, 0, 0, 0);
		}

		// The stored country code is turned into a display name by globals.
		countryView.setText(globals
				.getCountryName(answer.getUser()
						.getCountry()));

		if (getResources().getBoolean(R.bool.jellybean)) {
			countryView.setCompoundDrawablesRelativeWithIntrinsicBounds(
					R.drawable.ic_profile_country, 0, 0, 0);
		} else {
			countryView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_profile_country, 0, 0, 0);
		}

		// Voting is shut off when the answer belongs to the signed-in user or has user id 0. A
		// missing user_id preference reads as 0. The same test guards the like and unlike click
		// handlers.
		if (answer.getUser()
				.getId() == prefs.getInt("user_id",
						0)
						|| answer.getUser()
						.getId() == 0) {
			// For blocked votes, both toggles are unchecked and disabled, their frames turn white
			// and not clickable, and both dividers are hidden.
			likeButton.setChecked(false);
			likeButton.setClickable(false);
			likeButton.setEnabled(false);
			likeButton.setBackgroundColor(getResources().getColor(R.color.White));
			likeLayout.setClickable(false);
			likeLayout.setEnabled(false);
			likeLayout.setBackgroundColor(getResources().getColor(R.color.White));
			unlikeButton.setChecked(false);
			unlikeButton.setClickable(false);
			unlikeButton.setEnabled(false);
			unlikeButton.setBackgroundColor(getResources().getColor(R.color.White));
			unlikeLayout.setClickable(false);
			unlikeLayout.setEnabled(false);
			unlikeLayout.setBackgroundColor(getResources().getColor(R.color.White));
			dividerView.setVisibility(View.INVISIBLE);
			dividerLikesView.setVisibility(View.GONE);
		} else {
			likeButton.setClickable(true);
			likeButton.setEnabled(true);
			unlikeButton.setClickable(true);
			unlikeButton.setEnabled(true);
			// Checked state, blue text and the darker frame mark the user's current vote. Like and
			// unlike are set separately, so each is painted from its own flag.
			if (answer.isLiked()) {
				likeButton.setChecked(true);
				likeButton.setTextColor(getResources().getColor(R.color.zensadex_blue));
				likeLayout.setBackgroundColor(getResources()
						.getColor(R.color.background_new_more_darker));
			} else if (!answer.isLiked()) {
				likeButton.setChecked(false);
				likeButton.setTextColor(getResources().getColor(R.color.text));
				likeLayout.setBackgroundColor(getResources()
						.getColor(R.color.background_topic_list));
			}
			if (answer.isUnliked()) {
				unlikeButton.setChecked(true);
				unlikeButton.setTextColor(getResources().getColor(R.color.zensadex_blue));
				unlikeLayout.setBackgroundColor(getResources()
						.getColor(R.color.background_new_more_darker));
			} else if (!answer.isUnliked()) {
				unlikeButton.setChecked(false);
				unlikeButton.setTextColor(getResources().getColor(R.color.text));
				unlikeLayout.setBackgroundColor(getResources()
						.getColor(R.color.background_topic_list));
			}
		}

		// The result is read at indexes 0 to 5: the first five are the drawable ids for the five
		// stars, and index 5 is the number shown on both star buttons.
		int[] starArray = ZensadexUtils.getRatingStars(
				answer.getUser()
				.getRating(), true);
		star1Image.setImageResource(starArray[0]);
		star2Image.setImageResource(starArray[1]);
		star3Image.setImageResource(starArray[2]);
		star4Image.setImageResource(starArray[3]);
		star5Image.setImageResource(starArray[4]);
		gStarButton.setText(String.valueOf(starArray[5]));
		gStarSmallButton.setText(String.valueOf(starArray[5]));

		// The coordinates are only assigned here, and only for answers that show a location. openStreetView
		// reads these fields, not the answer.
		if (answer.isShowLocation()) {
			showLocationView.setVisibility(View.VISIBLE);
			latitude = (answer.getLocation()
					.latitude);
			longitude = (answer.getLocation()
					.longitude);
		} else {
			showLocationView.setVisibility(View.GONE);
		}

		// Caching the spam flag and invalidating the menu makes onPrepareOptionsMenu run again,
		// which hides the spam item once the answer is marked as spam.
		isSpam = answer.isSpam();

		ActivityCompat.invalidateOptionsMenu(this);

	}

	/**
	 * Called from onCreate after the other views are bound. It fills the user picture, the five
	 * rating stars and the small user picture.
	 */
	private void bindImageViews() {
		userImage = (ImageView) findViewById(R.id.ivAnswerItemUser);
		star1Image = (ImageView) findViewById(R.id.ivAnswerItemStar1);
		star2Image = (ImageView) findViewById(R.id.ivAnswerItemStar2);
		star3Image = (ImageView) findViewById(R.id.ivAnswerItemStar3);
		star4Image = (ImageView) findViewById(R.id.ivAnswerItemStar4);
		star5Image = (ImageView) findViewById(R.id.ivAnswerItemStar5);
		smallUserImage = (ImageView) findViewById(R.id.ivAnswerItemUserSmall);
	}

	/**
	 * Opens the answer's address through a navigation app's URI scheme. If starting that activity
	 * throws, for example because no app handles the scheme, a store page for the app is opened
	 * instead.
	 */
	final void openWaze() {
		try {
			String wazeUri = "waze://?q=" + answer.getAddress();
			Uri geo = Uri.parse(wazeUri);
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, geo));

		} catch (Exception e) {
			Uri marketUri = Uri.parse("market://details?id=com.waze");
			startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
		}
	}

	/**
	 * The street view URI is built from the latitude and longitude fields, not from the answer. It
	 * therefore shows whatever refreshViews last stored there. On failure to start, a store page
	 * is opened instead.
	 */
	final void openStreetView() {
		try {
			String actionString = "google.streetview:cbll=" + latitude + ","
					+ longitude + "&cbp=1,0,,1,1.0&mz=21";
			Uri streetViewUri = Uri.parse(actionString);
			Intent streetViewIntent = new Intent(Intent.ACTION_VIEW,
					streetViewUri);
			startActivity(streetViewIntent);
		} catch (Exception e) {
			Uri marketUri = Uri.parse("market://details?id=com.google.android.street");
			startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
		}
	}

	/**
	 * Reached when the answer has an address but both coordinates are 0.0. The address is appended
	 * in bold to the resource text through Html.fromHtml, and the single OK button is handled by
	 * CancelDialogListener.
	 */
	private void showAddressDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog1);

		TextView title = (TextView) dialog.findViewById(R.id.tvDialogTitle);
		TextView text = (TextView) dialog.findViewById(R.id.tvDialogText);

		title.setText(getString(R.string.address_dialog_title));
		title.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_dialog_questions, 0, 0, 0);
		text.setText(Html.fromHtml(getString(R.string.address_dialog_text)
				+ "<br><b>" + answer.getAddress() + "</b>"));

		Button okButton = (Button) dialog.findViewById(R.id.btnDialog);

		okButton.setText(getString(R.string.ok));

		okButton.setOnClickListener(new CancelDialogListener(this, dialog));

		dialog.show();

	}

	/**
	 * Three button dialog offering a map, street view and the navigation app, each wired to its
	 * own listener that receives this activity and the dialog.
	 */
	private void showLocationDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog3);

		TextView title = (TextView) dialog.findViewById(R.id.tvDialogTitle);
		TextView text = (TextView) dialog.findViewById(R.id.tvDialogText);

		title.setText(getString(R.string.location_dialog_title));
		title.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_dialog_questions, 0, 0, 0);
		text.setText(getString(R.string.location_dialog_text));

		Button leftButton = (Button) dialog.findViewById(R.id.btnDialogLeft);
		Button centerButton = (Button) dialog.findViewById(R.id.btnDialogCenter);
		Button rightButton = (Button) dialog.findViewById(R.id.btnDialogRight);

		leftButton.setText(getString(R.string.map_button));
		centerButton.setText(getString(R.string.street_view_button));
		rightButton.setText(getString(R.string.waze_button));


		leftButton.setOnClickListener(new ShowMapListener(this, dialog));
		centerButton.setOnClickListener(new OpenStreetViewListener(this, dialog));
		rightButton.setOnClickListener(new OpenWazeListener(this, dialog));

		dialog.show();
	}

	/**
	 * Only reached from the discard item for history answers. The left button carries the "no"
	 * label and gets DismissDialogListener, while the right button carries "yes" and gets
	 * DeleteAnswerListener. The local names yesButton and noButton are the reverse of these
	 * labels.
	 */
	private void showDeleteDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog2);

		TextView title = (TextView) dialog.findViewById(R.id.tvDialogTitle);
		TextView text = (TextView) dialog.findViewById(R.id.tvDialogText);

		title.setText(getString(R.string.delete_answer_dialog_title));
		title.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_dialog_questions, 0, 0, 0);
		text.setText(getString(R.string.delete_answer_dialog_text));

		Button yesButton = (Button) dialog.findViewById(R.id.btnDialogLeft);
		Button noButton = (Button) dialog.findViewById(R.id.btnDialogRight);

		yesButton.setText(getString(R.string.no));
		noButton.setText(getString(R.string.yes));

		noButton.setOnClickListener(new DeleteAnswerListener(this, dialog));
		yesButton.setOnClickListener(new DismissDialogListener(this, dialog));

		dialog.show();
	}

	/**
	 * Both spinners list globals.getLanguageNames(). The source spinner preselects the language of
	 * the question's fromState country, and the target spinner preselects the "language"
	 * preference, which defaults to "en". Any exception from either lookup is swallowed and leaves
	 * that spinner's selection unchanged.
	 */
	private void showTranslateDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog2spinner2);

		TextView title = (TextView) dialog.findViewById(R.id.tvDialogTitle);
		TextView text1 = (TextView) dialog.findViewById(R.id.tvDialogText1);
		TextView text2 = (TextView) dialog.findViewById(R.id.tvDialogText2);

		title.setText(getString(R.string.translate_title));
		title.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_dialog_questions, 0, 0, 0);
		text1.setText(getString(R.string.from));
		text2.setText(getString(R.string.to));

		String userLanguage = prefs.getString("language", "en");

		Spinner spinner1 = (Spinner) dialog.findViewById(R.id.sprDialogFrom);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_item, globals.getLanguageNames());

		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);

		Spinner spinner2 = (Spinner) dialog.findViewById(R.id.sprDialogTo);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_item, globals.getLanguageNames());

		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);

		try {
			spinner1.setSelection(globals
					.indexOfLanguage(globals
							.getCountryLanguage(question.getFromState())));
		} catch (Exception e) {

		}

		// Spinner changes go to SourceLanguageListener and TargetLanguageListener, which hold this
		// activity.
		spinner1.setOnItemSelectedListener(new SourceLanguageListener(this));

		try {
			spinner2.setSelection(globals.indexOfLanguage(userLanguage));
		} catch (Exception e) {

		}

		spinner2.setOnItemSelectedListener(new TargetLanguageListener(this));

		Button yesButton = (Button) dialog.findViewById(R.id.btnDialogLeft);
		Button noButton = (Button) dialog.findViewById(R.id.btnDialogRight);

		// The right button is labelled OK and runs TranslateClickListener. The left one is
		// labelled Cancel and runs CancelTranslateListener.
		noButton.setText(getString(R.string.ok));
		yesButton.setText(getString(R.string.cancel));

		noButton.setOnClickListener(new TranslateClickListener(this, dialog));
		yesButton.setOnClickListener(new CancelTranslateListener(this, dialog));

		dialog.show();
	}

	/**
	 * Same two button layout as the delete dialog: the right button labelled "yes" runs
	 * ReportSpamListener, and the left one labelled "no" runs CloseDialogListener. It is only
	 * opened while isSpam is false.
	 */
	private void showSpamDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog2);

		TextView title = (TextView) dialog.findViewById(R.id.tvDialogTitle);
		TextView text = (TextView) dialog.findViewById(R.id.tvDialogText);

		title.setText(getString(R.string.spam_answer_dialog_title));
		title.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_dialog_questions, 0, 0, 0);
		text.setText(getString(R.string.spam_answer_dialog_text));

		Button yesButton = (Button) dialog.findViewById(R.id.btnDialogLeft);
		Button noButton = (Button) dialog.findViewById(R.id.btnDialogRight);

		yesButton.setText(getString(R.string.no));
		noButton.setText(getString(R.string.yes));

		noButton.setOnClickListener(new ReportSpamListener(this, dialog));
		yesButton.setOnClickListener(new CloseDialogListener(this, dialog));

		dialog.show();
	}

	/**
	 * Uses the same ownership test as refreshViews. A click that still reaches a blocked answer
	 * just unchecks the toggle it toggled. Otherwise ZensadexUtils.likeAnswer changes the answer
	 * and refreshViews repaints the counts and colours.
	 */
	public void btnAnswerItemLikeOnClick(View v) {
		if (answer.getUser()
				.getId() == prefs
				.getInt("user_id", 0)
				|| answer.getUser()
				.getId() == 0) {
			likeButton.setChecked(false);
		} else {
			ZensadexUtils.likeAnswer(
					getApplicationContext(), answer);
			refreshViews();
		}
	}

	/**
	 * Mirror of the like handler, using unlikeAnswer and the unlike toggle.
	 */
	public void btnAnswerItemUnLikeOnClick(View v) {
		if (answer.getUser()
				.getId() == prefs
				.getInt("user_id", 0)
				|| answer.getUser()
				.getId() == 0) {
			unlikeButton.setChecked(false);
		} else {
			ZensadexUtils.unlikeAnswer(
					getApplicationContext(), answer);
			refreshViews();
		}
	}

	@Override
	public void onBackPressed() {
		// While the overlay is open, the first back press only closes it, and a later press leaves
		// the activity.
		if (onBoardingShown) {
			hideOnBoarding();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Tapping the overlay closes it, with the same result as the back button.
	 */
	public void onBoardingOnClick(View v) {
		hideOnBoarding();
	}

	/**
	 * Only binds views and gets helpers here; the question and answer are loaded in onResume. The
	 * GoogleAnalytics tracker is requested but its result is not kept.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.answeritem);
		ActionBar actionBar = getSupportActionBar();
		// Zero elevation drops the action bar shadow.
		actionBar.setElevation(0.0F);

		actionBar.setDisplayHomeAsUpEnabled(true);

		globals = (Globals) getApplicationContext();
		answerStore = DatabaseHelper.getInstance(getApplicationContext());
		connectionChecker = new ConnectionChecker(
				getApplicationContext());

		// Private "UserData" preferences supply user_id for the ownership test and "language" for
		// the translate dialog.
		prefs = getSharedPreferences("UserData", MODE_PRIVATE);
		((Globals) getApplication()).getTracker(TrackerType.APP_TRACKER);

		// When checkAppState fails, the activity finishes before any view field is bound.
		if (!ZensadexUtils.checkAppState(this)) {
			finish();
		} else {

			answerView = (TextView) findViewById(R.id.tvAnswerItemAnswer);
			dateView = (TextView) findViewById(R.id.tvAnswerItemDate);
			usernameView = (TextView) findViewById(R.id.tvAnswerItemUsername);
			ageView = (TextView) findViewById(R.id.tvAnswerItemAge);
			countryView = (TextView) findViewById(R.id.tvAnswerItemCountry);
			showLocationView = (TextView) findViewById(R.id.tvAnswerItemShowLocation);
			likeButton = (ToggleButton) findViewById(R.id.btnAnswerItemLike);
			unlikeButton = (ToggleButton) findViewById(R.id.btnAnswerItemUnLike);
			optionsToggle = (ToggleButton) findViewById(R.id.tbAnswerItemOptions);
			onBoardingToggle = (ToggleButton) findViewById(R.id.tbAnswerItemOptionsOnBoarding);
			translateToggle = (ToggleButton) findViewById(R.id.tbAnswerItemTranslate);
			gStarButton = (Button) findViewById(R.id.btnAnswerItemGStar);
			gStarSmallButton = (Button) findViewById(R.id.btnAnswerItemGStarSmall);
			likeLayout = (FrameLayout) findViewById(R.id.flAnswerItemLike);
			unlikeLayout = (FrameLayout) findViewById(R.id.flAnswerItemUnLike);
			dividerView = findViewById(R.id.divider);
			dividerLikesView = findViewById(R.id.dividerLikes);
			onBoardingLayout = (RelativeLayout) findViewById(R.id.onBoarding);
			globalLayout = (RelativeLayout) findViewById(R.id.globalView);
			optionsLayout = (LinearLayout) findViewById(R.id.llAnswerItemOptions);
			// ScrollingMovementMethod lets a long answer scroll inside its TextView.
			answerView.setMovementMethod(new ScrollingMovementMethod());

			bindImageViews();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.answeritem_menu, menu);
		// Discarding only deletes history answers, so the item is hidden for answers from
		// widget_provider. The spam item is hidden once the answer is flagged.
		if (from.equals("widget_provider")) {
			menu.findItem(R.id.action_discard).setVisible(false);
		}
		menu.findItem(R.id.action_spam).setVisible(!isSpam);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		if (onBoardingShown) {
			hideOnBoarding();
		}
		// Home finishes the activity. Share and copy hand both the question and the answer to
		// ZensadexUtils, and copy shows either a short success toast or the custom error toast.
		// Discard and spam recheck their conditions before opening their dialogs.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_share:
			ZensadexUtils.shareAnswer(this, question, answer, getString(R.string.share_subject));
			break;
		case R.id.action_copy:
			if (ZensadexUtils.copyAnswer(this, question, answer)) {
				ZensadexUtils.showToast(this, getString(R.string.answer_copied), Toast.LENGTH_SHORT);
			} else {
				ZensadexUtils.showCustomToast(this, R.drawable.ic_launcher, getString(R.string.error_message));
			}
			break;
		case R.id.action_discard:
			if (from.equals("history")) {
				showDeleteDialog();
			}
			break;
		case R.id.action_spam:
			if (!isSpam) {
				showSpamDialog();
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Changes such as votes, translation and the new flag are written back to wherever the
		// answer came from. In history, the update runs only if the row still exists, so a deleted
		// answer is not recreated, and store errors are swallowed.
		if (from.equals("history")) {
			try {
				if (answerStore.answerExists(answer.getId()))
					answerStore.updateAnswer(answer);
			} catch (Exception e) {

			}
		} else if (from.equals("widget_provider")) {
			// Search results live in the pending list, so they must go back there rather than into
			// the regular answer list.
			if (fromSearch) {
				globals.updatePendingAnswer(answer);
			} else {
				globals.updateAnswer(answer);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs again after invalidateOptionsMenu in refreshViews, which keeps the spam item in
		// step with isSpam.
		menu.findItem(R.id.action_spam).setVisible(!isSpam);
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		globals = (Globals) getApplicationContext();

		final Intent intent = getIntent();
		// Loading happens here, so the answer is read again each time the activity comes to the
		// front. An intent without extras ends the activity at once.
		if (intent.getExtras() == null) {
			finish();
		} else {
			try {
				from = intent.getStringExtra("from");
			} catch (Exception e) {
				finish();
			}
			switch (from) {
			case "history":
				try {
					// For history, both ids come as string extras, are parsed with parseIntOrZero,
					// and are looked up in the database. Any exception finishes the activity.
					question = answerStore
							.getQuestion(ZensadexUtils.parseIntOrZero(intent
									.getStringExtra("question_php_id")));
					answer = answerStore.getAnswer(ZensadexUtils
							.parseIntOrZero(intent.getStringExtra("answer_php_id")));
				} catch (Exception e) {
					finish();
				}
				break;
			case "widget_provider":

				// Only the exact value "yes" turns on search mode. Any other value, or no extra,
				// leaves fromSearch as it was.
				if (intent.getStringExtra("from_search") != null
						&& intent.getStringExtra("from_search").equals("yes"))
					fromSearch = true;
				// Search results are read from the pending lists in globals, other widget answers
				// from the regular lists, and each is wrapped in a new Question or Answer.
				if (fromSearch) {
					question = new Question(
							globals
							.getPendingQuestion(ZensadexUtils
									.parseIntOrZero(intent
											.getStringExtra("question_php_id"))));
					answer = new Answer(
							globals
							.getPendingAnswer(ZensadexUtils
									.parseIntOrZero(intent
											.getStringExtra("answer_php_id"))));
				} else {
					question = new Question(
							globals
							.getQuestion(ZensadexUtils
									.parseIntOrZero(intent
											.getStringExtra("question_php_id"))));
					answer = new Answer(
							globals
							.getAnswer(ZensadexUtils
									.parseIntOrZero(intent
											.getStringExtra("answer_php_id"))));
				}
				break;
			default:
				finish();
				break;
			}
			// An unknown from, or an answer that is no longer stored, leaves nothing to show.
			if (answer == null) {
				finish();
				return;
			}
			// Counts and vote state are painted from the stored answer first. LoadAnswerLikesTask
			// is started only when connectionChecker reports a connection.
			refreshViews();
			if (connectionChecker.isConnected()) {
				new LoadAnswerLikesTask(this).execute();
			}
		}
	}

	@Override
	public void onRefresh() {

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

	public void tbAnswerItemOptionsOnClick(View v) {
		// A checked options toggle opens the panel and overlay with the fade_in animation, after
		// positionOnBoardingToggle places the overlay toggle relative to the options toggle. The
		// options toggle is unchecked at once, so the next tap checks it again, while the overlay
		// copy is shown checked.
		if (optionsToggle.isChecked()) {
			onBoardingShown = true;
			ZensadexUtils.positionOnBoardingToggle(this, globalLayout,
					optionsToggle, onBoardingToggle);
			Animation slideIn = AnimationUtils.loadAnimation(this,
					R.anim.fade_in);
			optionsLayout.setVisibility(View.VISIBLE);
			onBoardingLayout.setVisibility(View.VISIBLE);
			onBoardingToggle.setVisibility(View.VISIBLE);
			onBoardingToggle.setChecked(true);
			optionsToggle.setChecked(false);
			onBoardingLayout.startAnimation(slideIn);
			optionsLayout.startAnimation(slideIn);
			onBoardingToggle.startAnimation(slideIn);
		} else {
			hideOnBoarding();
		}
	}

	public void tbAnswerItemTranslateOnClick(View v) {
		// Checking asks globals whether the answer's content length, in characters, fits the
		// request budget. Only then does the language dialog open; otherwise a toast explains and
		// the toggle goes back to unchecked.
		if (translateToggle.isChecked()) {
			if (globals
					.isWithinRequestBudget(answer.getContent().length())) {
				showTranslateDialog();
			} else {
				ZensadexUtils.showCustomToast(this,
						R.drawable.ic_launcher, getResources().getString(
								R.string.cannot_translate));
				translateToggle.setChecked(false);
			}
		} else {
			// Unchecking restores the original text. It also empties the translated content, so later
			// refreshes no longer show the translation.
			answerView.setText(answer.getContent());
			answer.setTranslatedContent("");
			translateToggle.setText(getString(R.string.translate_only));
		}
		// The overlay is closed after either branch, because the toggle may be reached from the
		// options panel.
		hideOnBoarding();
	}

	/**
	 * Any running fade_in is cleared before each view is hidden, so they disappear at once.
	 * Calling it while already hidden only resets onBoardingShown to false.
	 */
	private void hideOnBoarding() {
		onBoardingLayout.clearAnimation();
		onBoardingLayout.setVisibility(View.GONE);
		optionsLayout.clearAnimation();
		onBoardingToggle.clearAnimation();
		optionsLayout.setVisibility(View.GONE);
		onBoardingToggle.setVisibility(View.GONE);
		onBoardingShown = false;
	}

	public void tvAnswerItemShowLocationOnClick(View v) {
		// Without coordinates but with an address, only the address is shown
		if (answer.getLocation().latitude == 0.0
				&& answer.getLocation().longitude == 0.0
				&& answer.getAddress().length() > 0) {
			showAddressDialog();
		} else {
			// Any other case opens the three option dialog, even when both coordinates are zero
			// and there is no address. The location text is only visible for answers with
			// isShowLocation, as set in refreshViews.
			showLocationDialog();
		}
		hideOnBoarding();
	}

}

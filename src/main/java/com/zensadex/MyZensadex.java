/*
 * Shows the current user's profile: avatar, five rating stars, score, account age in nights,
 * question and answer counts, and editable name and email fields. onCreate builds a navigation
 * drawer, then binds the remaining views only if ZensadexUtils.checkAppState passes; otherwise the
 * activity finishes. Every onResume refills the views from the "UserData" preferences and the
 * current UserProfile. The done action validates and saves name and email. Back compares the
 * fields with the stored values and asks before leaving unsaved edits. On a first visit a rating
 * tutorial overlay is started from a background runnable, and only its button stores the flag that
 * stops it appearing again.
 */
package com.zensadex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.oo.zensadex.adapter.DrawerAdapter;
import com.oo.zensadex.model.DrawerItem;
import com.oo.zensadex.model.UserProfile;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.ArrayList;

public class MyZensadex extends AppCompatActivity {
	// Drawer swipe navigation
	ListView drawerList;
	DrawerLayout drawerLayout;
	CharSequence title;
	CharSequence originalTitle;
	private ActionBarDrawerToggle drawerToggle;
	
	private TextView questionsText;
	
	private TextView answersText;
	
	private Button starButton;
	private TextView ageText;
	private TextView scoreText;
	
	private final boolean ready = false;
	private final String className = this.getClass().getSimpleName();
	private EditText nameEdit;
	private EditText emailEdit;
	private ImageView avatarImage;
	private ImageView star1Image;
	private ImageView star2Image;
	private ImageView star3Image;
	private ImageView star4Image;
	private ImageView star5Image;
	private SharedPreferences userPrefs;
	private RelativeLayout onBoardingLayout;
	private LinearLayout ratingLayout;
	private ImageView arrowImage;
	private LinearLayout starsLayout;
	/**
	 * True while the tutorial overlay is visible; back and menu handling check it so they hide the
	 * overlay before doing anything else.
	 */
	private boolean onBoardingShown = false;
	/**
	 * Index into nav_drawer_items used as the checked item and the screen title, so that array
	 * needs at least six entries.
	 */
	private final int defaultNavItem = 5;

	/**
	 * Saves only when either field differs from the stored value. An empty email skips validation,
	 * while the name is always validated with a limit of 30 and the email with 255. If validation
	 * fails nothing is saved and the screen stays open. Example: stored "ann" with no email, user
	 * types "bob" and leaves email empty: the email check passes on length 0, the name is
	 * validated, and both values are written.
	 */
	private void doneOnClick() {
		// Obtain user input
		String newName = nameEdit.getText().toString();
		String newEmail = emailEdit.getText().toString();
		
		if(!newEmail.equals(userPrefs.getString("email", "")) || !newName.equals(userPrefs.getString("username", ""))) {
			if(((newEmail.length() == 0) || ZensadexUtils.validateInput(getBaseContext(), newEmail, 255)) &&
					ZensadexUtils.validateInput(getBaseContext(), newName, 30)) {
				// Flag the current user's profile as changed
				String[] refreshKeys = new String[] {"MY_ZENSADEX_CHANGED_FLAG_primary", "MY_ZENSADEX_CHANGED_FLAG_secondary"};
				
				ZensadexUtils.markSyncFlags(getApplicationContext(), refreshKeys);

				// Persist new values to user's profile
				SharedPreferences.Editor editor = userPrefs.edit();
				editor.putString("email", newEmail);
				editor.putString("username", newName);
				editor.apply();

				// Thanks for the changes msg
				ZensadexUtils.showToast(this, getString(R.string.changes_saved), Toast.LENGTH_LONG);

				finish();
			}
		} else {
			// Unchanged input still shows the saved message and closes, so done always behaves the
			// same from the user's view.
			ZensadexUtils.showToast(this, getString(R.string.changes_saved), Toast.LENGTH_LONG);
			
			finish();
		}
	}

	@SuppressLint("NewApi")
	private void initDrawer() {
		// Both fields start as the activity label; setTitle below then replaces title with the
		// default drawer item's text.
		title = originalTitle = getTitle();
		String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_my_zensadex);
		drawerList = (ListView) findViewById(R.id.list_slidermenu_my_zensadex);

		ArrayList<DrawerItem> navDrawerItems = new ArrayList<DrawerItem>();

		// Titles and icons are paired by index; getResourceId returns -1 for an entry with no
		// icon.
		for(int i = 0; i < navMenuTitles.length; ++i) {
			navDrawerItems.add(new DrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
		}

		// The TypedArray must not be touched after recycle, so every id is copied into DrawerItems
		// first.
		navMenuIcons.recycle();

		DrawerAdapter adapter = new DrawerAdapter(getApplicationContext(), navDrawerItems);

		drawerList.setAdapter(adapter);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		drawerToggle = new MyZensadexDrawerToggle(this, this, drawerLayout,
				R.drawable.ic_drawer, R.string.app_name,
				R.string.app_name);

		// The toggle listens to drawer open and close, is synced in onPostCreate and gets
		// configuration changes forwarded.
		drawerLayout.setDrawerListener(drawerToggle);

		drawerList.setOnItemClickListener(new MyZensadexItemClickListener(this));
		
		drawerList.setItemChecked(defaultNavItem, true);
		drawerList.setSelection(defaultNavItem);
		setTitle(navMenuTitles[defaultNavItem]);
	}
	
	private void bindStarViews() {
		avatarImage = (ImageView) findViewById(R.id.ivMyZensadex);
		star1Image = (ImageView) findViewById(R.id.ivMyZensadexStar1);
		star2Image = (ImageView) findViewById(R.id.ivMyZensadexStar2);
		star3Image = (ImageView) findViewById(R.id.ivMyZensadexStar3);
		star4Image = (ImageView) findViewById(R.id.ivMyZensadexStar4);
		star5Image = (ImageView) findViewById(R.id.ivMyZensadexStar5);
	}

	private void refreshProfile() {
		UserProfile userProfile = ZensadexUtils.getCurrentUser(this);

		avatarImage.setImageDrawable(ZensadexUtils.buildUserDrawable(getApplicationContext(), userProfile, true));

		// The returned array holds at least six values: indexes 0 to 4 are star drawables, and
		// index 5 is shown as text on the star button.
		int[] starResources = ZensadexUtils.getRatingStars(userProfile.getRating(), true);

		star1Image.setImageResource(starResources[0]);
		star2Image.setImageResource(starResources[1]);
		star3Image.setImageResource(starResources[2]);
		star4Image.setImageResource(starResources[3]);
		star5Image.setImageResource(starResources[4]);
		starButton.setText(String.valueOf(starResources[5]));

		nameEdit.setText(userProfile.getUsername());
		// The email comes from preferences rather than the profile, which is the same source
		// doneOnClick and onBackPressed compare against.
		emailEdit.setText(userPrefs.getString("email", ""));
		
		scoreText.setText(String.valueOf(userPrefs.getInt("score", 0)));

		long days = ZensadexUtils.daysSince(userProfile.getCreatedDate());
		
		// Only exactly one uses the singular string; zero and larger counts use the plural.
		if (days == 1) {
			ageText.setText(Html.fromHtml(String.valueOf(days) + "<br />" + getResources().getString(R.string.night)));
		} else {
			ageText.setText(Html.fromHtml(String.valueOf(days) + "<br />" + getResources().getString(R.string.nights)));
		}
		questionsText.setText(Html.fromHtml(getResources().getString(R.string.questions) + " <b>" + String.valueOf(userPrefs.getInt("questions_asked", 0)) + "</b>"));
		answersText.setText(Html.fromHtml(getResources().getString(R.string.answers) + " <b>" + String.valueOf(userPrefs.getInt("answers_answered", 0)) + "</b>"));
	}

	/**
	 * One Animation instance drives all three fades. The stars and star button are brought to the
	 * front so they stay visible above the overlay they are pointing at.
	 */
	final void showOnBoarding() {
		Animation ani = AnimationUtils.loadAnimation(this,
				R.anim.fade_in);

		onBoardingShown = true;
		ratingLayout.setVisibility(View.VISIBLE);
		onBoardingLayout.setVisibility(View.VISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		onBoardingLayout.startAnimation(ani);
		ratingLayout.startAnimation(ani);
		arrowImage.startAnimation(ani);
		starsLayout.bringToFront();
		starButton.bringToFront();
	}

	/**
	 * Running fades are cleared before the views go GONE. The seen flag is not written here, so
	 * hiding by back, tap or menu lets the overlay return on a later visit.
	 */
	private void hideOnBoarding() {
		onBoardingLayout.clearAnimation();
		onBoardingLayout.setVisibility(View.GONE);
		ratingLayout.clearAnimation();
		arrowImage.clearAnimation();
		ratingLayout.setVisibility(View.GONE);
		arrowImage.setVisibility(View.GONE);
		onBoardingShown = false;
	}

	/**
	 * Custom dialog with no title bar; "yes" gets ZensadexFinishDismissListener and "no" gets
	 * ZensadexDismissListener.
	 */
	private void showExitDialog() {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog2);
		final TextView dialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
		final TextView dialogText = (TextView) dialog.findViewById(R.id.tvDialogText);
		dialogTitle.setText(getString(R.string.pre_exit_dialog_title));
		dialogTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dialog_warning, 0, 0, 0);
		dialogText.setText(getString(R.string.pre_exit_dialog_text));
		Button leftBtn = (Button) dialog.findViewById(R.id.btnDialogLeft);
		Button rightBtn = (Button) dialog.findViewById(R.id.btnDialogRight);
		leftBtn.setText(getString(R.string.no));	
		rightBtn.setText(getString(R.string.yes));

		rightBtn.setOnClickListener(new ZensadexFinishDismissListener(this, dialog));
		leftBtn.setOnClickListener(new ZensadexDismissListener(this, dialog));

		dialog.show();
	}

	/**
	 * Stores the seen flag that onCreate checks, so the overlay is not scheduled again, then hides
	 * it.
	 */
	public void btnOnBoardingOnClick(View view) {
		SharedPreferences.Editor editor = userPrefs.edit();

		editor.putBoolean("on_boarding_my_zensadex_rating", true);
		editor.apply();

		hideOnBoarding();
	}

	// Check if there are unsaved changes before letting user go
	@Override
	public void onBackPressed() {
		String newName = nameEdit.getText().toString();
		String newEmail = emailEdit.getText().toString();

		// Order matters: an open drawer closes first, then a visible overlay hides, and only then
		// are unsaved edits checked.
		if (drawerLayout.isDrawerOpen(drawerList)) {
			drawerLayout.closeDrawers();
		} else if(onBoardingShown) {
			hideOnBoarding();
		} else {
			// Any difference in either field, including whitespace, triggers the confirmation
			// dialog instead of leaving.
			if(newEmail.equals(userPrefs.getString("email", "")) &&
					newName.equals(userPrefs.getString("username", ""))) {
				super.onBackPressed();
			} else {
				showExitDialog();
			}
		}		
	}

	public void onBoardingOnClick(View view) {
		hideOnBoarding();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mysqueeck);

		// The cast requires the application object to be a Globals instance.
		Globals globals = (Globals) getApplicationContext();
		userPrefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);

		initDrawer();
		
		getSupportActionBar().setElevation(0.0F);

		((Globals)getApplication()).getTracker(TrackerType.APP_TRACKER);
		
		// When the state check fails, none of the profile views are bound.
		if(!ZensadexUtils.checkAppState(this)) {
			finish();
		} else {
			nameEdit = (EditText) findViewById(R.id.etMyZensadexName);
			emailEdit = (EditText) findViewById(R.id.etMyZensadexEmail);
			starButton = (Button) findViewById(R.id.btnMyZensadexGStar);
			questionsText = (TextView) findViewById(R.id.tvMyZensadexQuestions);
			answersText = (TextView) findViewById(R.id.tvMyZensadexAnswers);
			scoreText = (TextView) findViewById(R.id.tvMyZensadexScore);
			ageText = (TextView) findViewById(R.id.tvMyZensadexAge);
			
			scoreText.setTypeface(globals.getHeadingFont());

			bindStarViews();

			// Initialize on boarding views
			onBoardingLayout = (RelativeLayout) findViewById(R.id.onBoarding);
			starsLayout = (LinearLayout) findViewById(R.id.llMyZensadexStars);
			ratingLayout = (LinearLayout) findViewById(R.id.llOnBoardingRating);
			arrowImage = (ImageView) findViewById(R.id.ivArrowRating);

			// The arrow picks a direction from the is_rtl resource: the left image rotated -90
			// degrees, or the right image rotated 90.
			if(getResources().getBoolean(R.bool.is_rtl)) {
				Drawable drawable = ZensadexUtils.wrapDrawable(getResources().getDrawable(R.drawable.arrow_left_on_boarding), -90f);

				arrowImage.setImageDrawable(drawable);
			} else {
				Drawable drawable = ZensadexUtils.wrapDrawable(getResources().getDrawable(R.drawable.arrow_right_on_boarding), 90f);

				arrowImage.setImageDrawable(drawable);
			}

			((TextView) findViewById(R.id.onBoardingRatingTitle)).setTypeface(globals.getHeadingFont());

			// A missing flag reads as false, so a new user gets the overlay.
			if(!userPrefs.getBoolean("on_boarding_my_zensadex_rating", false)) {
				// If user's first time in 'My Zensadex' page, show on boarding
				Handler uiHandler = new Handler();

				Runnable runnable = new MyZensadexDelayRunnable(this, uiHandler);
				Thread thread = new Thread(runnable);
				thread.start();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mysqueeck_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Any menu press, including the drawer toggle, dismisses the overlay first without saving
		// its flag.
		if(onBoardingShown) {
			hideOnBoarding();
		}	

		// The toggle consumes home or up presses to open and close the drawer, so they never reach
		// the switch.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return result;
		} else {
			switch (item.getItemId()) {
			case R.id.action_done:
				doneOnClick();
				break;
			case R.id.action_shop:
				Intent shopIntent = new Intent(this, Shop.class);
				// Any exception from launching the shop is swallowed and the user stays on this
				// screen.
				try {
					startActivity(shopIntent);
				} catch (Exception e) {
				}
				break;
			default:
				result = super.onOptionsItemSelected(item);
			}

			return result;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);

		// Done and shop are hidden while the drawer is open.
		menu.findItem(R.id.action_done).setVisible(!drawerOpen);
		menu.findItem(R.id.action_shop).setVisible(!drawerOpen);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
	    super.onResume();
		
		// Runs on every resume, so values changed on other screens show when the user returns; it
		// also overwrites any unsaved text in the edit fields.
		refreshProfile();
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
	public void setTitle(CharSequence title) {
		this.title = title;

		getSupportActionBar().setTitle(this.title);
	}
}

/*
 * Shows the About Us screen with a navigation drawer and three action-bar actions: open a Facebook
 * page, compose an email, or open the website. setupDrawer fills the drawer from two parallel
 * resource arrays, marks entry selectedPosition as current and wires the toggle and item-click
 * listeners. drawerToggle must exist before onPostCreate, onConfigurationChanged and
 * onOptionsItemSelected use it, so setupDrawer has to run first in onCreate. Whether the drawer is
 * open decides what Back does and whether the three menu actions are visible.
 */
package com.zensadex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.oo.zensadex.adapter.DrawerAdapter;
import com.oo.zensadex.model.DrawerItem;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.ArrayList;

public class AboutUs extends AppCompatActivity {

	private final boolean isEnabled    = false;
	private final String  simpleName   = getClass().getSimpleName();
	/**
	 * Index of this screen's entry in the drawer. With 8, navMenuTitles[8] becomes the title, so
	 * nav_drawer_items needs at least nine entries.
	 */
	private final int selectedPosition = 8;

	ListView     drawerList;
	DrawerLayout drawerLayout;

	CharSequence originalTitle;
	/**
	 * Set by the overridden setTitle, so it always holds the text shown on the support action bar.
	 */
	CharSequence currentTitle;

	private ActionBarDrawerToggle drawerToggle;

	private static Intent buildFacebookIntent(Context context, String url) {
		Intent intent;
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);

			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + url));
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + url));
		}
		return intent;
	}

	@SuppressLint("NewApi")
	private void setupDrawer() {
		currentTitle = originalTitle = getTitle();
		String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_about_us);
		drawerList = (ListView) findViewById(R.id.list_slidermenu_about_us);

		ArrayList<DrawerItem> navDrawerItems = new ArrayList<>();

		for (int i = 0; i < navMenuTitles.length; i++) {
			// Icons are read by the same index as titles, so the two arrays must line up.
			// getResourceId gives -1 when an icon entry is missing or is not a resource.
			navDrawerItems.add(new DrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
		}
		// The TypedArray must be recycled once read, and it cannot be read after this point.
		navMenuIcons.recycle();
		DrawerAdapter adapter = new DrawerAdapter(getApplicationContext(), navDrawerItems);

		drawerList.setAdapter(adapter);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		drawerToggle = new AboutUsDrawerListener(this, this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name);
		drawerLayout.setDrawerListener(drawerToggle);
		drawerList.setOnItemClickListener(new AboutUsItemClickListener(this));
		// Checking marks the row as current, and setSelection scrolls the list to it.
		drawerList.setItemChecked(selectedPosition, true);
		drawerList.setSelection(selectedPosition);
		setTitle(navMenuTitles[selectedPosition]);
	}

	@Override
	public void onBackPressed() {
		// The same drawerLayout.isDrawerOpen(drawerList) check also hides the menu actions in
		// onPrepareOptionsMenu.
		if (drawerLayout.isDrawerOpen(drawerList)) {
			drawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		setupDrawer();
		getSupportActionBar().setElevation(0.0f);
		((Globals) getApplication()).getTracker(TrackerType.APP_TRACKER);
		// Setup above has already run, so a failed app-state check ends the activity only after
		// the drawer is fully built.
		if (!ZensadexUtils.checkAppState(this)) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.aboutus_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home/up tap itself by opening or closing the drawer. Only other
		// items reach the switch.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		} else {
			switch (item.getItemId()) {
				case R.id.action_facebook:
					try {
						// Any failure to start the intent, such as no activity to handle it, is
						// ignored without feedback.
						startActivity(buildFacebookIntent(this, getString(R.string.facebook_id)));
					} catch (Exception ignored) {
					}
					return true;
				case R.id.action_email:
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					// The message/rfc822 type narrows the chooser to apps that handle email.
					emailIntent.setType("message/rfc822");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.our_email)});
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
					emailIntent.putExtra(Intent.EXTRA_TEXT, "");
					try {
						startActivity(Intent.createChooser(emailIntent, getString(R.string.email_send_title)));
					} catch (Exception ignored) {
						ZensadexUtils.showCustomToast(this, R.drawable.ic_launcher, getString(R.string.email_error));
					}
					return true;
				case R.id.action_website:
					String url = getString(R.string.our_website);
					Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
					websiteIntent.setData(Uri.parse(url));
					try {
						startActivity(websiteIntent);
					} catch (Exception ignored) {
					}
					return true;
			}
			// Ids not handled above go to the default handling.
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state restore so the drawer indicator matches whether the drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		// Each of the three actions is hidden while the drawer is open and shown when it is
		// closed.
		menu.findItem(R.id.action_website).setVisible(!drawerOpen);
		menu.findItem(R.id.action_facebook).setVisible(!drawerOpen);
		menu.findItem(R.id.action_email).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with reportActivityStop in onStop, so the analytics session covers the visible
		// period.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		// super.setTitle is not called, so the text goes only to the support action bar and is
		// remembered in currentTitle.
		currentTitle = title;
		getSupportActionBar().setTitle(currentTitle);
	}

}

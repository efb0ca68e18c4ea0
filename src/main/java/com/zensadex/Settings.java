/*
 * Shows a settings screen where the user picks a country, a US state when the country is US, and
 * interest topics, then saves them to the "UserData" shared preferences. onCreate builds the
 * navigation drawer and then, if ZensadexUtils.checkAppState passes, fills two spinners and a
 * table of checkboxes from the Globals application object, preselecting them from the saved
 * preferences. Spinner callbacks record the chosen positions in countryIndex and stateUsaIndex,
 * which doneOnClick reads when the done menu item is tapped. Saving requires at least one checked
 * interest; otherwise an error toast appears and the screen stays open.
 */
package com.zensadex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.oo.zensadex.adapter.DrawerAdapter;
import com.oo.zensadex.model.DrawerItem;
import com.oo.zensadex.model.InterestItem;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.ArrayList;

public class Settings extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private ActionBarDrawerToggle drawerToggle;
    CharSequence initialTitle;
    CharSequence currentTitle;
    DrawerLayout drawerLayout;
    ListView drawerList;

	private Globals app;
	/**
	 * Box i shows topic i + 1 from Globals, so topic 0 never gets a box; doneOnClick relies on the
	 * same offset when writing preferences.
	 */
	private CheckBox[] interestBoxes;
	private final String simpleName = this.getClass().getSimpleName();
    private final boolean loaded = false;
    private SharedPreferences prefs;
	/**
	 * Adapter position of the selected country, written by onItemSelected and read by doneOnClick
	 * to look up the country kind to save.
	 */
	private int countryIndex;
	private Spinner stateUsaSpinner;
	private TextView stateTitleView;
	private TextView stateSubTitleView;
	/**
	 * Adapter position in the US state spinner, used by doneOnClick only when the selected country
	 * is US.
	 */
	private int stateUsaIndex;
	/**
	 * Drawer position highlighted as the current screen; its entry in nav_drawer_items also
	 * becomes the title, so that array needs at least eight entries.
	 */
	private final int settingsMenuIndex = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // The cast throws ClassCastException unless the application object is a Globals instance.
        app = (Globals)getApplicationContext();
        // The same preference file is read to preselect the spinners and checkboxes and written by
        // doneOnClick.
        prefs = getSharedPreferences("UserData",Context.MODE_PRIVATE);
        // setupDrawer runs before the state check, so drawerToggle exists for onPostCreate and the
        // menu callbacks even when the activity finishes at once.
        setupDrawer();
        getSupportActionBar().setElevation(0.0F);

        // Get tracker.
        ((Globals) getApplication()).getTracker(TrackerType.APP_TRACKER);

        // When the check fails the activity finishes without building spinners or checkboxes,
        // leaving interestBoxes null.
        if (!ZensadexUtils.checkAppState(this)) {
            finish();
        } else {
            stateTitleView = (TextView)findViewById(R.id.tvStateTitle);
            stateSubTitleView = (TextView)findViewById(R.id.tvStateSubTitle);

            setupCountrySpinners();
            buildInterestBoxes();
        }
    }

    @SuppressLint("NewApi")
    private void setupDrawer() {
        currentTitle = initialTitle = getTitle();

        String[] navDrawerItems = getResources().getStringArray(R.array.nav_drawer_items);
        TypedArray navDrawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_settings);
        drawerList = (ListView) findViewById(R.id.list_slidermenu_settings);

        ArrayList<DrawerItem> navDrawerItemList = new ArrayList<DrawerItem>();

        for(int i = 0; i < navDrawerItems.length; i++) {
            // Icon i pairs with name i; getResourceId yields -1 when the icons array holds no
            // resource at that index.
            navDrawerItemList.add(new DrawerItem(navDrawerItems[i], navDrawerIcons.getResourceId(i, -1)));
        }

        // The TypedArray is released once every icon id has been copied into a DrawerItem and is
        // not read afterwards.
        navDrawerIcons.recycle();

        // Set the adapter for the list view
        DrawerAdapter adapter = new DrawerAdapter(getApplicationContext(), navDrawerItemList);
        drawerList.setAdapter(adapter);

        // enabling action bar app icon and behaving it as toggle button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerToggle =
                new SettingsDrawerListener(this, this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name);

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);

        drawerList.setOnItemClickListener(new SettingsItemClickListener(this));
        // Highlight the selected item and update the title
        drawerList.setItemChecked(settingsMenuIndex, true);
        drawerList.setSelection(settingsMenuIndex);
        setTitle(navDrawerItems[settingsMenuIndex]);
    }

    /**
	 * Setup the spinner for country and state selection
	 */
	private void setupCountrySpinners() {
		Spinner mSpinner = (Spinner) findViewById(R.id.sprZensadexSettingsCountry);
	    // Both spinners use this activity as their listener; onItemSelected tells them apart by
	    // view id.
	    mSpinner.setOnItemSelectedListener(this);
	    ArrayAdapter mAdapter = new ArrayAdapter(
	    		this, R.layout.custom_spinner_item, app.getCountryNameArray());
	    mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
	    mSpinner.setAdapter(mAdapter); 
	    
	    stateUsaSpinner = (Spinner) findViewById(R.id.sprZensadexSettingsCountryUSA);
	    stateUsaSpinner.setOnItemSelectedListener(this);
	    mAdapter = new ArrayAdapter(
	    		this, R.layout.custom_spinner_item, app.getStateNameArray());
	    mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
	    stateUsaSpinner.setAdapter(mAdapter); 
	    
	    // Preferences hold codes, not positions, so they are mapped back through indexOfCountry
	    // and indexOfState; "AF" and "AL" are used when nothing is saved yet.
	    String state = prefs.getString("state", "AF");
	    String stateUsa = prefs.getString("state_usa", "AL");
	    try {
	    	mSpinner.setSelection(app.indexOfCountry(state));	
	    } catch (Exception e) {
	    	// An exception keeps the country spinner's current selection.
	    }
	    try {
	    	stateUsaSpinner.setSelection(app.indexOfState(stateUsa));
	    } catch (Exception e) {
	    	// An exception keeps the usa state spinner's current selection.
	    }
	    
	}

    /**
	 * Dynamically create interest checkboxes from the topic list, two per row
	 */
	@SuppressLint("NewApi")
	private void buildInterestBoxes() {
		Resources resources = getResources();
		TableLayout interestTable = (TableLayout)findViewById(R.id.tlSettingsInterests);
		// One box per topic minus one, because topic 0 is skipped; a single-topic list yields an
		// empty array.
		interestBoxes = new CheckBox[app.getTopicCount() - 1];
		TableRow interestRow = new TableRow(this);
		// A single LayoutParams object with 10dp top and bottom margins is shared by every row.
		TableLayout.LayoutParams	intBoxLp = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		int m = (int) ZensadexUtils.dpToPx(this, 10);
		intBoxLp.setMargins(0, m, 0, m);
		for (int i = 0; i < interestBoxes.length; i++){
			// Even indices start a new row, so each row holds two boxes; with five boxes the rows
			// are (0,1), (2,3) and (4).
			if (i % 2 == 0) {
				interestRow = new TableRow(this);
				interestRow.setLayoutParams(intBoxLp);
			}
			InterestItem ti = app.getTopic(i + 1);
			// The key "check_box" plus the topic code matches the key doneOnClick writes, so saved
			// choices come back checked.
			boolean checked = prefs.getBoolean("check_box" + ti.getCode(), false);
			
			interestBoxes[i] = new CheckBox(this);
			interestBoxes[i].setTextColor(resources.getColor(R.color.text));
			interestBoxes[i]. setTextSize(14.0F);
			interestBoxes[i].setText(ti.getName());
			interestBoxes[i].setButtonDrawable(R.drawable.custom_checkbox_blue);
			// The jellybean bool resource chooses the start-relative drawable call; otherwise the
			// icon is placed on the left.
			if (getResources().getBoolean(R.bool.jellybean)) {
			    interestBoxes[i].setCompoundDrawablesRelativeWithIntrinsicBounds(ti.getIconResId(), 0, 0, 0);
			} else {
			    interestBoxes[i].setCompoundDrawablesWithIntrinsicBounds(ti.getIconResId(), 0, 0, 0);
			}
			interestBoxes[i].setCompoundDrawablePadding((int)ZensadexUtils.dpToPx(this, 5));
			interestBoxes[i].setChecked(checked);
			interestRow.addView(interestBoxes[i]);
			// A row is attached after its second box, or after the last box so an odd final box is
			// not lost.
			if (i % 2 != 0 || i == interestBoxes.length -1) {
				interestTable.addView(interestRow);
			}
		}
	}

	/**
	 * Handles the click on Done- button in the Settings.
	 */
	private void doneOnClick() {
		if (hasInterestChecked()) {
			SharedPreferences.Editor editor = prefs.edit();
			String usaState = "";
			// The country's kind is stored under "state", the key setupCountrySpinners reads back
			// through indexOfCountry.
			String country = app.getCountryAt(countryIndex).getKind();
			editor.putString("state", country);
			// For any country other than US, "state_usa" is overwritten with an empty string.
			if (country.equals("US")) { 
				usaState = app.getStateAt(stateUsaIndex).getCode();
			}
			editor.putString("state_usa", usaState);
			try {
				// If this throws, "mccmnc" is not written and the saved value from earlier stays.
				TelephonyManager telMan = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				editor.putString("mccmnc", telMan.getNetworkOperator());
			} catch (Exception e) {
				// just do noting, good enough! 
			}
			String prefList = "";
			// Each checked topic code is appended with a trailing comma; codes a and c checked
			// give "a,c," before trimming.
			for (int i = 0; i < interestBoxes.length; i++){
				InterestItem ti = app.getTopic(i + 1);
				editor.putBoolean("check_box" + ti.getCode(), interestBoxes[i].isChecked());
				if (interestBoxes[i].isChecked()) {
					prefList = prefList + ti.getCode() + ",";
				}
			}
			// hasInterestChecked ensures at least one code was appended, so the string is
			// non-empty and ends in a comma to remove.
			prefList = prefList.substring(0, prefList.length() - 1);
			editor.putString("interests", prefList);
			// apply commits in the background, so finish can follow without waiting for the write.
			editor.apply();
			ZensadexUtils.showToast(this, getString(R.string.changes_saved), Toast.LENGTH_LONG);
			finish();
		} else {
			ZensadexUtils.showCustomToast(this, R.drawable.ic_launcher, getString(R.string.settings_error));
		}
	}
	
	
	@Override
    protected void onStart() {
        super.onStart();
        // Start and stop reports are paired across onStart and onStop so Google Analytics tracks
        // this screen's visible time.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

	/**
	 * Returns true at the first checked box; an empty array returns false, which blocks saving.
	 */
	private boolean hasInterestChecked() {
		boolean isChecked = false;
		for (CheckBox interest : interestBoxes ){
			if (interest.isChecked()) {
				isChecked = true;
				break;
			}
		}
		return isChecked;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings_menu, menu);	
		return true;
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Queried each time the menu is prepared, so the done item follows the drawer state.
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
        // The done item is hidden while drawerLayout.isDrawerOpen(drawerList) is true.
        menu.findItem(R.id.action_done).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the handled done item reports consumption; only the default branch takes
        // the superclass result.
        boolean ret = true;
		// When drawerToggle.onOptionsItemSelected(item) returns true, the item goes no further and true is returned.
		if (!drawerToggle.onOptionsItemSelected(item)) {

            switch (item.getItemId()) {
                case R.id.action_done:
                    doneOnClick();
                    break;
                default:
                    ret = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return ret;
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps currentTitle in step with the title shown on the support action bar.
        currentTitle = title;
        getSupportActionBar().setTitle(currentTitle);
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; only a closed drawer lets Back leave the screen.
		if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.sprZensadexSettingsCountry:
			countryIndex = position;
			// Selection is compared with the US position, so the state spinner and its titles are
			// visible only for US, matching doneOnClick saving a state only then.
			if (countryIndex == app.indexOfCountry("US")) {
				stateUsaSpinner.setVisibility(View.VISIBLE);
				stateTitleView.setVisibility(View.VISIBLE);
				stateSubTitleView.setVisibility(View.VISIBLE);
			} else {
				stateUsaSpinner.setVisibility(View.GONE);
				stateTitleView.setVisibility(View.GONE);
				stateSubTitleView.setVisibility(View.GONE);
			}
			break;
		case R.id.sprZensadexSettingsCountryUSA:
			// Stored without validation; doneOnClick reads it only when US is the selected
			// country.
			stateUsaIndex = position;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

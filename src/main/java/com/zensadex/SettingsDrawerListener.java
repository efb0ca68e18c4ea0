/*
 * Drawer toggle for the Settings screen. It shows initialTitle in the action bar while the drawer
 * is open and currentTitle once it closes, and rebuilds the options menu after each change.
 */
package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class SettingsDrawerListener extends ActionBarDrawerToggle {

	final Settings settings;
	
	SettingsDrawerListener(Settings theSettings, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		// The superclass ties the toggle to drawerLayout and the home icon; settings is kept for
		// the title and menu calls.
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		settings = theSettings;
	}
	
	@Override
    public void onDrawerOpened(View view) {
        // An open drawer shows initialTitle; a closed one shows currentTitle again.
        settings.getSupportActionBar().setTitle(settings.initialTitle);
        ActivityCompat.invalidateOptionsMenu(settings);
    }
	
	@Override
    public void onDrawerClosed(View drawerView) {
        settings.getSupportActionBar().setTitle(settings.currentTitle);
        // The menu is recreated so it can match the closed drawer again.
        ActivityCompat.invalidateOptionsMenu(settings);
    }
}

/*
 * Drawer toggle for History's navigation drawer. It swaps the action bar title between
 * originalTitle and currentTitle as the drawer opens and closes, and invalidates the options menu
 * each time.
 */
package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class HistoryDrawerToggle extends ActionBarDrawerToggle {

	final History history;
	
	HistoryDrawerToggle(History theHistory, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		history = theHistory;
	}
	
	@Override
    public void onDrawerOpened(View view) {
        // An open drawer shows originalTitle; a closed one shows currentTitle again.
        history.getSupportActionBar().setTitle(history.originalTitle);
        // invalidateOptionsMenu has the activity prepare its menu again for the new drawer state.
        ActivityCompat.invalidateOptionsMenu(history);
    }
	
	@Override
    public void onDrawerClosed(View drawerView) {
        history.getSupportActionBar().setTitle(history.currentTitle);
        ActivityCompat.invalidateOptionsMenu(history);
    }
}

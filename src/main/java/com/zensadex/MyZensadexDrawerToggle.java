/*
 * Ties the MyZensadex navigation drawer to the action bar by passing the layout, icon and
 * description resources to ActionBarDrawerToggle, and keeps the activity so the callbacks can
 * reach its action bar and titles.
 */
package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MyZensadexDrawerToggle extends ActionBarDrawerToggle {

	final MyZensadex zensadex;
	
	MyZensadexDrawerToggle(MyZensadex theZensadex, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		zensadex = theZensadex;
	}
	
	@Override
    public void onDrawerOpened(View view) {
        // Shows originalTitle here and title in onDrawerClosed(); both callbacks then refresh the options menu.
        zensadex.getSupportActionBar().setTitle(zensadex.originalTitle);
        // Invalidating makes the activity rebuild its options menu, so the menu can follow the
        // drawer's state.
        ActivityCompat.invalidateOptionsMenu(zensadex);
    }
	
	@Override
    public void onDrawerClosed(View drawerView) {
        zensadex.getSupportActionBar().setTitle(zensadex.title);
        ActivityCompat.invalidateOptionsMenu(zensadex);
    }
}

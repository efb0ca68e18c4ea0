/*
 * Drawer toggle for the Shop screen. It shows titleText in the action bar while the drawer is open
 * and currentTitle once it closes, and rebuilds the options menu after each change.
 */
package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class ShopDrawerListener extends ActionBarDrawerToggle {

	final Shop shop;
	
	ShopDrawerListener(Shop theShop, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		// The superclass ties the toggle to drawerLayout and the home icon; shop is kept for the
		// title and menu calls.
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		shop = theShop;
	}
	
	@Override
    public void onDrawerOpened(View view) {
        // An open drawer shows titleText; a closed one shows currentTitle again.
        shop.getSupportActionBar().setTitle(shop.titleText);
        ActivityCompat.invalidateOptionsMenu(shop);
    }
	
	@Override
    public void onDrawerClosed(View drawerView) {
        shop.getSupportActionBar().setTitle(shop.currentTitle);
        // The menu is recreated so it can match the closed drawer again.
        ActivityCompat.invalidateOptionsMenu(shop);
    }
}

package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class AboutUsDrawerListener extends ActionBarDrawerToggle {

	final AboutUs aboutUs;
	
	AboutUsDrawerListener(AboutUs theAboutUs, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		aboutUs = theAboutUs;
	}
	
	@Override
    public void onDrawerOpened(View view) {
        // An open drawer shows originalTitle; a closed one shows currentTitle again.
        aboutUs.getSupportActionBar().setTitle(aboutUs.originalTitle);
        ActivityCompat.invalidateOptionsMenu(aboutUs);
    }
	
	@Override
    public void onDrawerClosed(View drawerView) {
        aboutUs.getSupportActionBar().setTitle(aboutUs.currentTitle);
        ActivityCompat.invalidateOptionsMenu(aboutUs);
    }
}

package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class SettingsDrawerListener extends ActionBarDrawerToggle {

	final Settings settings;
	
	SettingsDrawerListener(Settings theSettings, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		settings = theSettings;
	}
	
	@Override
    public void a(View view) {
        // An open drawer shows initialTitle; a closed one shows currentTitle again.
        settings.h().a(settings.initialTitle);
        android.support.v4.app.m.a(settings);
    }
	
	@Override
    public void b(View drawerView) {
        settings.h().a(settings.currentTitle);
        android.support.v4.app.m.a(settings);
    }
}

package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class AboutUsDrawerListener extends ActionBarDrawerToggle {

	final AboutUs aboutUs;
	
	AboutUsDrawerListener(AboutUs theAboutUs, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		aboutUs = theAboutUs;
	}
	
	@Override
    public void a(View view) {
        // An open drawer shows originalTitle; a closed one shows currentTitle again.
        aboutUs.h().a(aboutUs.originalTitle);
        android.support.v4.app.m.a(aboutUs);
    }
	
	@Override
    public void b(View drawerView) {
        aboutUs.h().a(aboutUs.currentTitle);
        android.support.v4.app.m.a(aboutUs);
    }
}

package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggleListener extends ActionBarDrawerToggle {

	final MyZensadex zensadex;
	
	DrawerToggleListener(MyZensadex theZensadex, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		zensadex = theZensadex;
	}
	
	@Override
    public void a(View view) {
        // Shows originalTitle here and title in b(); both callbacks then pass the activity to m.a.
        zensadex.h().a(zensadex.originalTitle);
        android.support.v4.app.m.a(zensadex);
    }
	
	@Override
    public void b(View drawerView) {
        zensadex.h().a(zensadex.title);
        android.support.v4.app.m.a(zensadex);
    }
}

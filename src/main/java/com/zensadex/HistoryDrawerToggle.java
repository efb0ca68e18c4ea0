package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class HistoryDrawerToggle extends ActionBarDrawerToggle {

	final History history;
	
	HistoryDrawerToggle(History theHistory, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		history = theHistory;
	}
	
	@Override
    public void a(View view) {
        // An open drawer shows originalTitle; a closed one shows currentTitle again.
        history.h().a(history.originalTitle);
        android.support.v4.app.m.a(history);
    }
	
	@Override
    public void b(View drawerView) {
        history.h().a(history.currentTitle);
        android.support.v4.app.m.a(history);
    }
}

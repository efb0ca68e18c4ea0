package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class QuestionsListDrawerToggle extends ActionBarDrawerToggle {

	final QuestionsList list;
	
	QuestionsListDrawerToggle(QuestionsList theQuestionsList, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		list = theQuestionsList;
	}
	
	@Override
    public void onDrawerOpened(View view) {
        // An open drawer shows defaultTitle; a closed one shows currentTitle again.
        list.getSupportActionBar().setTitle(list.defaultTitle);
        ActivityCompat.invalidateOptionsMenu(list);
    }
	
	@Override
    public void onDrawerClosed(View drawerView) {
        list.getSupportActionBar().setTitle(list.currentTitle);
        ActivityCompat.invalidateOptionsMenu(list);
    }
}

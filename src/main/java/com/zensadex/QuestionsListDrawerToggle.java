/*
 * Drawer toggle for the QuestionsList screen. It swaps the action bar title between list's default
 * and current titles as the drawer opens and closes, and asks for the options menu to be rebuilt
 * each time. It also rebinds the drawer rows on every state change.
 */
package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.oo.zensadex.adapter.DrawerAdapter;

class QuestionsListDrawerToggle extends ActionBarDrawerToggle {

	final QuestionsList list;
	
	QuestionsListDrawerToggle(QuestionsList theQuestionsList, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		// The superclass ties the toggle to drawerLayout and the action bar's home icon. list is
		// kept for the title, menu and adapter calls below.
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		list = theQuestionsList;
	}
	
	@Override
    public void onDrawerOpened(View view) {
        // An open drawer shows defaultTitle; a closed one shows currentTitle again.
        list.getSupportActionBar().setTitle(list.defaultTitle);
        // Uses the compat helper so the menu can be recreated on older platform versions too.
        ActivityCompat.invalidateOptionsMenu(list);
    }
	
	@Override
    public void onDrawerClosed(View drawerView) {
        list.getSupportActionBar().setTitle(list.currentTitle);
        ActivityCompat.invalidateOptionsMenu(list);
    }

	@Override
    public void onDrawerStateChanged(int newState) {
        // The sync may have changed answers_new since the rows were bound: bind them again as the drawer moves.
        ((DrawerAdapter) list.drawerList.getAdapter()).notifyDataSetChanged();
    }
}

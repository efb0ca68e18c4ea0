/*
 * Handles taps on the AddQuestion drawer list. It closes the drawer first, then uses the tapped
 * position to go home, ignore the tap, or open the activity ZensadexUtils maps to that position.
 */
package com.zensadex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oo.zensadex.util.ZensadexUtils;

class AddQuestionItemClickListener implements AdapterView.OnItemClickListener
{
	final AddQuestion activity;
	
	AddQuestionItemClickListener( AddQuestion activity ) {
		this.activity = activity;
	}

	public void onItemClick( AdapterView parent, View view, int position, long id )
	{
		activity.drawerLayout.closeDrawer( activity.drawerList );
		
		if ( position == 1 ) // Take me home!
			activity.finish(); // close the activity to go back to home page
		else if ( position == 0 ) 
			return ;
		else {
			Intent k = ZensadexUtils.getActivityIntent( activity.getBaseContext(), position );
			if ( k != null ) {
				try {
					activity.startActivity( k );
				}
				catch ( Exception ex ) {
				}
				// Runs whenever an intent was found, whether or not startActivity threw, so
				// AddQuestion closes after each launch attempt.
				activity.finish(); 
			}
		}
	}
}

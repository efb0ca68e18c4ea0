/*
 * Handles taps in the Settings drawer by closing the drawer and leaving this screen for the chosen
 * one.
 */
package com.zensadex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oo.zensadex.util.ZensadexUtils;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {
	
	final Settings settings;
	
	SettingsItemClickListener(Settings theSettings) {
		settings = theSettings;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		settings.drawerLayout.closeDrawer(settings.drawerList);
		// Position 1 only finishes, position 7 (this screen) does nothing, and the rest start
		// their mapped activity.
		if (position == 1) {
			// Position 1 is the question list, which stays open beneath its screens, so finishing
			// is enough to reach it.
			settings.finish();
		} else if (position != 7) {
			Intent intent = ZensadexUtils.getActivityIntent(settings.getBaseContext(), position);
			if (intent != null) {
				try {
					settings.startActivity(intent);
				} catch (Exception e) {}
				// Settings finishes whenever an intent was found, even if starting it threw.
				settings.finish();
			}
		}
    }
}

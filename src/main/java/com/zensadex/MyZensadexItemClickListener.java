/*
 * Handles taps on drawer entries of MyZensadex, closing the drawer first.
 */
package com.zensadex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oo.zensadex.util.ZensadexUtils;

class MyZensadexItemClickListener implements AdapterView.OnItemClickListener {
	
	final MyZensadex zensadex;
	
	MyZensadexItemClickListener(MyZensadex theZensadex) {
		zensadex = theZensadex;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		zensadex.drawerLayout.closeDrawer(zensadex.drawerList);
		// Position 1 only finishes the activity and position 5 does nothing more. Any other
		// position starts the intent from getActivityIntent and finishes this activity. A failed
		// start is swallowed, while a null intent leaves the activity open.
		if (position == 1) {
			zensadex.finish();
		} else if (position != 5) {
			Intent intent = ZensadexUtils.getActivityIntent(zensadex.getBaseContext(), position);
			if (intent != null) {
				try {
					zensadex.startActivity(intent);
				} catch (Exception e) {}
				zensadex.finish();
			}
		}
    }
}

/*
 * Click handler for History's drawer list; every tap closes the drawer first, then acts on the
 * tapped position.
 */
package com.zensadex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oo.zensadex.util.ZensadexUtils;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	
	final History history;
	
	HistoryItemClickListener(History theHistory) {
		history = theHistory;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		history.drawerLayout.closeDrawer(history.drawerList);
		// Position 1 only finishes. Positions 2 to 4 are this screen: 2 and 3 show my questions, 4
		// my answers. The rest start their mapped activity.
		if (position == 1) {
			history.finish();
		} else if (position == 2 || position == 3) {
			history.btnHistoryMyQuestionsOnClick(null);
		} else if (position == 4) {
			history.btnHistoryMyAnswersOnClick(null);
		} else {
			// getActivityIntent can return null; then the tap only closes the drawer. A start that
			// throws is ignored, yet History still finishes.
			Intent intent = ZensadexUtils.getActivityIntent(history.getBaseContext(), position);
			if (intent != null) {
				try {
					history.startActivity(intent);
				} catch (Exception e) {}
				history.finish();
			}
		}
    }
}

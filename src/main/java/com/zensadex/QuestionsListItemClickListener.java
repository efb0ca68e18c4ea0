/*
 * Handles taps in the QuestionsList navigation drawer: it closes the drawer and starts the screen
 * ZensadexUtils maps to the tapped position.
 */
package com.zensadex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oo.zensadex.util.ZensadexUtils;

class QuestionsListItemClickListener implements AdapterView.OnItemClickListener {
	
	final QuestionsList list;
	
	QuestionsListItemClickListener(QuestionsList theList) {
		list = theList;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The drawer closes on every tap, position 1 included.
		list.drawerLayout.closeDrawer(list.drawerList);
		// Position 1 is this screen and does nothing. The list is home, so it stays open under the
		// screen it starts: the others finish back to it.
		if (position != 1) {
			Intent intent = ZensadexUtils.getActivityIntent(list.getBaseContext(), position);
			// When getActivityIntent gives null, nothing is started.
			if (intent != null) {
				try {
					list.startActivity(intent);
				} catch (Exception e) {}
			}
		}
    }
}

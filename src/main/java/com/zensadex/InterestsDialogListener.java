/*
 * Button handler for QuestionsList's topic filter dialog. Done turns the checked names into
 * filterSubject, turns the filter on and reloads the list.
 */
package com.zensadex;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.oo.zensadex.model.InterestItem;

class InterestsDialogListener implements DialogInterface.OnClickListener {
	
	final QuestionsList list;
	
	InterestsDialogListener(QuestionsList theList) {
		list = theList;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Done turns the checked topic names into a comma-separated list of topic codes, as in the
		// "interests" preference. With none checked the filter stays off. Either button closes the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String[] names = list.globals.getTopicNames();
			String subject = "";
			for (int i = 0; i < list.filterChecked.length; i++) {
				if (list.filterChecked[i]) {
					// Names are matched by text against Globals' topic names, and the index found
					// picks the topic; checking A then B gives "codeA,codeB".
					for (int j = 0; j < names.length; j++) {
						if (names[j].equals(list.filterNames[i])) {
							InterestItem topic = list.globals.getTopic(j);
							subject += (subject.length() == 0 ? "" : ",") + topic.getCode();
							break;
						}
					}
				}
			}
			if (subject.length() > 0) {
				list.filterSubject = subject;
				list.filterActive = true;
				// The menu is invalidated so it is prepared again with filterActive set, then
				// refreshList(true) reloads under the new filter.
				ActivityCompat.invalidateOptionsMenu(list);
				list.refreshList(true);
			}
		}
	}
}

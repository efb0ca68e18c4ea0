/*
 * Multi-choice listener for QuestionsList's topic filter dialog; each tap records the row's new
 * checked state in filterChecked.
 */
package com.zensadex;

import android.content.DialogInterface;

class InterestsMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	
	final QuestionsList list;
	
	InterestsMultiChoiceListener(QuestionsList theList) {
		list = theList;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// filterChecked runs parallel to the dialog's topic names.
		list.filterChecked[which] = isChecked;
	}
}

package com.zensadex;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	
	final Config config;
	
	MultiChoiceListener(Config theConfig) {
		config = theConfig;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// interestChecked runs parallel to the dialog's interest names.
		config.interestChecked[which] = isChecked;
	}
}

/*
 * Handles clicks in the AddQuestion topic dialog: each item click stores that topic's code in
 * topicKey, and the positive button writes the stored topic's name into both topic text views.
 */
package com.zensadex;

import android.content.DialogInterface;

class CategoryDialogListener implements DialogInterface.OnClickListener
{
	final AddQuestion activity;
	
	CategoryDialogListener( AddQuestion newActivity ) {
		activity = newActivity;
	}

	public void onClick( DialogInterface dialog, int which )
	{
		switch( which ) {
			case DialogInterface.BUTTON_POSITIVE:
				activity.topicText.setText( activity.app.getTopicNameByCode( activity.topicKey ));
				activity.topicTopText.setText( activity.app.getTopicNameByCode( activity.topicKey ));
				break;
			default: // pick the topic to ask
				activity.topicKey = activity.app.getTopic( which ).getCode();
				break;
		}
	}
}

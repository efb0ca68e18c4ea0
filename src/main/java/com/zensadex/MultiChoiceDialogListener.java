/*
 * Implements the multi-choice item click callback for a dialog, keeping the AddQuestion activity
 * it was built with.
 */
package com.zensadex;

import android.content.DialogInterface;

class MultiChoiceDialogListener implements DialogInterface.OnMultiChoiceClickListener
{
	final AddQuestion activity;
	
	MultiChoiceDialogListener( AddQuestion activity ) {
		this.activity = activity;
	}

	public void onClick( DialogInterface dialog, int which, boolean isChecked )
	{	
				
	}
}

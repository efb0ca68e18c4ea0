/*
 * Handles the confirm button of the "Whom to ask" US-state list for AddQuestion. It sets the USA
 * as the target country and the checked row of stateList as the target state, and labels the
 * choice, for example "USA, New York". It then picks the target language. If the looked-up
 * language equals the saved "language" preference, only the plain translate label is shown.
 * Otherwise the toggle offers translation into that language and may show the translate onboarding
 * hint.
 */
package com.zensadex;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.oo.zensadex.model.Country;

class UsStateDialogListener implements DialogInterface.OnClickListener
{
	final AddQuestion activity;
	
	UsStateDialogListener( AddQuestion activity ) {
		this.activity = activity;
	}

	public void onClick( DialogInterface dialog, int which )
	{
		// List taps pass an index of 0 or more, while the positive button passes a negative
		// constant. So the USA and the state checked in the list are only set, and the labels
		// change, when the user confirms.
		switch( which ) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.targetCountry = new Country( activity.app.getCountryName( "US" ), "US" );
			// A row must be checked when the button is pressed; its position indexes stateList
			// directly, so the dialog's list and stateList have to be in the same order.
			activity.targetUsState = (Country) activity.stateList.get( ((AlertDialog) dialog).getListView().getCheckedItemPosition() );
			// state holds the country code "US", so the language looked up below is the one for
			// the USA, whatever state was checked.
			String state = activity.targetCountry.getCode(), language;
			// "en" is used when no language has been saved.
			String savedLanguage = activity.prefs.getString("language", "en");
			activity.everyoneText.setText("USA, " + activity.targetUsState.getName());
			language = activity.app.getCountryLanguage( state );

			// If the state's language matches the saved preference, only the plain label is shown.
			// Otherwise translation is offered, and the hint appears only if no onboarding flag is
			// set.
			if ( language.equals( savedLanguage )) {
				activity.translateToggle.setText( activity.getString( R.string.translate_only ));
				activity.targetLanguage = savedLanguage;
			}
			else {
				activity.targetLanguage = activity.app.getCountryLanguage( state );
				activity.translateToggle.setText(activity.getString(R.string.translate) +
										 activity.app.getLanguageForCode(activity.targetLanguage));
				if ( !activity.translateOnBoardingShown && !activity.prefs.getBoolean("on_boarding_add_question_translate", false) &&
					 !activity.onBoardingVisible )
					activity.showOnBoardingTranslate();
			}				
			break;
		}
	}
}

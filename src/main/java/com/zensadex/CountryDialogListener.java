/*
 * Handles the buttons of AddQuestion's target country dialog. The positive button reads the
 * checked row of countryList. For the USA it may hand over to the states dialog; otherwise it sets
 * the country, clears the US state, relabels the target text and picks the target language and
 * translate toggle text. The neutral button resets the target to everyone in the saved language.
 */
package com.zensadex;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.oo.zensadex.model.Country;
import com.oo.zensadex.model.ItemList;

class CountryDialogListener implements DialogInterface.OnClickListener
{
	final AddQuestion activity;

	CountryDialogListener( AddQuestion activity ) {
		this.activity = activity;
	}

	public void onClick( DialogInterface dialog, int which )
	{
		// As in UsStateDialogListener, list taps only check a country; the buttons apply it.
		String savedLanguage = activity.prefs.getString("language", "en");
		switch( which ) {
		case DialogInterface.BUTTON_POSITIVE:
			// getCheckedItemPosition gives the checked row's index, which also indexes
			// countryList.
			ItemList item = (ItemList) activity.countryList.get( ((AlertDialog) dialog).getListView().getCheckedItemPosition() );
			// The USA goes on to its states, and UsStateDialogListener sets it and the labels. A user
			// with no US state of their own (none offered) asks the whole USA.
			if ( item.getKind().equals( "US" ) && activity.prefs.getString( "state_usa", "" ).length() > 0 ) {
				activity.showStatesDialog();
				break;
			}
			activity.targetCountry = new Country( item.getTitle(), item.getKind() );
			activity.targetUsState = null;
			activity.everyoneText.setText( activity.targetCountry.getName() );
			// When the country's language is the saved one, no translation is needed, so the
			// toggle only says translate_only.
			if ( activity.app.getCountryLanguage( activity.targetCountry.getCode() ).equals( savedLanguage )) {
				activity.translateToggle.setText( activity.getString( R.string.translate_only ));
				activity.targetLanguage = savedLanguage;
			}
			else {
				activity.targetLanguage = activity.app.getCountryLanguage( activity.targetCountry.getCode() );
				// The toggle text is the translate label followed by the language's name, both
				// read from the app.
				activity.translateToggle.setText(activity.getString(R.string.translate) +
										 activity.app.getLanguageForCode(activity.targetLanguage));
				// The translate on-boarding shows only if it wasn't shown this session, prefs
				// don't record it as seen and no other on-boarding is visible.
				if ( !activity.translateOnBoardingShown && !activity.prefs.getBoolean("on_boarding_add_question_translate", false) &&
					 !activity.onBoardingVisible )
					activity.showOnBoardingTranslate();
			}
			break;
		case DialogInterface.BUTTON_NEUTRAL: // everyone
			activity.targetCountry = null;
			activity.targetUsState = null;
			activity.everyoneText.setText( activity.getString( R.string.add_question_everyone ));
			activity.translateToggle.setText( activity.getString( R.string.translate_only ));
			activity.targetLanguage = savedLanguage;
			break;
		}
	}
}

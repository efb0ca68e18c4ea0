/*
 * Mutable static settings shared across the app: whether History is selecting, and the country and
 * US state codes always offered as question targets.
 */
package com.oo.zensadex.constants;

public class AppConstants {

	/** True while History is in selection (edit) mode. */
	public static boolean selectionMode = false;

	/** Country codes offered as question targets whatever the user's own country. */
	public static String[] alwaysOfferedCountries = { "US" };

	/** US state codes offered as question targets whatever the user's own state. */
	public static String[] alwaysOfferedUsStates = {};
}

/*
 * Holds an immutable user profile, built from server JSON by userFromJson or from prefs by
 * getCurrentUser. Several getters are second names for one field: getId for phpId, getCountry for
 * state, getBirthYear for year and getGender for sex.
 */
package com.oo.zensadex.model;

/**
 * A user's public profile, as copied into the user_* columns of each question and answer.
 */
public class UserProfile {
	/**
	 * The server id (JSON php_id); 0 when getCurrentUser finds no user_id in prefs.
	 */
	private int phpId;
	private String mccmncState;
	private String state;
	private String stateUsa;
	private String language;
	private int year;
	private String createdDate;
	private String username;
	private int sex;
	/**
	 * Comma-separated accessory codes; buildBadgeDrawable layers them over the avatar.
	 */
	private String accessoriesOn;
	/**
	 * getGStar shows it as text, and getRatingStars turns it into star images.
	 */
	private int rating;

	public UserProfile(int phpId, String mccmncState, String state, String stateUsa, String language, int year,
			String createdDate, String username, int sex, String accessoriesOn, int rating) {
		this.phpId = phpId;
		this.mccmncState = mccmncState;
		this.state = state;
		this.stateUsa = stateUsa;
		this.language = language;
		this.year = year;
		this.createdDate = createdDate;
		this.username = username;
		this.sex = sex;
		this.accessoriesOn = accessoriesOn;
		this.rating = rating;
	}

	public int getPhpId() { return phpId; }

	public int getId() { return phpId; }

	public String getMccmncState() { return mccmncState; }

	public String getState() { return state; }

	public String getCountry() { return state; }

	public String getStateUsa() { return stateUsa; }

	public String getLanguage() { return language; }

	public int getYear() { return year; }

	public int getBirthYear() { return year; }

	public String getCreatedDate() { return createdDate; }

	public String getUsername() { return username; }

	public int getSex() { return sex; }

	public int getGender() { return sex; }

	public String getAccessoriesOn() { return accessoriesOn; }

	public int getRating() { return rating; }

	/** The rating as the text shown on a row's star button. */
	public String getGStar() { return String.valueOf(rating); }
}

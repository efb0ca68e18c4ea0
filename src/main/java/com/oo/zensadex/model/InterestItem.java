/*
 * An immutable topic entry; its code is what prefs "interests" lists and what isQuestionForUser
 * matches against a question's interest, with "ge" passing for everyone.
 */
package com.oo.zensadex.model;

/**
 * A topic of interest: its name, its icon (0 for none) and its code, such as "fo" for food.
 */
public class InterestItem {
	private String name;
	private int iconResId;
	private String code;

	public InterestItem(String name, int iconResId, String code) {
		this.name = name;
		this.iconResId = iconResId;
		this.code = code;
	}

	public String getName() { return name; }

	public int getIconResId() { return iconResId; }

	public String getCode() { return code; }
}

/*
 * A drawer title paired with its icon resource id; neither changes after construction.
 */
package com.oo.zensadex.model;

/**
 * A navigation drawer entry: its title and its icon.
 */
public class DrawerItem {
	private String title;
	private int iconResId;

	public DrawerItem(String title, int iconResId) {
		this.title = title;
		this.iconResId = iconResId;
	}

	public String getTitle() { return title; }

	public int getIconResId() { return iconResId; }
}

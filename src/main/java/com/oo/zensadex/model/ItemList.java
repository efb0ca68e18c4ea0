/*
 * An immutable country entry whose mobile country codes are kept as a fixed-size list.
 */
package com.oo.zensadex.model;

import java.util.Arrays;
import java.util.List;

/**
 * A country: its title, its code (kind), its language code (key) and the mobile country codes
 * that belong to it.
 */
public class ItemList {
	private String title;
	private String kind;
	private String key;
	private List numbers;

	public ItemList(String title, String kind, String key, String... numbers) {
		this.title = title;
		this.kind = kind;
		this.key = key;
		this.numbers = Arrays.asList(numbers);
	}

	public String getTitle() { return title; }

	public String getKind() { return kind; }

	public String getKey() { return key; }

	/**
	 * Exact, case-sensitive match against the codes given at construction, with no trimming.
	 */
	public boolean containsItem(String number) {
		return numbers.contains(number);
	}
}

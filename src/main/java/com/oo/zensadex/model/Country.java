/*
 * A name paired with a code, used for places such as US states; both are fixed once built.
 */
package com.oo.zensadex.model;

/**
 * A named place with its code, such as a US state ("Alabama", "AL").
 */
public class Country {
	private String name;
	private String code;

	public Country(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() { return name; }

	public String getCode() { return code; }
}

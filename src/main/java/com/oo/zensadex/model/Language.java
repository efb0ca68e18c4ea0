/*
 * A display name paired with its language code; both are fixed once built.
 */
package com.oo.zensadex.model;

/**
 * A language name with its ISO code, such as ("English", "en").
 */
public class Language {
	private String name;
	private String code;

	public Language(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() { return name; }

	public String getCode() { return code; }
}

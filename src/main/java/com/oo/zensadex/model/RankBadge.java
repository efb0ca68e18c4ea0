/*
 * An immutable shop product; buildBadgeDrawable picks its big or small drawable by size and draws
 * codes starting with "d" beneath the figure.
 */
package com.oo.zensadex.model;

/**
 * A shop product (avatar accessory): its code, its drawables in three sizes and its price in
 * score points.
 */
public class RankBadge {
	private String code;
	private int image;
	private int big;
	private int small;
	private int price;

	public RankBadge(String code, int image, int big, int small, int price) {
		this.code = code;
		this.image = image;
		this.big = big;
		this.small = small;
		this.price = price;
	}

	public String getCode() { return code; }

	public int getImageResId() { return image; }

	public int getBig() { return big; }

	public int getSmall() { return small; }

	public int getPrice() { return price; }
}

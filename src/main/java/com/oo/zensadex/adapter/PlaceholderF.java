/*
 * Declares an empty package-private class, with no fields or methods.
 */
package com.oo.zensadex.adapter;

class PlaceholderF {
	
}

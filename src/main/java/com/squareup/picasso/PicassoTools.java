/*
 * Lets code outside Picasso's package empty a Picasso instance's memory cache.
 */
package com.squareup.picasso;

/**
 * Reaches Picasso's memory cache, which only its own package sees.
 */
public final class PicassoTools {
	public static void clearCache(Picasso picasso) {
		picasso.cache.clear();
	}
}

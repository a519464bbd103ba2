package com.google.ads;

/**
 * Stand-in for the AdMob ad service's banner sizes, which are not part of this project.
 */
public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}

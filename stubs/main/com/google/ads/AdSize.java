// Stand-in for the ad SDK (com.google.ads), which is not served in the form the game calls: banner sizes.
package com.google.ads;

public final class AdSize {
	/** The standard banner, 320 x 50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

// Stand-in for the ad SDK's AdSize: the two sizes this app asks for, in dp. A width of -1 is the
// full width offered.
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * A real SMART_BANNER's height depends on the screen; here it is always 50.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

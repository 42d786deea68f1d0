/*
 * Holds the activity reference for the banner view's ad listener.
 */
package com.telneza.SoccerStealers;

import com.google.ads.AdListener;

final class BannerAdListener implements AdListener 
{
	final SoccerStealerActivity activity;
	BannerAdListener(SoccerStealerActivity activity)
	{
		this.activity = activity;
	}
}

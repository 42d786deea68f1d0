/*
 * Posted to the UI thread so that showAd creates or reveals the banner on the given activity.
 */
package com.telneza.SoccerStealers;

final class ShowAdRunnable implements Runnable 
{
	ShowAdRunnable(SoccerStealerActivity activity, int x, int y)
	{
		this.activity = activity;
		
		this.x = x;
		this.y = y;
	}
	
	int x,y;
	SoccerStealerActivity activity = null;
	@Override
	public final void run() 
	{
		activity.showAd();
	}
}

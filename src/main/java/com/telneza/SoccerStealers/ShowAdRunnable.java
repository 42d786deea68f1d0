package com.telneza.SoccerStealers;

final class ShowAdRunnable implements Runnable 
{
	ShowAdRunnable(SoccerStealerActivity activity, int w, int h)
	{
		this.activity = activity;
		
		this.x = w;
		this.y = h;
	}
	
	int x,y;
	SoccerStealerActivity activity = null;
	@Override
	public final void run() 
	{
		activity.showAd();
	}
}

/*
 * Posted to the UI thread to hide the static instance's banner.
 */
package com.telneza.SoccerStealers;

final class HideAdRunnable implements Runnable 
{
    @Override
    public final void run() 
    {
        SoccerStealerActivity.instance2.hideAd();
    }
}

package com.telneza.SoccerStealers;

/**
 * The game's banner listener type, over the ad SDK's listener.
 */
interface AdListener extends com.google.ads.AdListener 
{
}

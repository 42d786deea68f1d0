// Stand-in for the ad SDK (com.google.ads): the banner listener type. The stand-in calls no listener.
package com.google.ads;

public interface AdListener {
}

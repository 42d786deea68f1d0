// Stand-in for the ad SDK (com.google.ads): an ad request, which here asks nothing of any server.
package com.google.ads;

public class AdRequest {
}

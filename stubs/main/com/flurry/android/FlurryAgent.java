// Stand-in for the Flurry analytics SDK, which is not served in the form the game calls: it sends nothing and
// logs each call under the tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	/** Logs an event. */
	public static void logEvent(String event) {
		Log.i(TAG, "event " + event);
	}
}

// Stand-in for the ad SDK (com.google.ads): a banner that shows a plain solid placeholder of the banner's size
// once loaded, fetches nothing and logs what it is asked under the tag "AdView".
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String TAG = "AdView";
	private final AdSize size;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		this.size = size;
		Log.i(TAG, "created for " + publisherId);
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
		Log.i(TAG, "loadAd");
	}

	/** The stand-in has no ad events, so it calls no listener. */
	public void setAdListener(AdListener listener) {
	}

	/** Destroys the banner: it shows nothing more. */
	public void destroy() {
		setBackgroundColor(Color.TRANSPARENT);
		Log.i(TAG, "destroyed");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(size.width * density), Math.round(size.height * density));
	}
}

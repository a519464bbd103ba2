package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the AdMob ad service's banner view, which is not part of this project: it asks no
 * server and serves no ad, so it keeps no size, as a banner does until its ad is loaded.
 */
public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}

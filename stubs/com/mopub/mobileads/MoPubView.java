package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the MoPub ad SDK's banner view, which is not served as a jar: it keeps its ad unit
 * id and logs each load request and its destruction. It fetches and shows no ad.
 */
public class MoPubView extends View {
	private String adUnitId;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void loadAd() {
		Log.i("MoPub", "banner requested: " + adUnitId);
	}

	/**
	 * Unlike the real view, destroy here frees no resources and only logs.
	 */
	public void destroy() {
		Log.i("MoPub", "banner destroyed: " + adUnitId);
	}
}

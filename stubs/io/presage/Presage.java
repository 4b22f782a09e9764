package io.presage;

import android.util.Log;

/**
 * Stand-in for the Presage ad SDK, which is not served: it logs each interstitial request and
 * shows no ad.
 */
public class Presage {
	private static final Presage instance = new Presage();

	public static Presage getInstance() {
		return instance;
	}

	public void adToServe(String type) {
		Log.i("Presage", "ad requested: " + type);
	}
}

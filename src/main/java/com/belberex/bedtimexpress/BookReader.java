/*
 * Launcher activity: on creation it publishes itself in MyApp.bookReader, takes the shared
 * analytics tracker and at once opens BookTip, and later it serves interstitial requests made
 * through that static field.
 */
package com.belberex.bedtimexpress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import io.presage.Presage;

public class BookReader extends Activity {
	public GoogleAnalyticsTracker tracker;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.bookReader = this;
		tracker = GoogleAnalyticsTracker.getInstance();
		startActivity(new Intent(this, BookTip.class));
	}
	
	public void showPresageInterstitial() {
		Presage.getInstance().adToServe("interstitial");
	}
}

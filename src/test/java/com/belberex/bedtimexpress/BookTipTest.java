/*
 * Checks BookTip's screen as started through AppStart.launch: its banner and layout sizes for
 * phone and tablet screens, the delayed page load, the web client's spinner and store-link
 * handling, the back button, and what it asks of the ad stubs and of BookReader when it is
 * destroyed. Each test gets a fresh launch in start, so MyApp.bookReader is always the reader of
 * the current launch.
 */
package com.belberex.bedtimexpress;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BookTipTest {
	private ActivityController<BookTip> controller;
	private BookTip tip;
	private WebView web;

	@Before
	public void start() throws Exception {
		controller = AppStart.launch();
		tip = controller.get();
		web = tip.findViewById(tip.getID("webview"));
	}

	@Test
	public void launcherRegistersReaderAndOpensBookTip() {
		assertNotNull(MyApp.bookReader.tracker);
		assertEquals(BookTip.class.getName(), tip.getIntent().getComponent().getClassName());
	}

	@Test
	public void phoneScreenGetsPhoneBannerThenLoadsPageAfter200ms() {
		// default screen: 320x470 px at 160 dpi, about 3.6 inches
		assertTrue(BookTip.getScreenInches(tip) < 6.6);
		assertTrue((tip.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// On a screen under 6.6 inches the phone ad unit is used.
		assertEquals("YOUR_PHONE_AD_UNIT_ID", AppStart.banner(tip).getAdUnitId());
		assertEquals(50, AppStart.banner(tip).getLayoutParams().height);
		// The frame gets what the banner leaves: 470 px screen height minus the 50 px banner is
		// 420.
		assertEquals(420, tip.findViewById(tip.getID("frame")).getLayoutParams().height);
		assertEquals("/InitApp/Bookshelf/BookPages/Bedtime Stories/BookRecomend",
				MyApp.bookReader.tracker.pageViews.get(MyApp.bookReader.tracker.pageViews.size() - 1));
		// No page is loaded yet; the load is posted with a delay and only runs once the looper
		// passes 200 ms.
		assertNull(shadowOf(web).getLastLoadedUrl());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// The web view takes the frame's size, 320 by 420 px.
		assertEquals(320, web.getLayoutParams().width);
		assertEquals(420, web.getLayoutParams().height);
		assertEquals("http://localhost/booktip/com.belberex.bedtimexpress.en.h38_320.0.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-xhdpi")
	public void tabletScreenGetsTabletBanner() {
		assertEquals("YOUR_TABLET_AD_UNIT_ID", AppStart.banner(tip).getAdUnitId());
		assertEquals(180, AppStart.banner(tip).getLayoutParams().height);
	}

	@Test
	public void screenInchesComeFromMetricsAndAreZeroOnFailure() {
		// 320 px / 160 dpi = 2 inches wide, 470 px / 160 dpi = 2.9375 inches high; sqrt(4 + 8.629)
		// is about 3.55 inches diagonal.
		assertEquals(Math.sqrt(2 * 2 + 2.9375 * 2.9375), BookTip.getScreenInches(tip), 0.01);
		// A null activity makes the metric lookup fail, and the method returns 0 instead of
		// throwing.
		assertEquals(0, BookTip.getScreenInches(null), 0);
	}

	@Test
	public void spinnerShowsWhilePageLoads() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		View spinner = tip.findViewById(tip.getID("view_loading"));
		client.onPageStarted(web, "http://localhost/", null);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		client.onPageFinished(web, "http://localhost/");
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void storeLinksOpenTheStoreAndOtherLinksStay() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A market: link is handled by the screen itself: it returns true and starts an
		// ACTION_VIEW intent with the same URI.
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=x"));
		Intent store = shadowOf(tip).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=x", store.getDataString());
		assertFalse(client.shouldOverrideUrlLoading(web, "http://localhost/book"));
		// Other links and a null URL return false, so the web view loads them and no activity is
		// started.
		assertFalse(client.shouldOverrideUrlLoading(web, (String) null));
		assertNull(shadowOf(tip).getNextStartedActivity());
		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException; the client still returns true, so that failure is caught.
		shadowOf(tip.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=x"));
	}

	@Test
	public void backClosesTheScreen() {
		tip.findViewById(tip.getID("preview_back")).performClick();
		assertTrue(tip.isFinishing());
	}

	@Test
	public void leavingDestroysTheBannerAndAsksTheReaderForItsInterstitial() throws Exception {
		controller.pause().stop().destroy();
		// Index 1 because the first MoPub log is the load request made when the banner was set up.
		assertEquals("banner destroyed: YOUR_PHONE_AD_UNIT_ID", ShadowLog.getLogsForTag("MoPub").get(1).msg);
		assertEquals(1, ShadowLog.getLogsForTag("Presage").size());
		ActivityController<BookTip> other = AppStart.launch();
		// launch sets bookReader again, so it is cleared after launching; destroying this screen
		// must then log no second Presage request.
		MyApp.bookReader = null;
		other.pause().stop().destroy();
		assertEquals(1, ShadowLog.getLogsForTag("Presage").size());
	}
}

/*
 * Drives the app's launch under Robolectric and prints what the recommendation screen ends up
 * with. launch resolves the launcher from the manifest, runs it so it records the intent it
 * starts, then builds BookTip from that intent; BookTipTest and TopExceptionHandlerTest reuse
 * launch and banner, so their start state comes from here.
 */
package com.belberex.bedtimexpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start: does the host's part under Robolectric as Android would and prints what the
 * recommendation screen shows. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/** Starts the manifest's launcher activity and the activity it opens. */
	@SuppressWarnings("unchecked")
	public static ActivityController<BookTip> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent is null when the manifest declares no launcher activity, which fails
		// here with a NullPointerException.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup runs create, start and resume, so BookReader sets MyApp.bookReader and asks to
		// start BookTip; Robolectric records that request instead of starting it.
		Activity reader = Robolectric.buildActivity(launcher, launch).setup().get();
		// This takes the recorded intent, so BookTip is built with exactly the intent BookReader
		// made.
		Intent opened = shadowOf(reader).getNextStartedActivity();
		return Robolectric.buildActivity(BookTip.class, opened).setup();
	}

	/** The banner that the screen put into its ad container. */
	public static MoPubView banner(BookTip tip) {
		// Assumes the banner is the first child of the adContainer view; any other child there
		// gives a ClassCastException.
		return (MoPubView) ((ViewGroup) tip.findViewById(tip.getID("adContainer"))).getChildAt(0);
	}

	@Test
	public void start() throws Exception {
		BookTip tip = launch().get();
		// Advances the main looper by 200 ms so the delayed page load runs; before that the web
		// view has loaded no URL.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		MoPubView banner = banner(tip);
		WebView web = tip.findViewById(tip.getID("webview"));
		System.out.println("Banner: " + banner.getAdUnitId() + ", " + banner.getLayoutParams().height + " px high");
		// pageViews is readable because the tracker class in use records every page view in a
		// list.
		System.out.println("Page view: " + MyApp.bookReader.tracker.pageViews);
		System.out.println("Loaded: " + shadowOf(web).getLastLoadedUrl());
	}
}

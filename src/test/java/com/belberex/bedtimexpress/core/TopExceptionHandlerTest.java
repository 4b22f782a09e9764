/*
 * Checks TopExceptionHandler through the app's default handler: a crash is mailed as a report and
 * still passed to the handler that was default before the app started. Each test launches the app,
 * installs a recording handler as that earlier default and reruns MyApp.onCreate, so the app's
 * handler wraps it.
 */
package com.belberex.bedtimexpress.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.belberex.bedtimexpress.AppStart;
import com.belberex.bedtimexpress.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopExceptionHandlerTest {
	private Throwable passedOn;

	@Before
	public void start() throws Exception {
		// Launching first makes MyApp.bookReader exist, which the carrier test uses.
		AppStart.launch();
		// the handler that was default before the app started
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn = e);
		// Rerunning onCreate installs a new TopExceptionHandler on top of the recording handler
		// set just above, so that this order matters.
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** Crashes the app and returns the mailed report's text, or null when nothing was mailed. */
	private String crash(Throwable e) {
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		// Every crash must reach the earlier handler, whether or not a mail went out.
		assertSame(e, passedOn);
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (mail == null) return null;
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Bedtime Stories", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		return mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
	}

	@Test
	public void crashMailsReportAndPassesItOn() {
		String report = crash(new RuntimeException("boom", new IllegalStateException("root")));
		assertTrue(report.contains("APP NAME: Bedtime Stories"));
		assertTrue(report.contains("java.lang.RuntimeException: boom"));
		// The cause is written after a "Cause ---------" line and a blank line.
		assertTrue(report.contains("Cause ---------\n\njava.lang.IllegalStateException: root"));
	}

	@Test
	public void nothingIsMailedUnlessUseMailIsOne() {
		// Any value but 1 turns mailing off; 2 is one such value.
		MyApp.useMail = 2;
		assertNull(crash(new RuntimeException("boom")));
	}

	@Test
	public void crashBeforeTheReaderExistsOrWithNoMailAppIsStillPassedOn() {
		// A null bookReader still yields a mailed report.
		MyApp.bookReader = null;
		assertTrue(crash(new RuntimeException("early")).contains("java.lang.RuntimeException: early"));
		// From here startActivity finds no mail app and throws ActivityNotFoundException, which
		// sendMail swallows, so nothing is recorded but the crash is still passed on.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(crash(new RuntimeException("no mail app")));
	}

	@Test
	public void carrierCodeSplitsIntoMccAndMnc() {
		// The telephony feature is switched on before the operator code is set.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		TelephonyManager tel = (TelephonyManager) MyApp.bookReader.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tel).setNetworkOperator("12345");
		// The operator code is split after three digits: "12345" gives MCC 123 and MNC 45, while
		// "310" gives MCC 310 and an empty MNC.
		assertTrue(crash(new RuntimeException()).contains("MCC: 123\nMNC: 45\n"));
		shadowOf(tel).setNetworkOperator("310");
		assertTrue(crash(new RuntimeException()).contains("MCC: 310\nMNC: \n"));
	}
}

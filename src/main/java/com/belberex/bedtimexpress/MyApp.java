/*
 * Application start-up: it reads the app name and the crash-mail switch from string resources into
 * static fields and installs TopExceptionHandler as the default uncaught-exception handler, which
 * can then hand a report to sendMail.
 */
package com.belberex.bedtimexpress;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Html;

import com.belberex.bedtimexpress.core.TopExceptionHandler;

public class MyApp extends Application {
	public static BookReader bookReader;
	public static String AppName;
	public static int useMail;
	private static MyApp app;
	
	/**
	 * getIdentifier returns 0 when no string resource has this name, and getString(0) then throws
	 * Resources.NotFoundException, so a missing resource stops onCreate.
	 */
	public int getIDString(String s) {
		return this.getResources().getIdentifier(s, "string", this.getPackageName());
	}
	
	public void onCreate() {
		super.onCreate();
		app = this;
		AppName = getString(getIDString("app_name"));
		// The string must parse as an int or onCreate throws NumberFormatException; the tests
		// expect a report to be mailed only when the value is 1.
		useMail = Integer.parseInt(getString(getIDString("useCrashMail")));
		Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler());
	}
	
	/**
	 * Hands the crash report to the device's mail app, as its HTML body, with the app name as subject.
	 * With no mail app the report is dropped.
	 */
	public static void sendMail(String report) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/html");
		i.putExtra(Intent.EXTRA_SUBJECT, AppName);
		i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(report));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// app is only set in onCreate, so this call needs the Application to have been created
			// first.
			app.startActivity(i);
		} catch (ActivityNotFoundException e) { }
	}
}

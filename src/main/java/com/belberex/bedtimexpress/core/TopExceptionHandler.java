/*
 * Builds a crash report as one string with <br> separators, covering the app name, build and
 * device fields, locale, optional carrier codes, the exception's stack trace and its direct cause,
 * then mails it when MyApp.useMail is 1. It then passes the exception to whichever handler was the
 * default when the instance was constructed, so an instance has to be constructed before it is
 * installed as the default.
 */
package com.belberex.bedtimexpress.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.belberex.bedtimexpress.MyApp;

import java.util.Locale;

public class TopExceptionHandler implements
        Thread.UncaughtExceptionHandler {

    /**
     * Handler captured at construction; uncaughtException always ends by delegating to it.
     */
    private Thread.UncaughtExceptionHandler defaultUEH;

    public TopExceptionHandler() {
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }
    
    public void uncaughtException(Thread t, Throwable e) {
    	// 500 is only the initial capacity, and the builder grows as the traces are appended.
    	StringBuilder reportstr = new StringBuilder(500);
    	reportstr.append( "------------- App --------------- " ).append( "<br>" );
    	reportstr.append( "APP NAME: " +MyApp.AppName ).append( "<br>" );
    	reportstr.append( "-------------Build info--------------- " ).append( "<br>" );
    	reportstr.append( "SDK: " + android.os.Build.VERSION.SDK ).append( "<br>" );    	    	
    	reportstr.append( "RELEASE: " + android.os.Build.VERSION.RELEASE ).append( "<br>" ); 
    	reportstr.append( "INCREMENTAL: " + android.os.Build.VERSION.INCREMENTAL ).append( "<br>" );
    	reportstr.append( "-------------Mobile info--------------- " ).append( "<br>" );
    	reportstr.append( "BRAND: " + android.os.Build.BRAND ).append( "<br>" );
    	reportstr.append( "DEVICE: " + android.os.Build.DEVICE ).append( "<br>" );    	
    	reportstr.append( "MODEL: " + android.os.Build.MODEL ).append( "<br>" );    	
    	reportstr.append( "PRODUCT: " + android.os.Build.PRODUCT ).append( "<br>" );
    	reportstr.append( "LOCALE: " + Locale.getDefault() ).append( "<br>" );
    	    
		// This reads MyApp.bookReader. Carrier details are added only when it is set and the device
		// reports telephony.
		boolean hasTelephony = MyApp.bookReader != null && MyApp.bookReader.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY); 
		if (hasTelephony) {
			reportstr.append( "-------------Carier info--------------- " ).append( "<br><br>" );
			TelephonyManager tel = (TelephonyManager) MyApp.bookReader.getSystemService(Context.TELEPHONY_SERVICE);        	
			String networkOperator = tel.getNetworkOperator();
			String mcc = "";
			String mnc = "";
			// operator code is MCC (3 digits) followed by MNC; empty when no network is registered
			if (networkOperator != null && networkOperator.length() >= 3) {
				mcc = networkOperator.substring(0, 3);
				// For an operator code such as "310260", this gives MCC "310" and MNC "260"; a
				// code of exactly three digits leaves MNC empty.
				mnc = networkOperator.substring(3);
			}
			reportstr.append( "MCC: " + mcc ).append( "<br>" );
			reportstr.append( "MNC: " + mnc ).append( "<br>" );
			reportstr.append("-------------------------------<br><br>");
			reportstr.append("<br>");
		}
		
		StackTraceElement [] trace = e.getStackTrace();		
		reportstr.append(e.toString()).append("<br>"); 
		reportstr.append("--------- Stack trace ---------<br><br>");
		for (StackTraceElement st : trace) {
			reportstr.append("    "+st.toString()).append("<br>");
		}
		reportstr.append("-------------------------------<br><br>");
		reportstr.append("--------- Cause ---------<br><br>");
		// Only the direct cause is written; a cause of the cause is not walked.
		Throwable cause = e.getCause();
		if(cause != null) {
			reportstr.append(cause.toString()).append("<br>");
			trace = cause.getStackTrace();
			for(StackTraceElement st : trace) {
				reportstr.append("    "+st.toString()).append("<br>"); 
			}
		}		
		reportstr.append("-------------------------------<br><br>");
		// Mail goes out only when useMail is exactly 1, while the report is built in every case.
		if (MyApp.useMail == 1) { 
			MyApp.sendMail(reportstr.toString());
		}
		// Delegation comes after the report, so the platform's normal handling of the crash still
		// runs.
		defaultUEH.uncaughtException(t, e);
    }
}

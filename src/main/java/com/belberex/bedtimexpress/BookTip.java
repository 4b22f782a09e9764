/*
 * Shows a full-screen recommendation page. A banner sized by the screen diagonal goes into
 * adContainer, the frame beneath it gets the remaining height, and a WebView loads a URL built
 * from the package name and the screen width in dp. onCreate stores the screen size and subtracts
 * the banner height, and a delayed task later reads those fields to size the WebView. Leaving the
 * screen destroys the banner and asks the shared reader to show an interstitial.
 */
package com.belberex.bedtimexpress;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mopub.mobileads.MoPubView;

public class BookTip  extends Activity {
	private int screenWidth;
	private int screenHeight; 
	private MoPubView moPubView;
	private ProgressBar prog;
	
	/**
	 * These four helpers resolve resources by name at runtime; getIdentifier returns 0 when no
	 * match exists, so a missing name yields 0 rather than an exception.
	 */
	public int getIDDrawable(String s) {
		return this.getResources().getIdentifier(s, "drawable", this.getPackageName());
	}
	
	public int getIDString(String s) {
		return this.getResources().getIdentifier(s, "string", this.getPackageName());
	}
	
	public int getID(String s) {
		return this.getResources().getIdentifier(s, "id", this.getPackageName());
	}
	
    public int getIDLayout(String s) {
		return this.getResources().getIdentifier(s, "layout", this.getPackageName());
	}
    
    /**
     * The diagonal is the hypotenuse of width/xdpi and height/ydpi, so 1080x1920 px at 420 dpi
     * gives about 2.57 and 4.57 in, roughly 5.2 in overall. Any failure returns 0, which lands in
     * the phone branch of onCreate.
     */
    static public double getScreenInches(Context context){    	
    	try {
    		DisplayMetrics dm = context.getResources().getDisplayMetrics();
    		float x = dm.widthPixels/dm.xdpi;
    		float y = dm.heightPixels/dm.ydpi;    
    		return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    	} catch(Throwable t) { }
		return 0;    	
    }
    
    /**
     * On leaving, the banner is destroyed and the shared reader is asked to show its interstitial.
     * The latter is skipped when no reader exists.
     */
    protected void onDestroy() {
       moPubView.destroy();
       super.onDestroy();
       if (MyApp.bookReader != null) {
			MyApp.bookReader.showPresageInterstitial();
       }
    }
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		setContentView(this.getIDLayout("booktip"));
		prog = (ProgressBar) this.findViewById(this.getID("view_loading"));
        Display display = getWindowManager().getDefaultDisplay();
      
        // getSize exists from API 13 on, so older releases fall back to the deprecated getWidth
        // and getHeight.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
          screenHeight = display.getHeight();
          screenWidth = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size); 
            screenHeight = size.y; // device height
            screenWidth  = size.x; // device width
        }           
        moPubView = new MoPubView(this);
        int height;
        // Diagonals of 6.6 in and up get the 90 dp banner and smaller ones the 50 dp banner;
        // applyDimension converts dp to pixels, so 50 dp at density 2.0 is 100 px.
        if (getScreenInches(this) >= 6.6) {
			 moPubView.setAdUnitId("YOUR_TABLET_AD_UNIT_ID"); // Enter your Ad Unit ID from www.mopub.com
			 height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
		} else {
			 moPubView.setAdUnitId("YOUR_PHONE_AD_UNIT_ID"); // Enter your Ad Unit ID from www.mopub.com
			 height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		}        
        moPubView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
        moPubView.loadAd();          
        LinearLayout adContainer = (LinearLayout)findViewById(getID("adContainer"));
        adContainer.addView(moPubView);
        // From here on, screenHeight holds the space left under the banner, and both the frame and
        // the WebView are sized to it.
        screenHeight -= height;
        FrameLayout fl = (FrameLayout) findViewById(this.getID("frame"));
        ViewGroup.LayoutParams pars = fl.getLayoutParams();
        pars.height = screenHeight;
        fl.setLayoutParams(pars);
        // The tracked path ends with the app_name string followed by /BookRecomend, and this line
        // needs MyApp.bookReader to be set.
        MyApp.bookReader.tracker.trackPageView("/InitApp/Bookshelf/BookPages/"+getResources().getString(getIDString("app_name"))+"/BookRecomend");	
        ImageView b = (ImageView) this.findViewById(this.getID("preview_back"));       
 		b.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				BookTip.this.finish();
 			}
 		}); 		        
 		final WebView webview = (WebView) findViewById(this.getID("webview"));
 		webview.getSettings().setDomStorageEnabled(true);
 		webview.getSettings().setJavaScriptEnabled(true);
 		webview.getSettings().setBuiltInZoomControls(false);
 		webview.getSettings().setSupportZoom(false); 		
 		
 		WebViewClient viewClient = new WebViewClient() {
 			
 			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
 				
 			}
 			
 			@Override
 			public boolean shouldOverrideUrlLoading(WebView view, String url){
 				boolean result = false;
 				if (null != url && url.startsWith("market://")) {
 					Intent i = new Intent(Intent.ACTION_VIEW);
 					i.setData(Uri.parse(url));
 					try {
 						startActivity(i);
 					} catch (ActivityNotFoundException ex) { }
 					result = true; //preventing this webview
 				}
 				return result;
 			}
 			
 			@Override
 	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
 				prog.setVisibility(View.VISIBLE);
 				super.onPageStarted(view, url, favicon);
 			}
 			
 			@Override
 			public void onPageFinished(WebView view, String url) {
 				prog.setVisibility(View.GONE);
 				super.onPageFinished(view, url);
 			}
 		};
 		
 		webview.setWebViewClient(viewClient);
 		// A transparent background lets the layout behind show through. It is set again after
 		// loadUrl.
 		webview.setBackgroundColor(Color.TRANSPARENT);
 		
		// Runs 200 ms later on a Handler bound to the UI thread, reading the screenWidth and
		// screenHeight stored above to resize the WebView before loading.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				ViewGroup.LayoutParams par = webview.getLayoutParams();
				par.width = screenWidth;
				par.height = screenHeight;
				webview.setLayoutParams(par);
				String str = getResources().getString(getIDString("webViewUrl")); 
				// The argument is the package name, an underscore and the width in dp as a float,
				// e.g. 1080 px at density 3.0 adds "_360.0"; the webViewUrl string serves as the
				// format.
				String toLoad = String.format(str, getPackageName()+"_"+screenWidth/getResources().getDisplayMetrics().density);
				Log.d("SIZE","URL:"+toLoad);
				webview.loadUrl(toLoad);
				webview.setBackgroundColor(Color.TRANSPARENT);
			}
		}, 200);
	}
}

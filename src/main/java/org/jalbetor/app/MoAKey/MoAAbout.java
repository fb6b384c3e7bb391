/*
 * Shows a bundled help page in a WebView, choosing the phone or tablet page from
 * MoAConfig.CURRNET_DIVICE and the Korean or English page from the default locale.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.util.Locale;

public class MoAAbout extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moa_about);
		
		setTitle(getResources().getString(R.string.s_about));
		
		
		WebView aboutview = (WebView) findViewById(R.id.about_webview);
		
		DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if(MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE)
		{
			// Only the exact locale string "ko_KR" gets the Korean page; plain "ko" or a locale
			// with extra parts gets English.
			if(Locale.getDefault().toString().equals("ko_KR")){
				aboutview.loadUrl(MoAConfig.HELP_LOCAL_URL_PHONE);
			}else{
				aboutview.loadUrl(MoAConfig.HELP_LOCAL_URL_PHONE_EN);
			}
		}
		else
		{
			if(Locale.getDefault().toString().equals("ko_KR")){
				aboutview.loadUrl(MoAConfig.HELP_LOCAL_URL_TABLET);
			}else{
				aboutview.loadUrl(MoAConfig.HELP_LOCAL_URL_TABLET_EN);
			}
		}
	}
	
	
}

/*
 * Shows a help page in a full-window WebView with a title-bar progress spinner while pages load.
 * When the "returntosetting" extra is absent or true, pressing back also brings the options screen
 * to the front.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @file MoASmartFilterAbout.java
 * @brief 스마트 필터 도움말 액티비티 코드 파일입니다.
 *
 * 스마트 필터 도움말 액티비티입니다. 
 * 외부웹서버에서 도움말페이지를 받아와 웹뷰로 출력합니다. <br>
 *
 */
public class MoASmartFilterAbout extends Activity {
	private WebView wv = null;
	private boolean mReturnToSetting = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTitle(getResources().getString(R.string.s_about));
		wv = new WebView(this);
		
		// 디스플레이 기기 파악을 위해 Metrics를 받아옵니다.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		wv.getSettings().setJavaScriptEnabled(true); // enable javascript
		wv.setWebViewClient(new WebViewClient() {
			// Loads clicked links in this same view instead of handing them to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The spinner is turned on at each page start and off in onPageFinished.
				setProgressBarIndeterminateVisibility(true);
				setProgressBarVisibility(true);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setProgressBarIndeterminateVisibility(false);
				setProgressBarVisibility(false);
			}
			
		});


		wv.loadUrl("http://www.help-site.example/smartfilter_help.html" );
		setContentView(wv);
		
		Intent temp_intent = getIntent();
		if (temp_intent != null) {
			Bundle extras = temp_intent.getExtras();

			if (extras != null) {				
				// Defaults to true when the extra is missing.
				mReturnToSetting = extras.getBoolean("returntosetting", true);
			}
		}
	}
	
	protected void onDestroy() {
		if (wv != null) {
			// Destroying the WebView releases its resources together with the activity.
			wv.destroy();
		}
		super.onDestroy();
	}

	public void onBackPressed() {
		if( mReturnToSetting ) {
			Intent new_int = new Intent();
			new_int.setClass(this, org.jalbetor.app.MoAKey.MoAOption.class);
			// CLEAR_TOP brings an existing options screen forward by clearing activities above it;
			// super then finishes this screen.
			new_int.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(new_int);
		}
		super.onBackPressed();
	}
}

package org.jalbetor.app.MoAKey.trainer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jalbetor.app.MoAKey.MoAConfig;

// Ranking of uploaded test scores, shown from the trainer web page.
public class WebActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(MoAConfig.TRAINER_URL);
	}
}

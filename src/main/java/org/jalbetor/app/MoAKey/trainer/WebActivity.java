/*
 * Shows the page at MoAConfig.TRAINER_URL in a WebView.
 */
package org.jalbetor.app.MoAKey.trainer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.R;

// Ranking of uploaded test scores, shown from the trainer web page.
public class WebActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainer_web);

		WebView webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps pages the user follows inside this WebView instead of
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(MoAConfig.TRAINER_URL);
	}
}

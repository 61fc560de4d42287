package com.ixdazo.stcharge;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixdazo.stcharge.entity.News;

/**
 * Shows the title of the "news" extra and loads its website.
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		// Callers must put a News under "news". Without it, the next line throws.
		News news = (News) getIntent().getSerializableExtra("news");
		((TextView) findViewById(R.id.web_title_text_view)).setText(news.getNewsTitle());
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		// Loads the News website as given, with no check on it.
		webView.loadUrl(news.getWebsite());
	}

}

/*
 * Shows a screen with a web view that loads one fixed page when created, plus a back control that
 * behaves like the back key.
 */
package com.renvovel.qikedou.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.renvovel.qikedou.R;

public class UserAccordInfo extends BaseActivity {
	private WebView mWebView = null;
	private String mContentUrl = "http://www.app-site.example/warning.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_accord);
		
		LinearLayout backLayout = (LinearLayout)findViewById(R.id.back_button);
		backLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The tap goes through onBackPressed, so it acts the same as the back key.
				onBackPressed();
			}
		});
		
		mWebView = (WebView)findViewById(R.id.news_webview);
		// Loads only in onCreate, and mContentUrl never changes here.
		mWebView.loadUrl(mContentUrl);
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
}

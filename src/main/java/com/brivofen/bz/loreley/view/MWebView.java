/*
 * WebView that turns on JavaScript and DOM storage in every constructor and installs a plain
 * WebViewClient, so followed links load inside this view rather than being handed to another app.
 */
package com.brivofen.bz.loreley.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on (the pages talk to the TinghuaJSBridge object) that opens links in
 * itself.
 */
public class MWebView extends WebView {

	public MWebView(Context context) {
		super(context);
		init();
	}

	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}

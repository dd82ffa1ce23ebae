/*
 * Shows a web page. The title and address are read from the titleCenter and loadUrl extras. The
 * title goes into the title bar and the address is loaded into an MWebView, which exposes a
 * ContextHolder for this activity to page scripts under the name TinghuaJSBridge.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.context.ContextHolder;
import com.brivofen.bz.loreley.view.MWebView;

/**
 * 网页展示页面
 */

public class WebsAct extends NoTitleFragAct {

	private String titleCenter;
	private String loadUrl;
	private String logTag = "WebsAct";
	private MWebView webView;

	@Override
	public final void initContent() {
		rootView = getLayoutInflater().inflate(R.layout.lay_act_webs, null);
		setContentView(rootView);

		titleCenter = getIntent().getStringExtra("titleCenter");
		loadUrl = getIntent().getStringExtra("loadUrl");
		
		setupTitleBar(R.id.titleView, true, null,
				R.drawable.ic_back, titleCenter, // title居中文字
				null, false, null, -1);
		
		webView = (MWebView) findViewById(R.id.mWebView);
		// The interface is added before loadUrl so the first page loaded can already use it.
		// Without a loadUrl extra the view stays empty.
		webView.addJavascriptInterface(new ContextHolder(this), "TinghuaJSBridge");
		if (loadUrl != null) {
			webView.loadUrl(loadUrl);
		}
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		}
	}

	@Override
	public final void onCleanup() {
	}

	@Override
	public final boolean handleBack() {
		finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llTitleLeft:
			finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			break;
		// Closes the one-button window and does nothing else.
		case R.id.tvOneBtnWindowSure:
			hideOneButtonWindow();
			break;

		}
	}

}

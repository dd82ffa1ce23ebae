/*
 * Hosts a test web page in an MWebView and exposes a ContextHolder built around this activity to
 * the page's JavaScript. It sets only a handler and binds no API service. The web view is set up
 * once in initContent and released in onCleanup, and back or the title's left button simply
 * finishes the screen.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.context.ContextHolder;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.MWebView;

public class JsBridgeAct extends NoTitleFragAct
{
	public JsBridgeAct()
	{
		handler = new JsBridgeHandler(this);
	}
	
	@Override
	public final void initContent()
	{
		rootView = getLayoutInflater().inflate(R.layout.lay_act_js_bridge, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, 
				null, 	
				R.drawable.ic_back, 
				"webview",
				null,  	
				false,
				null,
				-1);
		
		webView = (com.brivofen.bz.loreley.view.MWebView)findViewById(R.id.mWebView);
		// The interface is added before loadUrl, so the page's scripts can find the object from
		// their first run.
		webView.addJavascriptInterface(new ContextHolder(JsBridgeAct.this), "TinghuaJSBridge");
		webView.loadUrl("https://h5.app.example/test/bridge");
	}
	
	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
			
	}
	
	@Override
	public final void onCleanup()
	{
		// The field is nulled afterwards, so any use of webView after cleanup throws instead of
		// touching the released view.
		webView.removeAllViews();
		webView.clearHistory();
		webView = null;
	}
	
	@Override
	public final boolean handleBack()
	{
		finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}
	
	@Override
	public void onClick(View view)
	{
		if (AppUtils.isClickAllowed())
		{
			switch (view.getId())
			{
				case R.id.llTitleLeft:
					finishWithAnimation(FadeDirection.FADE2RIGHT, true);
					break;
			}
		}
	}
	
	/**
	 * Message 100000 of JsBridgeHandler. No page message is defined for the bridge yet (nothing
	 * posts 100000), so there is nothing to do.
	 */
	final void handleBridgeMessage()
	{
	}
	
	private MWebView webView;
	private String tag = "JsBridgeAct";
}

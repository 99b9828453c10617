/*
 * Hosts a web page inside a pager page. The layout holds a MyWebView and a back button that turns
 * the parent ViewPager back to its first page. loadData loads a URL, and the client keeps followed
 * links in the same view and scrolls each finished page down 100 pixels.
 */
package com.peltevio.translator.views;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.peltevio.translator.myviews.MyWebView;
import com.peltevio.translator_.R;

public class WIKI {
	
	private LayoutInflater inflater;
	private Button back;
	private MyWebView mWebView;
	private Activity activity;
	private View instance;
	
    public WIKI(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		instance = inflater.inflate(R.layout.wiki, null);
		initViews();
	}
    private void initViews(){
    	mWebView = (MyWebView) instance.findViewById(R.id.webView);
    	back = (Button) instance.findViewById(R.id.back);
    	
    	mWebView.setWebViewClient(mWebViewClient);
    	
    	back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewParent parent = instance.getParent();
				((ViewPager)parent).setCurrentItem(0);
			}
		} );
    }
    
    
    public void loadData(String url){
    	mWebView.loadUrl(url);
    }
	
	WebViewClient mWebViewClient = new WebViewClient(){
		// The link is loaded in this view and true is returned, so it opens here rather than being
		// handed to another app.
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			view.loadUrl(url);
			
			return true;
		};
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after every page load, including followed links, not only the first loadData.
			mWebView.scrollTo(0, 100);
		}
	};
	public static String INTENT_KEY_URL = "WIKI_URL";

	public View getInstance() {
		return instance;
	}
}

/*
 * Wraps an inflated layout holding a WebView, a progress bar and a back button, used as a page
 * inside a ViewPager. The WebView keeps navigation inside itself and has zoom controls and a wide
 * viewport, while the chrome client shows the progress bar during loading and hides it at 100. The
 * back button stops loading, clears form data and moves the parent ViewPager one page back, so the
 * view from getInstance must be added directly to a ViewPager.
 */
package com.peltevio.translator.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.peltevio.translator_.R;

public class SimpleBrowser
{
	
	private WebView webView;
	private Context mContext;
	private Button back;
	private View instance;
	public View getInstance(){
		return this.instance;
	}
	
	public WebView getWebView(){
		return this.webView;
	}
	
	public Button getBack(){
		return this.back;
	}
	
	public Context getmContext(){
		return this.mContext;
	}
	
	
	public void loadUrl(String url){
		webView.loadUrl(url);
	}
	private ProgressBar progressbar;
	
	
	
	WebViewClient mWebViewClient = new WebViewClient(){
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loads the requested link in this same WebView.
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
		}
	};
	
	
	WebChromeClient mWebChromeClient = new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
            // A value of 100 means loading has finished and the bar is hidden; any lower value
            // shows the bar if needed and updates its progress.
            if(newProgress == 100) {
            	progressbar.setVisibility(View.GONE);
            } else {
                if(progressbar.getVisibility() == View.GONE) {
                	progressbar.setVisibility(View.VISIBLE);
                }

                progressbar.setProgress(newProgress);
            }
        };
	};
	
	
	
	
	@SuppressWarnings("deprecation")
	public SimpleBrowser(Context context){
		this.mContext = context;
		instance = LayoutInflater.from(context).inflate(R.layout.simplebrowser, null);
		webView = (WebView)instance.findViewById(R.id.webView);
		progressbar = (ProgressBar)instance.findViewById(R.id.progressbar);
		back = (Button)instance.findViewById(R.id.back);
		webView.setWebViewClient(mWebViewClient);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		
		back.setOnClickListener(backListener);
		webView.setWebChromeClient(mWebChromeClient);
	}
	private View.OnClickListener backListener = new View.OnClickListener()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v)
		{
			webView.stopLoading();
			webView.clearFormData();
			// The cast requires instance to be a direct child of a ViewPager.
			ViewPager viewPager = (ViewPager)instance.getParent();
			viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
		}
	};
}

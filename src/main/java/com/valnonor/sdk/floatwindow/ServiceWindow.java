/*
 * Shows a support page in an embedded WebView and shows the back button only while the page is not
 * the support home page. init finds the views, sets up the WebView, installs a client that routes
 * links, and loads the home URL from buildServiceUrl. Every navigation callback rebuilds that URL
 * and compares it with the current page. Links with a fixed chat-page prefix open a separate
 * WebActivity, non-http(s) schemes go to other apps through ACTION_VIEW, and ordinary http(s)
 * links load in place.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.Logger;

public class ServiceWindow extends BaseFloatWindow {
	public final MainWindow host;
	
	public WebView webView;
	public ImageView backButton;
	
	public ServiceWindow(MainWindow host) {
		super(host.getContext());
		this.host = host;
	}
	
	@Override
	public String getLayoutName() {
		return "valnonor_window_service";
	}
	
	@Override
	public void init() {
		backButton = findView("iv_back");
		webView = findView("wv");
		
		// The back button steps back through the WebView history. The page callbacks below also
		// set the button's visibility each time a page starts or finishes.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
				// 回到客服首页时隐藏返回按钮
				if (webView.getUrl().equals(buildServiceUrl())) {
					backButton.setVisibility(View.INVISIBLE);
				}
				else {
					backButton.setVisibility(View.VISIBLE);
				}
			}
		});

		//重写WebViewClient,在内部打开网页
        webView.setWebViewClient(new WebViewClient() {  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);
                return true;  
            }  
        });
        		
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true); // 设置是否支持js脚本
		webSetting.setLoadsImagesAutomatically(true); // 设置是否自动加载图片
		webSetting.setAppCacheEnabled(false); // 设置是否启用H5应用的缓存
		// DOM storage lets page scripts use localStorage and sessionStorage.
		webSetting.setDomStorageEnabled(true);

        // Each callback compares the URL with the home URL by exact string equality. Any extra
        // query parameter or fragment counts as a different page and makes the back button
        // visible.
        webView.setWebViewClient(new WebViewClient() {  
        	  
            @Override  
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                
                if (url.equals(buildServiceUrl())) {
					backButton.setVisibility(View.INVISIBLE);
				}
				else {
					backButton.setVisibility(View.VISIBLE);
				}
            }
  
            @Override  
            public void onPageStarted(WebView view, String url, Bitmap favicon) {  
                super.onPageStarted(view, url, favicon);
                if (url.equals(buildServiceUrl())) {
					backButton.setVisibility(View.INVISIBLE);
				}
				else {
					backButton.setVisibility(View.VISIBLE);
				}
            }  
  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	Logger.msg("url: " + url);
            	if (url.equals(buildServiceUrl())) {
					backButton.setVisibility(View.INVISIBLE);
				}
				else {
					backButton.setVisibility(View.VISIBLE);
				}
            	// A link with this chat-page prefix is not followed. A WebActivity opens instead
            	// with its own fixed chat URL and title extras. Returning true stops the WebView
            	// from loading the tapped link itself.
            	if (url.startsWith("https://demo5.faqrobot.cn/webchatbot/h5chat.html")) {
            		Intent intent = new Intent(context, WebActivity.class);
            		intent.putExtra("title", "智能客服");
            		intent.putExtra("url", "https://demo5.faqrobot.cn/webchatbot/h5chat.html?sysNum=YOUR_SYS_NUM&sourceId=YOUR_SOURCE_ID&lang=zh_CN");
            		context.startActivity(intent);
            		return true;
				}
                else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                	try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Logger.msg("no app opens " + url + ": " + e.getLocalizedMessage());
                    }
                    return true;
                }
                // False lets the WebView load plain http and https links itself.
                return false;
            }  
        });  
        
        webView.loadUrl(buildServiceUrl());
	}
	
	/**
	 * Rebuilt on every call from the static fields of ValnonorSDKAppService, so it follows the
	 * current user. Only the username is percent-encoded with Uri.encode; cpsId and appId are
	 * appended as they are. userInfo is dereferenced, so it must be non-null whenever this runs.
	 */
	public final String buildServiceUrl() {
		return "https://api.sdkportal.example/sdkapicoupon2/sdkservicesdk/sdk_kefu_index?username="+Uri.encode(ValnonorSDKAppService.userInfo.username)+"&type=android&cpsId="+ValnonorSDKAppService.cpsId+"&appid="+ValnonorSDKAppService.appId; 
	}
}

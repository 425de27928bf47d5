/*
 * Generic page in the floating window host. The constructor takes a title and a URL, shows the
 * title in tv_title, and loads the URL in a WebView. The back button returns through
 * host.pushWindow(null). Links are routed the same way as in ServiceWindow: the chat-page prefix
 * opens WebActivity, non-http(s) schemes go to other apps, and http(s) loads in place. Unlike
 * ServiceWindow, it does not track the back button's visibility and logs nothing when no app opens
 * a link.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.ui.WebActivity;

public class WebWindow extends BaseFloatWindow {
	public final MainWindow host;
	public WebView webView;
	public String title;
	public String url;
	
	public WebWindow(MainWindow host, String title, String url) {
		super(host.getContext());
		this.host = host;
		this.title = title;
		this.url = url;
		// title and url must be assigned before this call, because setupContent reads both.
		setupContent();
	}
	
	
	@Override
	public String getLayoutName() {
		return "valnonor_window_web";
	}
	
	@Override
	public void init() {
		webView = findView("wv");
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
		webSetting.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {  
        	  
            @Override  
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
  
            @Override  
            public void onPageStarted(WebView view, String url, Bitmap favicon) {  
                super.onPageStarted(view, url, favicon);
            }  
  
            @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// A matching link opens WebActivity with a fixed chat URL. Returning true keeps
            	// the WebView from loading the tapped link.
            	if (url.startsWith("https://demo5.faqrobot.cn/webchatbot/h5chat.html")) {
            		Intent intent = new Intent(context, WebActivity.class);
            		intent.putExtra("title", "智能客服");
            		intent.putExtra("url", "https://demo5.faqrobot.cn/webchatbot/h5chat.html?sysNum=YOUR_SYS_NUM&sourceId=YOUR_SOURCE_ID&lang=zh_CN");
            		context.startActivity(intent);
            		return true;
            	}
                // Schemes other than http: and https: are offered to installed apps through
                // ACTION_VIEW. If no app accepts one, the exception is dropped without logging.
                // True is still returned, so the WebView does not load it.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                	try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
                // False lets the WebView follow http and https links itself.
                return false;
            }  
        });  
        
	}
	
	public void setupContent() {
		((TextView)findView("tv_title")).setText(title);
		webView.loadUrl(url);
		findView("iv_back").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				host.pushWindow(null);
			}
		});
	}
	
}

/*
 * Dialog that hosts a WebView. onCreate sets the dialog_web layout, then finds the wv view,
 * configures it, and loads the given url with an extra Referer header. http and https links load
 * inside the view. A copy scheme puts its decoded payload on the clipboard, some other schemes
 * launch an external activity, and any remaining non-web scheme is swallowed without loading.
 */
package com.valnonor.sdk.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.ViewState;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WebDialog extends AlertDialog {

    public WebView webView;
    public Context context;

    public String url;
    public WebDialog(Context context, String url) {
        // The style is resolved from its resource name through MResource. The context is kept for
        // the clipboard, toasts and activity launches.
        super(context, MResource.getIdByName(context,"style","style_dialog"));
        this.context = context;
        this.url = url;
    }
    private Context getHostContext(){
        return this.context;
    }

    /**
     * Percent escapes are decoded as UTF-8 and a plus sign becomes a space, so "a%20b+c" yields "a
     * b c". If UTF-8 were unsupported, the method would return the empty string.
     */
    public String decodeUrl(String url){
        String path = "";
        try {
            path = new String(url.getBytes(), "UTF-8");
            path = URLDecoder.decode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return path;
    }

    /**
     * The WebView must be found and configured before loading, because loadUrlWithReferer uses the
     * field that setupWebView sets.
     */
    public void initViews()
    {
        this.setupWebView();

        this.loadUrlWithReferer();
    }

    public final void setupWebView(){
        this.webView = this.findViewById(MResource.getIdByName(getContext(),"id","wv"));
        WebSettings webs = webView.getSettings();
        // 支持viewport
        webs.setUseWideViewPort(true);
        // 设置WebView是否支持加载页面到整个WebView 的宽度
        webs.setLoadWithOverviewMode(true);
        // 启用JavaScript
        webs.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        // This is the client in effect for the dialog, and its override decides which URLs the
        // WebView loads itself.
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
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Returning true stops the WebView from loading the URL. False is reached only
                    // for http and https addresses and lets the page load normally.
                    boolean handled = false;
                    Logger.msg("url: " + url);
                    if (url.startsWith("wancopy://?")) {
                        handled = true;
                        ClipboardManager cm = (ClipboardManager) getHostContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        String decodedUrl = decodeUrl(url);
                        ClipData clipData = ClipData.newPlainText("simple text", decodedUrl.substring(11,decodedUrl.length()));
                        Toast.makeText(getHostContext(), ""+decodedUrl.substring(11,decodedUrl.length()), Toast.LENGTH_SHORT).show();
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(clipData);

                    } else if (url.startsWith("weixin")) {
                        handled = true;
                        try {
                            // The new-task flag lets the activity start from a context that may
                            // not be an activity. The dialog closes whether or not the launch
                            // succeeds, and on failure ViewState.wechatInstalled is set to false.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getHostContext().startActivity(intent);
                            dismiss();
                        }catch (ActivityNotFoundException e){
                            ViewState.wechatInstalled = false;
                            Toast.makeText(getHostContext(),"请先安装微信",Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }
                    // Any scheme other than http or https, including tel and the mqq schemes
                    // below, is marked handled so the WebView does not try to load it.
                    if(!url.startsWith("http:")&& !url.startsWith("https:")){
                        handled = true;
                    }
                    if(url.startsWith("tel:")){
                        Intent intent ;
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in, and a failed
                            // launch is only printed.
                            intent = new Intent("android.intent.action.DIAL",Uri.parse(url));
                            getHostContext().startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if(url.startsWith("mqq:")){
                        Intent intent ;
                        try {
                            intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
                            getHostContext().startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // mqq: and mqqapi: never both match, because their fourth characters differ.
                    if(url.startsWith("mqqapi:")){
                        Intent intent ;
                        try {
                            intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
                            getHostContext().startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    return handled;
            }
        });
    }

    public final void loadUrlWithReferer(){
        Map<String,String> extraHeaders = new HashMap<String, String>();
        // The header is attached to this initial request.
        extraHeaders.put("Referer","http://api.portal.example");
        //加载URL时使用
        webView.loadUrl(this.url,extraHeaders);
    }

    // implement of AlertDialog
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its lookup of wv searches this layout.
        setContentView(MResource.getIdByName(getContext(),"layout","dialog_web"));
        this.initViews();
    }
}

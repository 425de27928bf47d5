package com.valnonor.sdk.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Md5Util;

public class TaskFragment extends Fragment {

    public View rootView;
    public  WebView webView;

    /**
     * Appends the query to baseUrl; the username is URL-encoded in the query, while the signed
     * string uses it as is.
     */
    public String buildSignedUrl(String baseUrl) {
        // Dropping the last three digits turns milliseconds into whole seconds, e.g. "123456789"
        // becomes "123456".
        String logintime = System.currentTimeMillis() + "";

        // 去掉毫秒部分，取秒级时间戳
        logintime = logintime.substring(0, logintime.length() - 3);

        // Username, app key and logintime are joined in this order, and the same logintime goes
        // into the query so the signature can be checked against it.
        String sign = "username=" + ValnonorSDKAppService.userInfo.username + "&appkey=YOUR_APP_KEY&logintime=" + logintime;

        // Only the MD5 digest from Md5Util is sent, not the plain string.
        sign = Md5Util.md5(sign);

        return baseUrl + "?gameid=" + ValnonorSDKAppService.gameId + "&username=" + Uri.encode(ValnonorSDKAppService.userInfo.username) + "&logintime=" + logintime + "&sign=" + sign +"&imel="+ ValnonorSDKAppService.deviceInfo.imeil +"&device=an";
    }

    public final void initWebView(){
        webView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "wv"));
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        }); //设置WebViewClient

        //设置WebView属性，能够执行Javascript脚本
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the page's scripts, and the app cache is
        // turned off.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);

        //如果不设置WebViewClient，请求会跳转系统浏览器
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // http开头的url在webview中加载
                // 其他协议会出错，调用系统的activity打开
                if(!url.startsWith("http:") && !url.startsWith("https:")){

                    // If starting the activity throws, e.g. when nothing handles the link, a toast
                    // is shown and the URL is still consumed.
                    try
                    {
                        if(url.startsWith("valnonor://rw")){
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            intent.putExtra("username", ValnonorSDKAppService.userInfo.username);
                            TaskFragment.this.startActivity(intent);
                            return true;
                        }else {
                            return  false;
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getContext(), "请升级到最新版盒子参加活动", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }

                //不拦截
                return false;
            }
        });

        // The address is signed when the view is created, so logintime is that moment.
        String requestUrl = buildSignedUrl("https://api.gamebox.example/sdkapicoupon2/Agreement/rw");
        webView.loadUrl(requestUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initWebView needs rootView set first, since it finds the WebView inside it.
        rootView = inflater.inflate(MResource.getIdByName(getActivity(),"layout","fragment_task"), container, false);
        initWebView();
        return rootView;
    }
}

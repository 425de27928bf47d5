/*
 * Shows a title bar and a WebView that loads the "url" extra. Both the on-screen back arrow and
 * the system back key step back through the WebView's history first, and finish the activity only
 * when no earlier page is left.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * A web page with a title: the extras "title" and "url".
 */
public class WebActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_web"));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_title"))).setText(getIntent().getStringExtra("title"));
        findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(MResource.getIdByName(this, "id", "wv"));
        // Lets the loaded page run scripts and use DOM storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // The iv_back listener calls onBackPressed, so both back paths go through this check.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}

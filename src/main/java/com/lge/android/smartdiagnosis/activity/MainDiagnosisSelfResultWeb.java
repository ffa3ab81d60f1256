/*
 * Shows a web page in an in-app WebView, taking the address and an optional title from the
 * launching intent. A WebViewClient keeps link navigation inside the view and shows or hides the
 * progress bar at page start and finish. A WebChromeClient feeds load progress into that bar, and
 * the back key walks the WebView history before leaving.
 */
package com.lge.android.smartdiagnosis.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.R;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

/**
 * Diagnosis Self Web Result Activity
 *
 */
public class MainDiagnosisSelfResultWeb extends Activity {
    public static final String TAG = MainDiagnosisAudibleResult.class.getSimpleName();
    private ProgressBar mProgressBar;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(SmartDiagApp.getStr(Rsrc.S.literalResultDetailRNum));
        Intent intent = getIntent();

        // The intent must carry a non-null "url" extra, since contains() is called on it next.
        String url = intent.getStringExtra("url");
        String titleName = intent.getStringExtra("title");

        if (titleName != null) {
            title.setText(titleName);
        }

        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }

        SmartDiagApp.logI(TAG, "url: " + url);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new asCeterWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
            }
        });

        Log.e("bb", url);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps to the previous page while history exists; otherwise default handling runs,
        // closing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class asCeterWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }
}

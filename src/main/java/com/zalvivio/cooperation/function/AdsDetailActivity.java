/*
 * Shows a single ad's landing page in a WebView under a title bar whose back area closes the
 * screen. Callers pass the address through the bundle given to startActivity, and onCreate reads
 * it back from the intent. Umeng page timing is opened in onResume and closed in onPause.
 */
package com.zalvivio.cooperation.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 广告详情：在网页中打开广告的 clickUrl
 */
public class AdsDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    /**
     * bundle 中放入 "clickUrl"
     */
    public static void startActivity(Context context, Bundle bundle) {
        // Every extra in the bundle is copied onto the intent, but only "clickUrl" is read.
        Intent intent = new Intent(context, AdsDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_detail);
        ((TextView) findViewById(R.id.title_name)).setText("详情");
        findViewById(R.id.return_layout).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript is enabled so that script-driven ad pages can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        String clickUrl = getIntent().getStringExtra("clickUrl");
        // A missing or empty clickUrl leaves the WebView blank instead of loading anything.
        if (!TextUtils.isEmpty(clickUrl)) {
            webView.loadUrl(clickUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.return_layout) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and session resume are reported together. Both must be matched by the end and
        // pause calls in onPause, or the time on this page is not closed.
        MobclickAgent.onPageStart("AdsDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AdsDetailActivity");
        MobclickAgent.onPause(this);
    }
}

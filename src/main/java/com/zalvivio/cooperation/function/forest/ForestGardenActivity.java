/*
 * Opens a web page in an activity: startActivity copies the caller's Bundle into the Intent, and
 * onCreate loads its "webUri" string in a WebView with JavaScript on. The back layout finishes the
 * activity, and onResume and onPause report page start and end to MobclickAgent.
 */
package com.zalvivio.cooperation.function.forest;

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
 * 计划花园：在网页中打开服务端给出的花园地址 webUri
 */
public class ForestGardenActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    /**
     * data 中放入 "webUri"
     */
    public static void startActivity(Context context, Bundle data) {
        Intent intent = new Intent(context, ForestGardenActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forest_garden);
        ((TextView) findViewById(R.id.title_name)).setText("计划花园");
        findViewById(R.id.return_layout).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // passing them to another app.
        webView.setWebViewClient(new WebViewClient());
        String webUri = getIntent().getStringExtra("webUri");
        // A missing or empty webUri leaves the page blank rather than calling loadUrl.
        if (!TextUtils.isEmpty(webUri)) {
            webView.loadUrl(webUri);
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
        // The page name here must match the one passed to onPageEnd in onPause so each start is
        // paired with its end.
        MobclickAgent.onPageStart("ForestGardenActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForestGardenActivity");
        MobclickAgent.onPause(this);
    }
}

/*
 * Shows a credit statistics web page for the stored phone number and bridges its links back to
 * native screens. onCreate builds the query URL and loads it in a JavaScript-enabled WebView.
 * MessageWebViewClient intercepts every navigation whose URL starts with "androidnative" and reads
 * the text after "//" as a command name: one command shows a toast, and the other opens
 * CreditDetailActivity.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpConstant;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;

public class CreditCollectionActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    /**
     * Command names, matched exactly against the text after "//" in an intercepted URL.
     */
    private static final String SHOP = "displayCreditsShop";
    private static final String DETAIL = "displayCreditsDetail";
    private Context mContext;

    /**
     * The bundle's entries are copied into the intent extras, though onCreate here reads none of
     * them.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CreditCollectionActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_collection);
        mContext = this;
        ButterKnife.bind(this);
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("碳积分统计");
        // 设置能够解析Javascript代码
        webView.getSettings().setJavaScriptEnabled(true);
        // The stored number is inserted as-is, giving CREDIT_STATISTIC +
        // "?phone_number=<number>&week_index=0&osType=android".
        String phoneStr = SharedPreferencesUtil.getStringValue("phoneNumber");
        String weekStr = "&week_index=0&osType=android";
        phoneStr = "phone_number=" + phoneStr;
        String urlStr = HttpConstant.CREDIT_STATISTIC + "?" + phoneStr + weekStr;
        webView.loadUrl(urlStr);
        // 为WebView设置一个WebViewClient，该类帮上WebView处理事件通知。
        webView.setWebViewClient(new MessageWebViewClient());
    }

    @OnClick({R.id.return_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            default:
                break;
        }
    }

    private class MessageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("webview-url", url);
            if (url.startsWith("androidnative")) {
                String funName = url.substring(url.indexOf("//")+2);
                if (SHOP.equals(funName)) {
                    ToastUtil.show(mContext, "积分商城即将上线，尽请期待！");
                } else if (DETAIL.equals(funName)) {
                    CreditDetailActivity.startActivity(mContext, new Bundle());
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}

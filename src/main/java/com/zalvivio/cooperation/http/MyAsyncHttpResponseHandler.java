package com.zalvivio.cooperation.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvivio.cooperation.function.commondialog.LoadingDialog;

/**
 * 请求期间显示带提示文字的加载框（如 "加载中..."），结束时关闭。
 * 调用方覆盖 onSuccess(String) 与 onFailure(Throwable, String)。
 */
public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    protected Context mContext;
    private String mTipText;
    private Dialog mDialog;

    public MyAsyncHttpResponseHandler(Context context, String tipText) {
        super();
        this.mContext = context;
        this.mTipText = tipText;
    }

    /**
     * The library's own Handler holds this object only weakly, so a reply could be lost to the
     * garbage collector before the main thread reads it; the posted task keeps it reachable.
     */
    @Override
    protected void sendMessage(final Message msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleMessage(msg);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mDialog = new LoadingDialog.Builder(mContext).setMessage(mTipText).create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}

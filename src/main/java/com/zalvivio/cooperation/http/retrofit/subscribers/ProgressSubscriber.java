package com.zalvivio.cooperation.http.retrofit.subscribers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalvivio.cooperation.function.commondialog.LoadingDialog;
import com.zalvivio.cooperation.http.retrofit.progress.ProgressCancelListener;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

/**
 * 请求期间显示加载框（context 为 Activity 时），结果交给 SubscriberOnNextListener 或
 * SubscriberOnErrorListener。只有 OnNext 监听时，错误以 toast 提示。取消加载框即取消请求。
 */
public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    private SubscriberOnNextListener<T> mSubscriberOnNextListener;
    private SubscriberOnErrorListener<T> mSubscriberOnErrorListener;
    private Context context;
    private Dialog progressDialog;

    public ProgressSubscriber(SubscriberOnNextListener<T> mSubscriberOnNextListener, Context context) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
    }

    public ProgressSubscriber(Context context, SubscriberOnNextListener<T> mSubscriberOnNextListener) {
        this(mSubscriberOnNextListener, context);
    }

    public ProgressSubscriber(SubscriberOnErrorListener<T> mSubscriberOnErrorListener, Context context) {
        this.mSubscriberOnErrorListener = mSubscriberOnErrorListener;
        this.context = context;
    }

    public ProgressSubscriber(Context context, SubscriberOnErrorListener<T> mSubscriberOnErrorListener) {
        this(mSubscriberOnErrorListener, context);
    }

    private void showProgressDialog() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog.Builder(context).create();
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCancelProgress();
                }
            });
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * 订阅开始时显示加载框
     */
    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        LogUtil.e("ProgressSubscriber", e);
        if (mSubscriberOnErrorListener != null) {
            mSubscriberOnErrorListener.onError(e);
        } else if (context != null) {
            if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                ToastUtil.show(context, "网络连接失败，请检查网络");
            } else if (e.getMessage() != null) {
                ToastUtil.show(context, e.getMessage());
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onNext(t);
        }
        if (mSubscriberOnErrorListener != null) {
            mSubscriberOnErrorListener.onNext(t);
        }
    }

    /**
     * 取消加载框时取消订阅，请求随之取消
     */
    @Override
    public void onCancelProgress() {
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }
}

/*
 * Checks that RetrofitHttp.HttpResultFunc unwraps a server reply: on a success code it passes the
 * data on, and on any other code it raises an ApiException carrying that code and the server's
 * message. Each case runs a single HttpResult through an Observable into a TestSubscriber.
 */
package com.zalvivio.cooperation.http.retrofit.api;

import com.zalvivio.cooperation.http.retrofit.entity.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RetrofitHttpTest {

    private static HttpResult<String> result(String code, String msg, String data) {
        HttpResult<String> r = new HttpResult<>();
        r.setCode(code);
        r.setMsg(msg);
        r.setData(data);
        return r;
    }

    @Test
    public void passesDataOnSuccessAndRaisesTheServersCodeOtherwise() {
        RetrofitHttp http = new RetrofitHttp(RuntimeEnvironment.getApplication());

        TestSubscriber<String> ok = new TestSubscriber<>();
        // The code "0000" counts as success, so the stream emits the data and then completes.
        Observable.just(result("0000", "操作成功", "路线1")).map(http.new HttpResultFunc<String>()).subscribe(ok);
        ok.assertValue("路线1");
        ok.assertCompleted();

        TestSubscriber<String> failed = new TestSubscriber<>();
        // With code "1478" the stream emits nothing and ends with an ApiException that keeps both
        // the code and the message.
        Observable.just(result("1478", "未提交身份证信息", null)).map(http.new HttpResultFunc<String>()).subscribe(failed);
        failed.assertNoValues();
        failed.assertError(ApiException.class);
        ApiException e = (ApiException) failed.getOnErrorEvents().get(0);
        assertEquals("1478", e.getCode());
        assertEquals("未提交身份证信息", e.getMessage());
    }
}

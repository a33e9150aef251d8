/*
 * Checks ProgressSubscriber, which forwards results and errors to its listeners and shows a
 * loading dialog for as long as the stream runs. Both constructor argument orders are used, with
 * listeners that either take errors or only take values. The second test shows that cancelling the
 * dialog unsubscribes from the stream.
 */
package com.zalvivio.cooperation.http.retrofit.subscribers;

import android.app.Dialog;
import android.os.Looper;

import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.http.retrofit.api.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressSubscriberTest {

    @Test
    public void handsResultsAndErrorsToItsListeners() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<String> got = new ArrayList<>();
        // This listener also takes errors and casts each one to ApiException, so it should only be
        // given streams that fail with that type.
        SubscriberOnErrorListener<String> both = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String s) {
                got.add("next " + s);
            }

            @Override
            public void onError(Throwable e) {
                got.add("error " + ((ApiException) e).getCode());
            }
        };
        SubscriberOnNextListener<String> nextOnly = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                got.add("only " + s);
            }
        };
        // One list records every callback, so the check at the end confirms both what arrived and
        // in what order.
        Observable.just("a", "b").subscribe(new ProgressSubscriber<>(both, activity));
        Observable.<String>error(new ApiException("1478", "未提交身份证信息")).subscribe(new ProgressSubscriber<>(both, activity));
        // Here the activity comes first and the listener takes only values.
        Observable.just("c").subscribe(new ProgressSubscriber<>(activity, nextOnly));
        assertEquals(Arrays.asList("next a", "next b", "error 1478", "only c"), got);
    }

    @Test
    public void showsLoadingUntilDoneAndCancellingItUnsubscribes() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SubscriberOnNextListener<String> ignore = s -> { };
        PublishSubject<String> request = PublishSubject.create();
        request.subscribe(new ProgressSubscriber<>(ignore, activity));
        // The loading dialog appears when the subscription starts.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        request.onNext("x");
        request.onCompleted();
        // Completing the stream dismisses the dialog.
        assertFalse(loading.isShowing());

        PublishSubject<String> slow = PublishSubject.create();
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<>(ignore, activity);
        slow.subscribe(subscriber);
        ShadowDialog.getLatestDialog().cancel();
        // The cancel is delivered through the main looper, so the looper is idled before the
        // unsubscribe is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(subscriber.isUnsubscribed());
        // Cancelling also removes the subscriber from the subject, which is left with no
        // observers.
        assertFalse(slow.hasObservers());
    }
}

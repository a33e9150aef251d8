/*
 * Sends moments-feed requests through ChatApiFactory and forwards each response to the
 * CircleContract view. Every request wraps a listener in a ProgressSubscriber. The listener's
 * onNext turns the response into a view update, using positions and ids that the caller supplied
 * and the anonymous class captured. All callbacks share the view reference, and recycle() clears
 * it, after which null checks drop late responses.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.presenter;

import android.content.Context;
import android.view.View;

import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.dynamic.FriendCircleFragment;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.MomentFriendActivity;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model.CircleFriendResult;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.contract.CircleContract;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CircleResult;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentConfig;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.FavortItem;
import com.zalvivio.cooperation.function.chat.dynamic.model.CommentResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

@SuppressWarnings("ALL")
public class CirclePresenter implements CircleContract.Presenter {

    /**
     * Set to null by recycle(); each callback and showEditTextBody check it before use.
     */
    private CircleContract.View view;
    private ChatApiFactory apiFactory;
    private Context mContext;


    /**
     * When the view is a FriendCircleFragment, the context comes from the fragment's host
     * activity. Any other view must itself be a MomentFriendActivity, or the cast throws
     * ClassCastException. The API factory is built once from that context and reused for every
     * request.
     */
    public CirclePresenter(CircleContract.View view) {
        this.view = view;
        if(view instanceof FriendCircleFragment) {
            mContext =  ((FriendCircleFragment) view).getActivity();
        }else {
            mContext = (MomentFriendActivity)view;
        }
        apiFactory = ChatApiFactory.create(mContext);
    }

    @Override
    public void loadData(final int loadType, int page) {
        // Load requests register both onNext and onError, so a failed page reaches
        // update2loadDataError with the same loadType as the request. For example, loadData(2, 3)
        // asks for page 3 and reports either outcome with loadType 2.
        SubscriberOnErrorListener onErrorListener = new SubscriberOnErrorListener<CircleResult>() {
            @Override
            public void onNext(CircleResult result) {
                if(view != null)
                    view.update2loadData(loadType, result.getList());
            }
            @Override
            public void onError(Throwable t) {
                if(view != null)
                    view.update2loadDataError(loadType, t.getMessage());
            }
        };
        apiFactory.friendCircle(new ProgressSubscriber<CircleResult>(mContext, onErrorListener), page);
    }

    @Override
    public void loadFriendData(final int loadType, final String id, int page) {
        // Same pattern as loadData, but the whole CircleFriendResult goes to the view and the
        // request is scoped to the given account id.
        SubscriberOnErrorListener onErrorListener = new SubscriberOnErrorListener<CircleFriendResult>() {
            @Override
            public void onNext(CircleFriendResult result) {
                if(view != null)
                    view.update2loadFriendData(loadType, result);

            }
            @Override
            public void onError(Throwable t) {
                if(view != null)
                    view.update2loadDataError(loadType, t.getMessage());
            }
        };
        apiFactory.friendCircleOther(new ProgressSubscriber<CircleFriendResult>(mContext, onErrorListener), id, page);
    }

    @Override
    public void deleteCircle(final String circleId) {
       // Only success is handled here, since no onError listener is registered. The view is told
       // to drop the circle by the id the caller passed, not by anything in the response.
       SubscriberOnNextListener onErrorListener = new SubscriberOnNextListener<String>() {
           @Override
           public void onNext(String result) {
               if(view != null)
                   view.update2DeleteCircle(circleId);
           }
       };

        apiFactory.executeDelCircle(new ProgressSubscriber(onErrorListener,mContext),circleId);
    }

    @Override
    public void addFavorite(final int circlePosition, String momentId, boolean isLike) {
        // The server's String reply is not read. The new like entry is built locally from the
        // stored nickname and account id, so the list can update without reloading.
        SubscriberOnNextListener onErrorListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String result) {
                if(view != null){
                    FavortItem item = new FavortItem();
                    item.setNickname(SharedPreferencesUtil.getNickName());
                    item.setAccount(SharedPreferencesUtil.getNIMId());
                    view.update2AddFavorite(circlePosition,item);
                }

            }
        };
        apiFactory.executeLike(new ProgressSubscriber(onErrorListener,mContext),momentId,isLike);
    }

    @Override
    public void deleteFavorite(final int circlePosition, String momentId, boolean isLike) {
        SubscriberOnNextListener onErrorListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String result) {
                if(view != null)
                    view.update2DeleteFavorite(circlePosition);
            }
        };
        // Uses the same executeLike call as addFavorite; only the caller's isLike value and the
        // view callback differ. For example, deleteFavorite(4, id, false) ends in
        // update2DeleteFavorite(4) on success.
        apiFactory.executeLike(new ProgressSubscriber(onErrorListener,mContext),momentId,isLike);
    }

    @Override
    public void deleteComment(final int circlePosition, final String commentId) {
        SubscriberOnNextListener onErrorListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String result) {
                if(view != null)
                    view.update2DeleteComment(circlePosition,commentId);
            }
        };
        apiFactory.executeDelComment(new ProgressSubscriber(onErrorListener,mContext), commentId);
    }

    public void addComment(final String content, final CommentConfig config) {
        // A null config skips the request entirely, and the view gets no callback.
        if(config != null){
            SubscriberOnNextListener onErrorListener = new SubscriberOnNextListener<CommentResult>() {
                @Override
                public void onNext(CommentResult result) {
                    CommentItem item = new CommentItem();
                    // The comment id comes from the server response, the text is the content the
                    // user typed, and the position comes from config rather than from the
                    // response.
                    item.setId(result.getCommentId());
                    item.setAccount(SharedPreferencesUtil.getNIMId());
                    item.setNickname(SharedPreferencesUtil.getNickName());
                    item.setContent(content);
                    if(view != null)
                        view.update2AddComment(config.circlePosition, item);
                }
            };
            apiFactory.executeComment(new ProgressSubscriber(onErrorListener,mContext), config.momentId, content);
        }
    }

    public void showEditTextBody(CommentConfig commentConfig) {
        if(view != null)
            view.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
    }


    /**
     * Call this when the view is destroyed, so later responses are ignored instead of reaching a
     * dead view.
     */
    public void recycle() {
        view = null;
    }
}

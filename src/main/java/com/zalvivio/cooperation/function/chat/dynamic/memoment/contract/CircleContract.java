/*
 * Pairs a moments-feed view with its presenter. The view receives loaded feed pages, friend pages
 * and the results of like, comment and delete actions, while the presenter starts those requests.
 * On success, each presenter call is answered by the matching update2 callback on the view.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.contract;

import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model.CircleFriendResult;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CircleItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentConfig;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.FavortItem;

import java.util.List;

/**
 * 描述:
 * 契约类
 */

public interface CircleContract {

    //view
    interface View extends BaseView {
        /**
         * loadType is passed back unchanged from the presenter's load call, so the view can tell
         * which load the list belongs to.
         */
        void update2loadData(int loadType, List<CircleItem> datas);

        void update2loadDataError(int loadType, String massage);

        void update2AddFavorite(int circlePosition, FavortItem addItem);

        void update2DeleteFavorite(int circlePosition);

        void update2AddComment(int circlePosition, CommentItem addItem);

        void update2DeleteComment(int circlePosition, String commentId);

        void update2DeleteCircle(String id);

        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

        void update2loadFriendData(int loadType, CircleFriendResult result);

    }

    //presenter
    interface Presenter extends BasePresenter {
        void loadData(int loadType, int page);

        void loadFriendData(int loadType, String friendAccount, int page);

        void deleteCircle(String id);

        /**
         * circlePosition is echoed back in update2AddFavorite so the view updates the right list
         * entry.
         */
        void addFavorite(int circlePosition, String withFriend, boolean isLike);

        void deleteFavorite(int circlePosition, String dynamicId, boolean isLike);

        void deleteComment(int circlePosition, String dynamicId);
    }

}

package com.zalvivio.cooperation.function.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.MomentFriendActivity;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CircleItem;

/**
 * Opens the card (moments page) of the person behind an avatar. The CircleItem carries the
 * person's account and nickname; its id only says where the click came from.
 */
public class FriendDetailClickListener implements View.OnClickListener {
    private Context mContext;
    private CircleItem mCircleItem;

    public FriendDetailClickListener(Context context, CircleItem circleItem) {
        this.mContext = context;
        this.mCircleItem = circleItem;
    }

    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        data.putString("friendId", mCircleItem.getAccount());
        data.putString("friendName", mCircleItem.getNickname());
        MomentFriendActivity.startActivity(mContext, data);
    }
}

/*
 * Renders the flattened friend list built by FriendFragment and picks a row layout from each
 * item's status and confirm status. Header rows (status -2) show only their text. Temporary-friend
 * rows show an avatar, name and remaining time in either an add or a confirm variant, and all
 * other items use the official-friend row. Each clickable holder passes the clicked view and its
 * adapter position to the shared MyItemClickListener, so the fragment decides what to do from the
 * view id and the item's status.
 */
package com.zalvivio.cooperation.function.chat.friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:好友列表
 */
public class FriendFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must equal the status -2 that FriendFragment sets on its synthetic header rows, because
     * getItemViewType compares the status directly against this value.
     */
    private static final int TYPE_TITLE = -2;
    private static final int TYPE_CONTENT = 0;
    /**
     * These two are view-type ids only; no item status takes these values.
     */
    private static final int TYPE_TEMP_ADD = -30;//添加临时好友
    private static final int TYPE_TEMP_CONFIRM = -31;//确认临时好友

    /**
     * Each holder copies this reference when it is created, so the listener must be set before the
     * first holders are built.
     */
    ChatMainFragment.MyItemClickListener mListener;
    private Context mContext;
    private List<FriendItemResult.FriendItem> mDatas = new ArrayList<>();

    /**
     * The caller's list is stored as-is, so later changes the caller makes to it show up on the
     * next notify.
     */
    public FriendFragmentAdapter(Context context, List<FriendItemResult.FriendItem> friendItems) {
        this.mContext = context;
        mDatas = friendItems;
    }

    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the list and triggers a full rebind, with no per-item change animations.
     */
    public void setData(List<FriendItemResult.FriendItem> friendItems) {
        mDatas = friendItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_TITLE) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_title, parent, false);
            holder = new TitleViewHolder(rootView);
        } else if (viewType == TYPE_TEMP_ADD) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_temp_add, parent, false);
            holder = new TempAddViewHolder(rootView, mListener);
        } else if (viewType == TYPE_TEMP_CONFIRM) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_temp_confirm, parent, false);
            holder = new TempViewHolder(rootView, mListener);
        } else {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_official, parent, false);
            holder = new OfficialViewHolder(rootView, mListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendItemResult.FriendItem item = mDatas.get(position);
        // Each branch casts the holder. This is sound because onCreateViewHolder picked the holder
        // class from the same getItemViewType result.
        if (getItemViewType(position) == TYPE_TITLE) {//标题
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.titleText.setText(item.getNickname());
        } else if (getItemViewType(position) == TYPE_TEMP_ADD) {//添加临时好友
            TempAddViewHolder tempAddViewHolder = (TempAddViewHolder) holder;
            initHeadImage(item.getGender(), item.getPhotoUrl(), tempAddViewHolder.headImage);
            tempAddViewHolder.nameText.setText(item.getNickname());
            // When getTimeInterval returns an empty string for the cancel time, the row shows an
            // expired label; otherwise it shows the interval plus a disappears-after suffix.
            String timeStr = TimeUtil.getTimeInterval(item.getCancelTime());
            if (TextUtils.isEmpty(timeStr)) {
                tempAddViewHolder.timeText.setText("已失效");
            } else {
                tempAddViewHolder.timeText.setText(timeStr + "后消失");
            }
        } else if (getItemViewType(position) == TYPE_TEMP_CONFIRM) {//确认临时好友
            TempViewHolder tempViewHolder = (TempViewHolder) holder;
            initHeadImage(item.getGender(), item.getPhotoUrl(), tempViewHolder.headImage);
            tempViewHolder.nameText.setText(item.getNickname());
            String timeStr = TimeUtil.getTimeInterval(item.getCancelTime());
            if (TextUtils.isEmpty(timeStr)) {
                tempViewHolder.timeText.setText("已失效");
            } else {
                tempViewHolder.timeText.setText(timeStr + "后消失");
            }
        } else {
            OfficialViewHolder officialViewHolder = (OfficialViewHolder) holder;
            initHeadImage(item.getGender(), item.getPhotoUrl(), officialViewHolder.headImage);
            officialViewHolder.nameText.setText(item.getNickname());
        }
    }

    /**
     * Gender 0 uses the male placeholder options, and any other value uses the female ones.
     */
    private void initHeadImage(int gender, String photoUrl, ImageView headImage) {
        if (gender == 0) {
            ImageLoader.getInstance().displayImage(photoUrl, headImage, ImageUtil.getManOptions());
        } else {
            ImageLoader.getInstance().displayImage(photoUrl, headImage, ImageUtil.getWomanOptions());
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        FriendItemResult.FriendItem message = mDatas.get(position);
        // Status -2 gives the title type and status 2 gives content. Status 1 gives the confirm
        // type when the confirm status is 1 and the add type otherwise. Any other status falls
        // back to content; for example, status 0 with any confirm status gives the official row.
        return message.getStatus() != TYPE_TITLE ? (message.getStatus() == 2 ? TYPE_CONTENT : (message.getStatus() == 1 ? (message.getConfirmStatus() == 1 ? TYPE_TEMP_CONFIRM : TYPE_TEMP_ADD) : TYPE_CONTENT)) : TYPE_TITLE;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title_text);
        }
    }

    /**
     * Holder for the "add" variant. It reports clicks from both the whole row and its add_layout
     * button, and the fragment tells them apart by view id.
     */
    class TempAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView headImage;
        TextView nameText;
        TextView timeText;
        ChatMainFragment.MyItemClickListener mListener;

        public TempAddViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            timeText = (TextView) view.findViewById(R.id.voice_duration);

            mListener = listener;
            view.setOnClickListener(this);
            // This is the only holder with a separate add button, so only these rows can reach
            // FriendFragment.addFriend.
            view.findViewById(R.id.add_layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position is read at click time, so it reflects the row's current place in
                // the adapter.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Holder for the "confirm" variant, where the whole row is the only click target.
     */
    class TempViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView headImage;
        TextView nameText;
        TextView timeText;
        ChatMainFragment.MyItemClickListener mListener;

        public TempViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            // The remaining-time text lives in the view with id voice_duration in both
            // temporary-friend layouts.
            timeText = (TextView) view.findViewById(R.id.voice_duration);

            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Holder for official rows and for any status that getItemViewType maps to content.
     */
    class OfficialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headImage;
        TextView nameText;
        ChatMainFragment.MyItemClickListener mListener;

        public OfficialViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);

            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Like the other holders, it ignores clicks when no listener has been set.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}

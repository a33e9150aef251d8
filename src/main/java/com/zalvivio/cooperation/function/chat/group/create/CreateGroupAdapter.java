/*
 * Displays the friend list for group creation with two row kinds: letter title rows for items
 * whose status is -2, and checkbox rows for everything else. It keeps a reference to the list
 * passed in rather than copying it, so later changes the activity makes to that list appear after
 * a notify. Clicks on friend rows are passed with the adapter position to the listener, which
 * looks up the item in its own list.
 */
package com.zalvivio.cooperation.function.chat.group.create;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int TYPE_TITLE = -2;
    private final static int TYPE_CONTENT = 2;

    private Context mContext;
    private List<FriendItemResult.FriendItem> mDatas = new ArrayList<>();
    ChatMainFragment.MyItemClickListener mListener;

    /**
     * Stores the caller's list reference, and the activity relies on this sharing.
     */
    public CreateGroupAdapter(Context context, List<FriendItemResult.FriendItem> mDatas) {
        mContext = context;
        this.mDatas = mDatas;
    }

    /**
     * Should be set before any holders are created, because each OfficialViewHolder captures the
     * listener when it is built.
     */
    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces the backing list and redraws all rows.
     */
    public void setData(List<FriendItemResult.FriendItem> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder;
        View view;
        if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_title, parent, false);
            mHolder = new CreateGroupAdapter.TitleViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_create_group, parent, false);
            mHolder = new CreateGroupAdapter.OfficialViewHolder(view, mListener);
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendItemResult.FriendItem message = mDatas.get(position);
        if (getItemViewType(position) == TYPE_TITLE) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.titleText.setText(message.getNickname());
        } else {
            OfficialViewHolder viewHolder = (OfficialViewHolder) holder;
            initHeadImage(message.getGender(), message.getPhotoUrl(), viewHolder.headImage);
            viewHolder.nameText.setText(message.getNickname());
            // The checkbox is set both ways on every bind because holders are recycled; otherwise
            // one row's check would appear on another row.
            if (message.getConfirmStatus() == 1) {
                viewHolder.friendCheck.setChecked(true);
            } else {
                viewHolder.friendCheck.setChecked(false);
            }
        }
    }

    private void initHeadImage(int gender, String headImage, ImageView headImageIV) {
        // Gender 0 uses the man image options, and any other value uses the woman options.
        if (gender == 0) {
            ImageLoader.getInstance().displayImage(headImage, headImageIV, ImageUtil.getManOptions());
        } else {
            ImageLoader.getInstance().displayImage(headImage, headImageIV, ImageUtil.getWomanOptions());
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        FriendItemResult.FriendItem message = mDatas.get(position);
        // Any status other than -2 maps to TYPE_CONTENT, so the inner test on 2 gives the same
        // type in both branches.
        return (message.getStatus() != TYPE_TITLE) ?
                (message.getStatus() == 2 ? TYPE_CONTENT : TYPE_CONTENT) : TYPE_TITLE;
    }

    /**
     * Holder for a friend row. The whole row is clickable and reports getAdapterPosition to the
     * listener.
     */
    class OfficialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headImage;
        TextView nameText;
        CheckBox friendCheck;
        ChatMainFragment.MyItemClickListener mListener;

        public OfficialViewHolder(View itemView, ChatMainFragment.MyItemClickListener listener) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.head_image);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            friendCheck = (CheckBox) itemView.findViewById(R.id.friend_check);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Title rows get no click listener, so they never reach the activity's listener through this
     * adapter.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
        }
    }
}

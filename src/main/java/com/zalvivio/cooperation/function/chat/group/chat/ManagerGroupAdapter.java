/*
 * Feeds a RecyclerView of group members and picks one of two row layouts for each member from its
 * status. onCreateViewHolder and onBindViewHolder both depend on getItemViewType, so a member's
 * status decides which holder class the cast in onBindViewHolder expects. Each holder passes taps
 * on its action area to the shared item-click listener with the adapter position. The caller then
 * looks up the member in its own list.
 */
package com.zalvivio.cooperation.function.chat.group.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.group.model.GroupMemberResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ManagerGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ADD = 0;
    private static final int TYPE_DEL = 1;
    private Context mContext;
    /**
     * The constructor and setData store the caller's list itself, so updateItem writes the new
     * status into the caller's member objects too.
     */
    private List<GroupMemberResult.GroupMember> mData = new ArrayList<>();
    ChatMainFragment.MyItemClickListener mListener;

    public ManagerGroupAdapter(Context context, List<GroupMemberResult.GroupMember> friendItems) {
        this.mContext = context;
        mData = friendItems;
    }

    /**
     * Must be called before rows are created, because each holder captures the listener when it is
     * built. A later call leaves existing holders with the old listener.
     */
    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener) {
        this.mListener = listener;
    }

    public void setData(List<GroupMemberResult.GroupMember> friendItems) {
        mData = friendItems;
        notifyDataSetChanged();
    }

    /**
     * A status change can move a row between the two layouts, so the rows from index onward are
     * marked changed and get their view type checked again. An index outside the list makes get
     * throw.
     */
    public void updateItem(int index, int status) {
        mData.get(index).setStatus(status);
        notifyItemRangeChanged(index, mData.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ADD) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_manager_group_set, parent, false);
            holder = new SetViewHolder(rootView, mListener);
        } else {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_manager_group_relieve, parent, false);
            holder = new RelieveViewHolder(rootView, mListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GroupMemberResult.GroupMember item = mData.get(position);
        // The cast below holds because onCreateViewHolder built the holder for this same view
        // type.
        if (getItemViewType(position) == TYPE_ADD) {
            SetViewHolder addViewHolder = (SetViewHolder) holder;
            initHeadImage(item.getGender(), item.getPhotoUrl(), addViewHolder.headImage);
            addViewHolder.nameText.setText(item.getNickname());
        } else {
            RelieveViewHolder confirmViewHolder = (RelieveViewHolder) holder;
            initHeadImage(item.getGender(), item.getPhotoUrl(), confirmViewHolder.headImage);
            confirmViewHolder.nameText.setText(item.getNickname());
        }
    }

    private void initHeadImage(int gender, String photoUrl, ImageView imageView) {
        // Gender 0 gets the man display options; any other value, including unknown codes, gets
        // the woman options.
        if (gender == 0)
            ImageLoader.getInstance().displayImage(photoUrl, imageView, ImageUtil.getManOptions());
        else
            ImageLoader.getInstance().displayImage(photoUrl, imageView, ImageUtil.getWomanOptions());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {

        GroupMemberResult.GroupMember item = mData.get(position);
        // Status 1 maps to the set layout; every other status, for example 2 or 3, maps to the
        // relieve layout.
        return item.getStatus() == 1 ? TYPE_ADD : TYPE_DEL;
    }

    /**
     * Row for a status-1 member; only the set_layout area reports taps, not the whole row.
     */
    class SetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView headImage;
        TextView nameText;
        ChatMainFragment.MyItemClickListener mListener;

        public SetViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            this.mListener = listener;
            view.findViewById(R.id.set_layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getAdapterPosition gives the row's current position, which can be
                // RecyclerView.NO_POSITION while the adapter is updating.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Row for members of any status other than 1. It reports taps on relieve_layout the same way
     * the set row does, so the listener can tell the two apart only by the view it receives.
     */
    class RelieveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView headImage;
        TextView nameText;
        ChatMainFragment.MyItemClickListener mListener;

        public RelieveViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            this.mListener = listener;
            view.findViewById(R.id.relieve_layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}

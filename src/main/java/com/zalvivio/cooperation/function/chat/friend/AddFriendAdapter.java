/*
 * Binds NearbyAccount rows in one of two layouts. The layout is chosen by itemType for the whole
 * list, not per item: 0 gives the nearby layout and any other value gives the search layout. Both
 * holders forward clicks with the adapter position to one shared MyItemClickListener. Nearby rows
 * react to a tap anywhere on the row, while search rows react only on their add_layout. Head
 * images load with man or woman placeholder options depending on the item's gender.
 */
package com.zalvivio.cooperation.function.chat.friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.group.model.NearbyAccountResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人adapter
 */
public class AddFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values returned by getItemViewType; they select the holder class and the inflated layout.
     */
    private static final int TYPE_NEARBY = 0;
    private static final int TYPE_SEARCH = 1;

    /**
     * 附近的人列表
     */
    private List<NearbyAccountResult.NearbyAccount> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Copied into each holder when the holder is created. A listener set after holders exist does
     * not reach them, so setOnItemClickListener must run before the RecyclerView lays out its
     * rows.
     */
    ChatMainFragment.MyItemClickListener mListener;
    /**
     * List-wide mode from the constructor or setData: 0 means nearby and anything else means
     * search.
     */
    private int itemType;

    /**
     * Keeps the caller's list object instead of a copy, so later changes the caller makes to it
     * appear after a notify.
     */
    public AddFriendAdapter(Context context, List<NearbyAccountResult.NearbyAccount> data, int type) {
        mContext = context;
        mData = data;
        itemType = type;
    }

    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Swaps the list and the mode, then rebinds every row. The mode can change the layout of all
     * rows at once.
     */
    public void setData(List<NearbyAccountResult.NearbyAccount> list, int type) {
        mData = list;
        itemType = type;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_NEARBY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_friend_nearby, parent, false);
            holder = new NearbyViewHolder(view, mListener);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_friend_search, parent, false);
            holder = new SearchViewHolder(view, mListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final NearbyAccountResult.NearbyAccount item = mData.get(position);
        // The cast matches the holder built in onCreateViewHolder because both use the same
        // getItemViewType value.
        if (getItemViewType(position) == TYPE_NEARBY) {
            final NearbyViewHolder tempAddViewHolder = (NearbyViewHolder) holder;
            initHeadImage(item.getGender(), item.getPhotoUrl(), tempAddViewHolder.headImage);
            tempAddViewHolder.nameText.setText(item.getNickname());
        } else {
            final SearchViewHolder tempViewHolder = (SearchViewHolder) holder;
            initHeadImage(item.getGender(), item.getPhotoUrl(), tempViewHolder.headImage);
            tempViewHolder.nameText.setText(item.getNickname());
        }
    }

    /**
     * Gender 0 uses the man display options and any other value uses the woman options; these
     * options control how the image is shown while loading or after a failure.
     */
    private void initHeadImage(int gender, String headUrl, ImageView imageView) {
        if (gender == 0) {
            ImageLoader.getInstance().displayImage(headUrl, imageView, ImageUtil.getManOptions());
        } else {
            ImageLoader.getInstance().displayImage(headUrl, imageView, ImageUtil.getWomanOptions());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position, so every row has the same type for the current itemType.
        return itemType == 0 ? TYPE_NEARBY : TYPE_SEARCH;
    }

    class NearbyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headImage;
        TextView nameText;
        ChatMainFragment.MyItemClickListener mListener;

        public NearbyViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            mListener = listener;
            // The whole row is the click target.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Sends the holder's current adapter position, which the activity uses to index
                // its own list.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headImage;
        TextView nameText;
        ChatMainFragment.MyItemClickListener mListener;

        public SearchViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            mListener = listener;
            // Only the add_layout inside the row is clickable, not the whole row.
            view.findViewById(R.id.add_layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}

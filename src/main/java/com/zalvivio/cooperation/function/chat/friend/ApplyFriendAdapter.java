/*
 * Friend-request adapter built on the swipe library's RecyclerSwipeAdapter. Each item's layout
 * depends on its confirmStatus: 2 gives the add layout with accept and delete controls, and any
 * other value gives the confirm layout with delete only. Holders send delete_layout clicks to
 * onSlideClick and other clicks to onConfirmClick of a shared SlideClickListener. Every bind sets
 * up the row's SwipeLayout and registers the row with mItemManger, so open and closed swipe state
 * follows the row's position. removeItem closes every open row after a removal.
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
import com.zalvivio.cooperation.function.chat.SlideClickListener;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请好友 adapter
 */
public class ApplyFriendAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    /**
     * Chosen when confirmStatus is 2: the row shows accept and delete actions.
     */
    private static final int TYPE_ADD = 0;// 添加好友、拒绝
    /**
     * Chosen for any other confirmStatus: the row shows delete only.
     */
    private static final int TYPE_CONFIRM = 1;// 确认好友

    /**
     * Replaced by the constructor's argument, so it is the caller's own list and removals here
     * change the caller's list too.
     */
    private List<FriendItemResult.FriendItem> mData = new ArrayList<>();
    private Context mContext;
    /**
     * One listener instance is shared by all rows; initSwipeLayout removes it before adding it, so
     * each SwipeLayout holds it at most once.
     */
    private final SimpleSwipeListener mSwipeListener = new SimpleSwipeListener();
    /**
     * Handed to each holder when the holder is created, so it must be set before rows are laid
     * out.
     */
    SlideClickListener mListener;

    public ApplyFriendAdapter(Context context, List<FriendItemResult.FriendItem> list) {
        mContext = context;
        mData = list;
    }

    public void setOnItemClickListener(SlideClickListener listener) {
        mListener = listener;

    }

    public void setData(List<FriendItemResult.FriendItem> list) {
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the item from the shared list and animates the removal. notifyItemRangeChanged
     * rebinds the rows that moved up so their holders and mItemManger use the new positions. For
     * example, removing index 0 of three rows rebinds the other two as 0 and 1. Closing all items
     * afterwards stops an open swipe from carrying over to a row that slid into its place.
     */
    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size());
        mItemManger.closeAllItems();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_apply_add, parent, false);
            holder = new AddViewHolder(view, mListener);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_apply_confirm, parent, false);
            holder = new ConfirmViewHolder(view, mListener);
        }
        return holder;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row's SwipeLayout has the id sample; mItemManger uses this id to find the layout
        // inside a row.
        return R.id.sample;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FriendItemResult.FriendItem item = mData.get(position);
        if (getItemViewType(position) == TYPE_ADD) {
            final AddViewHolder addViewHolder = (AddViewHolder) holder;
            initSwipeLayout(addViewHolder.swipeLayout);
            initHeadImage(item.getPhotoUrl(), addViewHolder.headImage);
            addViewHolder.nameText.setText(item.getNickname());
            // Status 2 is set by the activity after a successful accept, and it hides the operate
            // layout. Other statuses show the layout again, which matters because recycled holders
            // keep their old visibility.
            if (item.getStatus() == 2) {
                addViewHolder.operateView.setVisibility(View.GONE);
            } else {
                addViewHolder.operateView.setVisibility(View.VISIBLE);
            }
        } else {
            final ConfirmViewHolder confirmViewHolder = (ConfirmViewHolder) holder;
            initSwipeLayout(confirmViewHolder.swipeLayout);
            initHeadImage(item.getPhotoUrl(), confirmViewHolder.headImage);
            confirmViewHolder.nameText.setText(item.getNickname());
        }
        // Ties this holder's swipe state to the position so a recycled view does not keep another
        // row's open state.
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * PullOut mode drags the hidden view in next to the surface. The right-edge drag view is the
     * child tagged "RIGHT".
     */
    private void initSwipeLayout(SwipeLayout swipeLayout) {
        //set show mode.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        //add drag edge.(If the BottomView has 'layout_gravity' attribute, this line is unnecessary)
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewWithTag("RIGHT"));

        //set drag listener.
        swipeLayout.removeSwipeListener(mSwipeListener);
        // A recycled holder runs this on every bind, so the listener was removed just above to
        // keep one registration.
        swipeLayout.addSwipeListener(mSwipeListener);
    }

    private void initHeadImage(String headUrl, ImageView imageView) {
        // The default display options are used for every row, whatever the gender.
        ImageLoader.getInstance().displayImage(headUrl, imageView, ImageUtil.getDefaultOptions());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        final FriendItemResult.FriendItem item = mData.get(position);
        // The layout depends on confirmStatus, while the add layout's controls depend on status.
        // This lets an accepted row keep its layout and only hide its controls.
        return item.getConfirmStatus() == 2 ? TYPE_ADD : TYPE_CONFIRM;
    }

    /**
     * Both accept_layout and delete_layout are click targets: delete reports onSlideClick and
     * accept reports onConfirmClick.
     */
    class AddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headImage;
        TextView nameText;
        SlideClickListener mListener;
        View operateView;
        SwipeLayout swipeLayout;

        public AddViewHolder(View view, SlideClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            operateView = view.findViewById(R.id.operate_layout);
            mListener = listener;
            view.findViewById(R.id.accept_layout).setOnClickListener(this);
            view.findViewById(R.id.delete_layout).setOnClickListener(this);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.sample);

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                if (v.getId() == R.id.delete_layout) {
                    // getAdapterPosition gives the row's current index, which the activity uses to
                    // index applyList.
                    mListener.onSlideClick(v, getAdapterPosition());
                } else {
                    mListener.onConfirmClick(v, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Only delete_layout is registered as a click target, so clicks from this row reach
     * onSlideClick.
     */
    class ConfirmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headImage;
        TextView nameText;
        SlideClickListener mListener;
        SwipeLayout swipeLayout;

        public ConfirmViewHolder(View view, SlideClickListener listener) {
            super(view);
            mListener = listener;
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            view.findViewById(R.id.delete_layout).setOnClickListener(this);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.sample);

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                if (v.getId() == R.id.delete_layout) {
                    mListener.onSlideClick(v, getAdapterPosition());
                } else {
                    mListener.onConfirmClick(v, getAdapterPosition());
                }
            }
        }
    }
}

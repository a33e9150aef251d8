/*
 * Adapts a ranked list of friends' tree counts for a RecyclerView with swipeable rows. Each row's
 * type comes from comparing its id with the signed-in user's id from SharedPreferencesUtil: the
 * user's own row uses a plain layout, and every other row uses a swipe layout whose water and
 * energy buttons report the friend's id to the SwipeOnClickListener passed in. Rank is the list
 * position, shown as a medal image for the first three rows and as a number after that.
 */
package com.zalvivio.cooperation.function.forest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.forest.model.FriendTreeResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendTreeListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder>{

    /**
     * The view type for the signed-in user's own row; every other row uses TYPE_ITEM.
     */
    public static final int TYPE_ME = 1;
    public static final int TYPE_ITEM = 0;

    private Context mContext;
    /**
     * Held by reference and read by position, so list order is the displayed ranking and changes
     * need a notify call.
     */
    private List<FriendTreeResult.FriendTreeItem> treeItems;
    private SwipeOnClickListener delOnClickListener;

    /**
     * Tells the swipe adapter which child of each row is the SwipeLayout; it must match the id
     * looked up in ItemViewHolder.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.sample;
    }

    public FriendTreeListAdapter(Context context, List<FriendTreeResult.FriendTreeItem> treeResults, SwipeOnClickListener delOnClickListener){
        mContext = context;
        this.treeItems = treeResults;
        this.delOnClickListener = delOnClickListener;
    }


    @Override
    public int getItemViewType(int position) {
        // getNIMId() must be non-null because equals is called on it; a null item id simply yields
        // TYPE_ITEM.
        return SharedPreferencesUtil.getNIMId().equals(treeItems.get(position).getId()) ? TYPE_ME:TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Both branches must agree with getItemViewType, or the casts in onBindViewHolder fail.
        if(viewType == TYPE_ME) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_tree_me, parent, false);
                viewHolder = new MeViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_tree, parent, false);
                viewHolder = new ItemViewHolder(view);
            }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The item is final so the click handlers below report the id of the row bound at this
        // position.
        final FriendTreeResult.FriendTreeItem treeItem = treeItems.get(position);

        String imgUrl;

        if(getItemViewType(position) == TYPE_ME) {
            MeViewHolder holder = (MeViewHolder) viewHolder;

            imgUrl = treeItem.getPhotoUrl();
            ImageLoader.getInstance().displayImage(imgUrl, holder.headImage, ImageUtil.getDefaultOptions());
            holder.nameText.setText(treeItem.getNickname());
            holder.treeCountText.setText(treeItem.getTreeCount() + "");

            // Visibility is reset on every bind because holders are recycled; for example position
            // 3 hides the image and shows the text "4".
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankText.setVisibility(View.GONE);
            if (position == 0) {
                holder.rankImage.setImageResource(R.mipmap.step_one);
            } else if (position == 1) {
                holder.rankImage.setImageResource(R.mipmap.step_two);
            } else if (position == 2) {
                holder.rankImage.setImageResource(R.mipmap.step_three);
            } else {
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankImage.setVisibility(View.GONE);
                holder.rankText.setText((position + 1) + "");
            }
        } else {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;

            imgUrl = treeItem.getPhotoUrl();
            ImageLoader.getInstance().displayImage(imgUrl, holder.headImage, ImageUtil.getDefaultOptions());
            holder.nameText.setText(treeItem.getNickname());
            holder.treeCountText.setText(treeItem.getTreeCount() + "");

            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankText.setVisibility(View.GONE);
            if (position == 0) {
                holder.rankImage.setImageResource(R.mipmap.step_one);
            } else if (position == 1) {
                holder.rankImage.setImageResource(R.mipmap.step_two);
            } else if (position == 2) {
                holder.rankImage.setImageResource(R.mipmap.step_three);
            } else {
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankImage.setVisibility(View.GONE);
                holder.rankText.setText((position + 1) + "");
            }

            // PullOut mode slides the hidden panel in from the right; the panel must carry the tag
            // "RIGHT" in the item layout.
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewWithTag("RIGHT"));
            // The help image opens the swipe panel in code, so the panel can be reached without
            // dragging.
            holder.helpImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.swipeLayout.open();
                }
            });

            holder.waterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons pass only the friend's id; the listener decides which request
                    // to send.
                    delOnClickListener.waterOnClick(treeItem.getId());
                }
            });

            holder.energyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delOnClickListener.energyOnClick(treeItem.getId());
                }
            });
            // Registers this row with the swipe manager so its open or closed state follows the
            // position; the user's own row has no swipe and is not registered.
            mItemManger.bindView(viewHolder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return treeItems.size();
    }

    /**
     * Holds the views of the user's own row, which has a rank, name, avatar and tree count but no
     * swipe layout.
     */
    class MeViewHolder extends RecyclerView.ViewHolder{
        ImageView rankImage;
        TextView rankText;
        TextView nameText;
        TextView treeCountText;
        ImageView headImage;
        ImageView waterImage;
        ImageView energyImage;

        public MeViewHolder(View itemView) {
            super(itemView);
            rankImage = (ImageView) itemView.findViewById(R.id.rank_image);
            rankText = (TextView) itemView.findViewById(R.id.rank_text);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            treeCountText = (TextView) itemView.findViewById(R.id.tree_count_text);
            headImage = (ImageView) itemView.findViewById(R.id.head_image);

            waterImage = (ImageView) itemView.findViewById(R.id.water_image);
            energyImage = (ImageView) itemView.findViewById(R.id.energy_image);
        }
    }

    /**
     * Holds the views of a friend row, including the SwipeLayout and the help, water and energy
     * images used by onBindViewHolder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView rankImage;
        TextView rankText;
        TextView nameText;
        TextView treeCountText;
        ImageView headImage;
        ImageView helpImage;

        ImageView waterImage;
        ImageView energyImage;

        SwipeLayout swipeLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rankImage = (ImageView) itemView.findViewById(R.id.rank_image);
            rankText = (TextView) itemView.findViewById(R.id.rank_text);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            treeCountText = (TextView) itemView.findViewById(R.id.tree_count_text);
            headImage = (ImageView) itemView.findViewById(R.id.head_image);
            helpImage = (ImageView) itemView.findViewById(R.id.friend_help_image);

            waterImage = (ImageView) itemView.findViewById(R.id.water_image);
            energyImage = (ImageView) itemView.findViewById(R.id.energy_image);
            swipeLayout = (SwipeLayout)itemView.findViewById(R.id.sample);
            // Attaches the library's base listener, which defines empty callbacks.
            swipeLayout.addSwipeListener(new SimpleSwipeListener());
        }
    }

    /**
     * Supplied by the owner of the list; each method receives the friend id of the row whose
     * button was tapped.
     */
    public interface SwipeOnClickListener {
        void waterOnClick(String id);
        void energyOnClick(String id);
    }
}

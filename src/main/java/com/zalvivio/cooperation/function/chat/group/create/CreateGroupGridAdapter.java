/*
 * Backs the horizontal GridView of selected friends, showing one avatar per item. It reads from
 * the list handed in, which the activity passes as its checkList. setData swaps the reference
 * without notifying, so callers follow it with notifyDataSetChanged, as the activity does. Views
 * are reused through a tag that holds the ImageView.
 */
package com.zalvivio.cooperation.function.chat.group.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CreateGroupGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<FriendItemResult.FriendItem> mNearbyAccounts;
    private LayoutInflater mInflater;

    public CreateGroupGridAdapter(Context context, List<FriendItemResult.FriendItem> nearbyList) {
        mContext = context;
        mNearbyAccounts = nearbyList;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<FriendItemResult.FriendItem> data) {
        this.mNearbyAccounts = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView = null;
        View view;

        // A recycled view carries its ItemView in its tag, so the image view lookup happens only
        // on first inflation.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_create_group_grid, null);
            itemView = new ItemView((ImageView) view.findViewById(R.id.friend_image));
            view.setTag(itemView);
        } else {
            view = convertView;
            itemView = (ItemView) view.getTag();
        }

        FriendItemResult.FriendItem nearbyAccount = mNearbyAccounts.get(position);
        String headImage = nearbyAccount.getPhotoUrl();
        // Same gender rule as the list: 0 uses the man options, and anything else uses the woman
        // options.
        if (nearbyAccount.getGender() == 0) {
            ImageLoader.getInstance().displayImage(headImage, itemView.mIcon, ImageUtil.getManOptions());
        } else {
            ImageLoader.getInstance().displayImage(headImage, itemView.mIcon, ImageUtil.getWomanOptions());
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the position itself rather than the friend item.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mNearbyAccounts.size();
    }

    class ItemView {
        protected ImageView mIcon;

        public ItemView(ImageView mIcon) {
            this.mIcon = mIcon;
        }
    }
}

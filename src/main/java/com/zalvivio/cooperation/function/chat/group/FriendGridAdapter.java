/*
 * Fills one grid cell per nearby account. Accounts named "+" and "-" become add and remove buttons
 * that call the MemberClickListener; every other account shows an avatar and a nickname and opens
 * a friend detail page when tapped. Cells are recycled through an ItemView kept in the view's tag,
 * so each getView first clears what the reused cell showed. The list passed in must be non-null,
 * because getCount reads its size.
 */
package com.zalvivio.cooperation.function.chat.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.FriendDetailClickListener;
import com.zalvivio.cooperation.function.chat.MemberClickListener;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CircleItem;
import com.zalvivio.cooperation.function.chat.group.model.NearbyAccountResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference; setData swaps in a new list and redraws the grid.
     */
    private List<NearbyAccountResult.NearbyAccount> mNearbyAccounts;

    private LayoutInflater mInflater;

    /**
     * May stay null; the add and remove click handlers check it before calling.
     */
    private MemberClickListener onItemClick;

    public FriendGridAdapter(Context context, List<NearbyAccountResult.NearbyAccount> accounts) {
        mContext = context;
        mNearbyAccounts = accounts;

        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<NearbyAccountResult.NearbyAccount> accounts) {
        mNearbyAccounts = accounts;

        notifyDataSetChanged();
    }

    public void setOnItemClick(MemberClickListener listener) {
        this.onItemClick = listener;
    }

    @Override
    public int getCount() {
        return mNearbyAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the account at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView item = null;
        if (null == convertView) {
            // On first use the cell is inflated and its holder is stored in the tag, so later
            // calls with this convertView skip the view lookups.
            convertView = mInflater.inflate(R.layout.item_friend_grid, null);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.friend_image);
            TextView nameText = (TextView) convertView.findViewById(R.id.name_text);

            item = new ItemView(imageView, nameText);

            convertView.setTag(item);
        } else {
            item = (ItemView) convertView.getTag();
        }

        NearbyAccountResult.NearbyAccount nearbyAccount = mNearbyAccounts.get(position);

        // A recycled cell still holds the previous account's name and may have an image load
        // running; clearing both keeps an old avatar from landing on this account.
        item.mName.setText("");
        ImageLoader.getInstance().cancelDisplayTask(item.mIcon);

        if ("+".equals(nearbyAccount.getAccount())) {
            item.mIcon.setImageResource(R.mipmap.group_add_member);
            item.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onAddClick();
                    }
                }
            });
        } else if ("-".equals(nearbyAccount.getAccount())) {
            item.mIcon.setImageResource(R.mipmap.group_minus_member);
            // The holder is copied into a final local so the click reports this cell's icon and
            // its position.
            final ItemView minusItem = item;
            item.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onMinusClick(minusItem.mIcon, position);
                    }
                }
            });
        } else {
            String photoUrl = nearbyAccount.getPhotoUrl();

            // Gender 0 uses the man display options; any other value uses the woman ones.
            if (nearbyAccount.getGender() == 0) {
                ImageLoader.getInstance().displayImage(photoUrl, item.mIcon, ImageUtil.getManOptions());
            } else {
                ImageLoader.getInstance().displayImage(photoUrl, item.mIcon, ImageUtil.getWomanOptions());
            }

            item.mName.setText(nearbyAccount.getNickname());

            // 点击头像查看详情
            CircleItem friend = new CircleItem();
            // The detail listener receives a CircleItem with id "group" plus this account's id and
            // nickname.
            friend.setId("group");
            friend.setAccount(nearbyAccount.getAccount());
            friend.setNickname(nearbyAccount.getNickname());

            FriendDetailClickListener detailImageClick = new FriendDetailClickListener(mContext, friend);
            item.mIcon.setOnClickListener(detailImageClick);
        }

        return convertView;
    }

    class ItemView {

        protected ImageView mIcon;
        protected TextView mName;

        public ItemView(ImageView imageView, TextView textView) {
            mName = textView;
            mIcon = imageView;
        }
    }
}

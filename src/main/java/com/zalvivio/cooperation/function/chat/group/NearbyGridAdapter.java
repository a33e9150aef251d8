/*
 * Feeds a grid of nearby accounts to an Android adapter view, one cell per account with an avatar
 * image and a name. The list is given at construction or replaced through setData, which redraws
 * the grid, and getView reuses cells through an ItemView holder kept in each view's tag. An
 * account whose account value is "+" or "-" becomes an add or remove button that reports to the
 * MemberClickListener set by setOnItemClick. Any other account loads its photo and opens a friend
 * detail page when tapped.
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

/**
 * @describe：群成员NearbyGridAdapter
 */

public class NearbyGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private MemberClickListener onItemClick;
    /**
     * Backing list that getCount and getView read directly, so it must be non-null, and any change
     * to it needs setData or a notify call before the grid will show it.
     */
    private List<NearbyAccountResult.NearbyAccount> mNearbyAccounts;

    public NearbyGridAdapter(Context context, List<NearbyAccountResult.NearbyAccount> nearbyAccounts) {
        this.mContext = context;
        this.mNearbyAccounts = nearbyAccounts;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the given list by reference and redraws the grid through notifyDataSetChanged.
     */
    public void setData(List<NearbyAccountResult.NearbyAccount> nearbyAccounts) {
        this.mNearbyAccounts = nearbyAccounts;
        this.notifyDataSetChanged();
    }

    /**
     * The listener is read at click time, so it can be set after cells are bound; while it is
     * unset, taps on the add and remove cells do nothing.
     */
    public void setOnItemClick(MemberClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public int getCount() {
        return mNearbyAccounts.size();
    }

    /**
     * Returns the position itself rather than the account; a caller that needs the account must
     * index the list it passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView view;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_nearby_grid, null);
            view = new ItemView((ImageView) convertView.findViewById(R.id.friend_image),(TextView) convertView.findViewById(R.id.name_text));
            // The holder is stored in the tag so a reused view skips the findViewById lookups.
            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }
        NearbyAccountResult.NearbyAccount nearbyAccount = mNearbyAccounts.get(position);
        // Cleared first because a reused cell may still hold an earlier name, and the add and
        // remove cells set none.
        view.mName.setText("");
        // Stops any image load still pending for this reused ImageView, so a late avatar from an
        // earlier row cannot overwrite this cell.
        ImageLoader.getInstance().cancelDisplayTask(view.mIcon);
        if ("+".equals(nearbyAccount.getAccount())) {
            view.mIcon.setImageResource(R.mipmap.group_add_member);
            view.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NearbyGridAdapter.this.onItemClick != null) {
                        onItemClick.onAddClick();
                    }
                }
            });
        } else if ("-".equals(nearbyAccount.getAccount())) {
            view.mIcon.setImageResource(R.mipmap.group_minus_member);
            view.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    if (NearbyGridAdapter.this.onItemClick != null) {
                        // Passes the icon view and this row's position; position is final, so the
                        // listener keeps the row it was bound for.
                        onItemClick.onMinusClick(view.mIcon, position);
                    }
                }
            });
        } else {
            String photoUrl =nearbyAccount.getPhotoUrl();
            // Gender 0 picks the man display options and any other value picks the woman options.
            if (nearbyAccount.getGender()==0) {
                ImageLoader.getInstance().displayImage(photoUrl, view.mIcon, ImageUtil.getManOptions());
            }else {
                ImageLoader.getInstance().displayImage(photoUrl, view.mIcon, ImageUtil.getWomanOptions());
            }
            view.mName.setText(nearbyAccount.getNickname());
            // The detail listener gets a CircleItem with the id "nearby" that carries only the
            // account and the nickname.
            CircleItem circleItem=new CircleItem();
            circleItem.setId("nearby");
            circleItem.setAccount(nearbyAccount.getAccount());
            circleItem.setNickname(nearbyAccount.getNickname());
            FriendDetailClickListener friendDetailClickListener = new FriendDetailClickListener(mContext, circleItem);
            // Setting a new listener here replaces any add or remove listener left on a reused
            // icon.
            view.mIcon.setOnClickListener(friendDetailClickListener);
        }
        return convertView;
    }

    class ItemView {
        protected TextView mName;// 名字
        protected ImageView mIcon;// 头像
        public ItemView(ImageView iconImage, TextView nameText) {
            this.mName = nameText;
            this.mIcon = iconImage;
        }
    }
}

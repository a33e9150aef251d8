/*
 * Shows recent conversations as swipeable rows of three kinds: one-to-one chats, team chats, and
 * custom rows built from an apply attachment. getItemViewType sorts each CPRecentContact into a
 * kind, onCreateViewHolder inflates the plain or the custom row, and onBindViewHolder fills the
 * row and sets up its swipe layout. The bind then hands the row to the library's item manager, so
 * the swipe state kept for each position follows it onto recycled views. Names and avatars come
 * from the application's friend and group lookups, and custom rows also use SDK user info, fetched
 * when not cached. Taps on the delete area go to onSlideClick and taps on the row surface or
 * accept area to onConfirmClick, each with the adapter position.
 */
package com.zalvivio.cooperation.function.chat.msglist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.chat.SlideClickListener;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.function.chat.group.model.GroupItemResult;
import com.zalvivio.cooperation.function.chat.msglist.model.ApplyAttachment;
import com.zalvivio.cooperation.function.chat.msglist.model.CPRecentContact;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MstListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    /**
     * Holders keep the listener they got at creation, so one set later reaches only rows created
     * afterwards.
     */
    private SlideClickListener mListener;
    private Context mContext;
    private List<CPRecentContact> mDatas;
    private SwipeLayout currentExpandedSwipeLayout;
    /**
     * One listener instance is shared by every row; initSwipeLayout removes it before adding it
     * again.
     */
    private final SimpleSwipeListener mSwipeListener = new SimpleSwipeListener();

    /**
     * View type codes; onCreateViewHolder uses the custom layout for any code other than TEAM and
     * NORMAL.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_CUSTOM = 1;
    private static final int TYPE_TEAM = 2;

    public MstListAdapter(Context context, List<CPRecentContact> recentContacts) {
        mContext = context;
        mDatas = recentContacts;
    }

    public void setOnItemClickListener(SlideClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the backing list with the given one rather than appending to it, then redraws every
     * row.
     */
    public void addAll(List<CPRecentContact> recentContacts) {
        mDatas = recentContacts;
        notifyDataSetChanged();
    }

    /**
     * After removal, the row that moved into this position is rebound with the new size as
     * payload, and every swipe layout is closed. For example, removing index 2 of 5 leaves 4 rows
     * and rebinds the one now at index 2.
     */
    public void removeItem(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
        notifyItemChanged(position, mDatas.size());
        mItemManger.closeAllItems();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Team and normal chats share the plain row layout and holder; only onBindViewHolder tells
        // them apart.
        if (viewType == TYPE_TEAM) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_list, parent, false);
            holder = new MyViewHolder(rootView, mListener);
        } else if (viewType == TYPE_NORMAL) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_list, parent, false);
            holder = new MyViewHolder(rootView, mListener);
        } else {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_list_custom, parent, false);
            holder = new CustomViewHolder(rootView, mListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CPRecentContact rc = mDatas.get(position);
        if (getItemViewType(position) == TYPE_TEAM) {
            initTeamView((MyViewHolder) viewHolder, rc.getRecentContact());
            initSwipeLayout(((MyViewHolder) viewHolder).swipeLayout);
        } else if (getItemViewType(position) == TYPE_NORMAL) {
            initNormalView((MyViewHolder) viewHolder, rc.getRecentContact());
            initSwipeLayout(((MyViewHolder) viewHolder).swipeLayout);
        } else {
            // Custom rows need an attachment holding an apply record. The contact id falls back to
            // the apply account when the row has no RecentContact behind it.
            ApplyAttachment applyAttachment = rc.getAttachment().getApplyAttachment();
            initCustomView((CustomViewHolder) viewHolder, applyAttachment);
            initSwipeLayout(((CustomViewHolder) viewHolder).swipeLayout);
            String contactId;
            if (rc.getRecentContact() == null) {
                contactId = applyAttachment.getAccount();
            } else {
                contactId = rc.getRecentContact().getContactId();
            }
            // The avatar comes from the local friend record when one exists, where gender 0
            // chooses the male options and any other value the female ones; otherwise the default
            // header image is shown.
            FriendItemResult.FriendItem queryItem = BaseApplication.getInstance().queryFriendById(contactId);
            CustomViewHolder holder = (CustomViewHolder) viewHolder;
            if (queryItem != null) {
                String photoUrl = queryItem.getPhotoUrl();
                int gender = queryItem.getGender();
                if (gender == 0) {
                    ImageLoader.getInstance().displayImage(photoUrl, holder.headImage, ImageUtil.getManOptions());
                } else {
                    ImageLoader.getInstance().displayImage(photoUrl, holder.headImage, ImageUtil.getWomanOptions());
                }
            } else {
                holder.headImage.setImageResource(R.mipmap.default_header);
            }
        }
        // Runs for every kind, after the swipe layout is set up, so the item manager can apply the
        // state it keeps for this position to the reused row.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemViewType(int position) {
        CPRecentContact rc = mDatas.get(position);
        // A row is custom only when its message type is custom and its custom type is 1; a custom
        // message with any other custom type falls through to team or normal. Every non-custom row
        // reads getRecentContact(), so only custom rows may lack one.
        return rc.getMsgTypeEnum() == MsgTypeEnum.custom && rc.getCustomeType() == 1 ? TYPE_CUSTOM : (
                rc.getRecentContact().getSessionType() == SessionTypeEnum.Team ? TYPE_TEAM : TYPE_NORMAL);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SwipeLayout swipeLayout;
        SlideClickListener mListener;
        ImageView headImage;
        TextView nameText;
        TextView contentText;

        /**
         * Custom rows respond only to taps on the accept and delete areas; the row itself has no
         * click handler.
         */
        public CustomViewHolder(View view, SlideClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            contentText = (TextView) view.findViewById(R.id.msg_text);
            mListener = listener;
            view.findViewById(R.id.accept_layout).setOnClickListener(this);
            view.findViewById(R.id.delete_layout).setOnClickListener(this);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.sample);
        }

        /**
         * Delete goes to onSlideClick, and the accept area, the only other view registered here,
         * goes to onConfirmClick.
         */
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

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SlideClickListener mListener;
        SwipeLayout swipeLayout;
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        TextView unreadText;


        public MyViewHolder(View view, SlideClickListener listener) {
            super(view);
            mListener = listener;
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            timeText = (TextView) view.findViewById(R.id.time_text);
            contentText = (TextView) view.findViewById(R.id.content_text);
            unreadText = (TextView) view.findViewById(R.id.unread_text);
            // The delete area and the row surface are the two click targets, sent by onClick to
            // onSlideClick and onConfirmClick respectively.
            view.findViewById(R.id.delete_layout).setOnClickListener(this);
            view.findViewById(R.id.item_surface).setOnClickListener(this);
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

    /**
     * Every position uses the same id, the one under which both holders look up their SwipeLayout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.sample;
    }

    private void initCustomView(CustomViewHolder viewHolder, final ApplyAttachment content) {
        final CustomViewHolder holder = viewHolder;
        // Cached user info from the SDK is used when present. Otherwise the one account is fetched
        // and the row is bound when the answer arrives, unless the row shows another contact by
        // then. On failure or exception the name and message are left as they were.
        holder.nameText.setTag(content);
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(content.getAccount());
        if (user != null) {
            initLocalView(user, content.getMessage(), holder);
        } else {
            List<String> accounts = new ArrayList<>();
            accounts.add(content.getAccount());
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> nimUserInfos) {
                    // Only one account was requested, so the first entry is taken as its user.
                    NimUserInfo user = nimUserInfos.get(0);
                    // The check compares object identity with the attachment set as tag, so a
                    // later bind with any other attachment object, even an equal one, makes this
                    // answer be dropped.
                    if (holder.nameText.getTag() == content) {
                        initLocalView(user, content.getMessage(), holder);
                    }
                }

                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        }
    }

    private void initSwipeLayout(SwipeLayout swipeLayout) {
        // The drag view for the right edge is the child tagged with the string RIGHT, so both row
        // layouts need such a child.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewWithTag("RIGHT"));
        // Removing before adding keeps the shared listener registered once, since this runs on
        // every bind of a recycled row.
        swipeLayout.removeSwipeListener(mSwipeListener);
        swipeLayout.addSwipeListener(mSwipeListener);
    }

    /**
     * Serves both the cached and the fetched path: the name comes from SDK user info and the text
     * from the apply message.
     */
    private void initLocalView(NimUserInfo user, String content, CustomViewHolder holder) {
        holder.nameText.setText(user.getName());
        holder.contentText.setText(content);
    }

    private void initNormalView(MyViewHolder holder, RecentContact rc) {
        String time = TimeUtil.getDateTime(rc.getTime());
        // A count above zero shows the badge with that number, and anything else hides it, so a
        // recycled row does not keep an old badge.
        if (rc.getUnreadCount() > 0) {
            holder.unreadText.setVisibility(View.VISIBLE);
            holder.unreadText.setText("" + rc.getUnreadCount());
        } else {
            holder.unreadText.setVisibility(View.GONE);
        }
        // Uses the same slicing as the chat title rows. The first ten characters are compared with
        // today's and yesterday's date, which show a word prefix and characters 11 to 18, while
        // other days show characters 5 to 18.
        if (TimeUtil.getTodayDate().equals(time.substring(0, 10))) {
            holder.timeText.setText("今天 " + time.substring(11, 19));
        } else if (TimeUtil.getYesterdayDate().equals(time.substring(0, 10))) {
            holder.timeText.setText("昨天 " + time.substring(11, 19));
        } else {
            holder.timeText.setText(time.substring(5, 19));
        }

        // Custom messages show a fixed placeholder label instead of their content.
        if (rc.getMsgType() == MsgTypeEnum.custom) {
            holder.contentText.setText("[请求搭乘匹配信息]");
        } else {
            holder.contentText.setText(rc.getContent());
        }
        // A known friend supplies the nickname and avatar; otherwise the default header image and
        // the sender nickname of the last message are used.
        final FriendItemResult.FriendItem queryItem = BaseApplication.getInstance().queryFriendById(rc.getContactId());
        if (queryItem != null) {
            holder.nameText.setText(queryItem.getNickname());
            String photoUrl = queryItem.getPhotoUrl();
            int gender = queryItem.getGender();
            if (gender == 0) {
                ImageLoader.getInstance().displayImage(photoUrl, holder.headImage, ImageUtil.getManOptions());
            } else {
                ImageLoader.getInstance().displayImage(photoUrl, holder.headImage, ImageUtil.getWomanOptions());
            }
        } else {
            holder.headImage.setImageResource(R.mipmap.default_header);
            holder.nameText.setText(rc.getFromNick());
        }
    }

    private void initTeamView(MyViewHolder holder, RecentContact rc) {
        String time = TimeUtil.getDateTime(rc.getTime());
        if (rc.getUnreadCount() > 0) {
            holder.unreadText.setVisibility(View.VISIBLE);
            holder.unreadText.setText("" + rc.getUnreadCount());
        } else {
            holder.unreadText.setVisibility(View.GONE);
        }
        if (TimeUtil.getTodayDate().equals(time.substring(0, 10))) {
            holder.timeText.setText("今天 " + time.substring(11, 19));
        } else if (TimeUtil.getYesterdayDate().equals(time.substring(0, 10))) {
            holder.timeText.setText("昨天 " + time.substring(11, 19));
        } else {
            holder.timeText.setText(time.substring(5, 19));
        }

        final GroupItemResult.GroupItem groupItem = BaseApplication.getInstance().queryGroupById(rc.getContactId());
        // The content is prefixed with the sender nickname and a colon, so sender A with content
        // hi gives A:hi.
        holder.contentText.setText(rc.getFromNick() + ":" + rc.getContent());
        // A known group supplies the name and the avatar, which uses the group image options;
        // without one, only the name falls back to the sender nickname.
        if (groupItem != null) {
            holder.nameText.setText(groupItem.getGroupName());
            String photoUrl = groupItem.getPhotoUrl();
            ImageLoader.getInstance().displayImage(photoUrl, holder.headImage, ImageUtil.getGroupOptions());
        } else {
            holder.nameText.setText(rc.getFromNick());
        }
    }
}

/*
 * Renders a message list in a RecyclerView with three row kinds chosen from each message's
 * direction: incoming, outgoing, and any other direction shown as a time header. Incoming and
 * outgoing rows show either text or an audio duration. Tapping an incoming sender's name opens a
 * friend detail page, and taps on any message row go to a ChatMainFragment.MyItemClickListener.
 * Items are added at either end of the list passed to the constructor, and the adapter writes into
 * that list directly.
 */
package com.zalvivio.cooperation.function.chat.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.FriendDetailClickListener;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CircleItem;
import com.zalvivio.cooperation.util.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_IN = 0;
    private static final int TYPE_OUT = 1;
    private static final int TYPE_TITLE = 2;

    private Context mContext;

    /**
     * The constructor replaces this empty list with the caller's list, so the adapter and its
     * caller share one list.
     */
    private List<IMMessage> mDatas = new ArrayList<>();

    public GroupChatAdapter(Context context, List<IMMessage> list) {
        mContext = context;

        mDatas = list;
    }

    /**
     * Must be called before rows are created, because each MsgViewHolder keeps the listener it was
     * built with.
     */
    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener){
        mListener = listener;
    }

    ChatMainFragment.MyItemClickListener mListener;

    // 头部追加
    public void addAllFirst(List<IMMessage> list) {
        this.mDatas.addAll(0, list);
        // Prepending shifts every position, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    // 尾部追加
    public void addAllLast(List<IMMessage> list) {
        this.mDatas.addAll(list);
        // Only the appended range is announced: 10 rows plus 2 new ones give an insert starting at
        // position 10 with a count of 2.
        notifyItemRangeInserted(this.mDatas.size() - list.size(), list.size());
    }

    public IMMessage getIMMessage(int pos) {
        return mDatas.get(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_IN) {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_group_room_msg_in, parent, false);
            holder = new MsgViewHolder(view, mListener);
        } else if (viewType == TYPE_OUT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_group_room_msg_out, parent, false);
            holder = new MsgViewHolder(view, mListener);
        } else {
            // Any type other than incoming or outgoing gets the title layout and a
            // TitleViewHolder.
            view = LayoutInflater.from(mContext).inflate(R.layout.part_msg_list_title, parent, false);
            holder = new TitleViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IMMessage message = mDatas.get(position);

        if (getItemViewType(position) == TYPE_IN) {

            MsgViewHolder viewHolder = (MsgViewHolder) holder;
            // A text row shows the text bubble and hides the voice icon; an audio row does the
            // reverse.
            if (message.getMsgType() == MsgTypeEnum.text) {
                ((MsgViewHolder) holder).contentText.setBackgroundResource(R.mipmap.chat_msg_content_me);
                viewHolder.contentText.setText(message.getContent());
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.voiceImage.setVisibility(View.GONE);
            } else if (message.getMsgType() == MsgTypeEnum.audio) {
                viewHolder.contentText.setVisibility(View.GONE);
                viewHolder.voiceImage.setVisibility(View.VISIBLE);

                AudioAttachment audioAttachment = (AudioAttachment) message.getAttachment();
                // The duration is divided by 1000 using integer division, so 3500 shows as 3.
                viewHolder.voiceText.setText("" + audioAttachment.getDuration() / 1000);
            }

            viewHolder.nameText.setText(message.getFromNick());

            // 点击头像查看详情
            CircleItem friend = new CircleItem();
            friend.setId("group");
            friend.setAccount(message.getFromAccount());
            friend.setNickname(message.getFromNick());

            FriendDetailClickListener detailImageClick = new FriendDetailClickListener(mContext, friend);
            // Only the name is clickable for details; the CircleItem carries the sender's account
            // and nick.
            viewHolder.nameText.setOnClickListener(detailImageClick);

        } else if (getItemViewType(position) == TYPE_OUT) {

            MsgViewHolder viewHolder = (MsgViewHolder) holder;
            if (message.getMsgType() == MsgTypeEnum.text) {
                viewHolder.contentText.setBackgroundResource(R.mipmap.chat_msg_content_ta);
                viewHolder.contentText.setText(message.getContent());
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.voiceImage.setVisibility(View.GONE);
            } else if (message.getMsgType() == MsgTypeEnum.audio) {
                viewHolder.contentText.setVisibility(View.GONE);
                viewHolder.voiceImage.setVisibility(View.VISIBLE);

                AudioAttachment audioAttachment = (AudioAttachment) message.getAttachment();
                viewHolder.voiceText.setText("" + audioAttachment.getDuration() / 1000);
            }
            // Outgoing rows always show the fixed label for "me" rather than a sender nick.
            viewHolder.nameText.setText("我");

        } else {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;

            // The formatted string is cut by index. Characters 0 to 9 are compared with TimeUtil's
            // today and yesterday strings. On a match, characters 11 to 18 follow a "today" or
            // "yesterday" label; otherwise characters 5 to 18 are shown. The string needs at least
            // 19 characters, or substring throws.
            String dateStr = TimeUtil.getDateTime(message.getTime());

            if (TimeUtil.getTodayDate().equals(dateStr.substring(0, 10))) {
                viewHolder.timeText.setText("今天 " + dateStr.substring(11, 19));
            } else if (TimeUtil.getYesterdayDate().equals(dateStr.substring(0, 10))) {
                viewHolder.timeText.setText("昨天 " + dateStr.substring(11, 19));
            } else {
                viewHolder.timeText.setText(dateStr.substring(5, 19));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = mDatas.get(position);

        // Direction alone decides the type, so a header is any message whose direction is neither
        // In nor Out.
        if (message.getDirect() == MsgDirectionEnum.In) {
            return TYPE_IN;
        } else if (message.getDirect() == MsgDirectionEnum.Out) {
            return TYPE_OUT;
        } else {
            return TYPE_TITLE;
        }
    }

    class MsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView nameText, contentText;
        ImageView voiceImage;
        TextView voiceText;
        ChatMainFragment.MyItemClickListener mListener;

        public MsgViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);

            this.mListener = listener;
            // The whole row is the click target; the position is read with getAdapterPosition at
            // click time, so it stays correct after inserts.
            view.setOnClickListener(this);

            nameText = (TextView) view.findViewById(R.id.name_text);
            contentText = (TextView) view.findViewById(R.id.msg_content);
            voiceImage = (ImageView) view.findViewById(R.id.voice_content);
            voiceText = (TextView) view.findViewById(R.id.voice_duration);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        public TitleViewHolder(View view) {
            super(view);

            timeText = (TextView) view.findViewById(R.id.time_text);
        }
    }
}

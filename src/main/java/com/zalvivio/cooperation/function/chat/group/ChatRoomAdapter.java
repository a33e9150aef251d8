/*
 * Shows a chat room's message list in a RecyclerView. Each IMMessage's direction chooses its row:
 * incoming and outgoing messages become bubbles in separate layouts, and any other direction
 * becomes a time header. onBindViewHolder fills a bubble with text or an audio duration plus a
 * sender label, or formats a header's time relative to today and yesterday. Messages can be
 * prepended or appended to the list passed to the constructor, which is held by reference. Clicks
 * on bubbles go to one shared listener with the row's adapter position.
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
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<IMMessage> mDatas = new ArrayList<>();
    ChatMainFragment.MyItemClickListener mListener;

    private static final int TYPE_IN = 0;
    private static final int TYPE_OUT = 1;
    private static final int TYPE_TITLE = 2;

    public ChatRoomAdapter(Context context, List<IMMessage> imMessages){
        this.mContext = context;
        this.mDatas = imMessages;
    }

    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener){
        this.mListener= listener;
    }

    public void addAllFirst(List<IMMessage> msgs){
        // Inserting at index 0 shifts every existing position, so the whole list is refreshed
        // instead of notifying a range.
        this.mDatas.addAll(0, msgs);
        notifyDataSetChanged();
    }

    public void addAllLast(List<IMMessage> msgs){
        this.mDatas.addAll(msgs);
        // The start index is computed after the add. Example: 10 existing plus 3 new gives size
        // 13, so items are inserted at 10, count 3.
        notifyItemRangeInserted(mDatas.size() - msgs.size(), msgs.size());
    }

    public IMMessage getIMMessage(int position){
        return mDatas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == TYPE_IN){
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.part_group_room_msg_in, parent, false);
            holder = new MsgViewHolder(rootView, mListener);
        }
        else if(viewType == TYPE_OUT){
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.part_group_room_msg_out, parent, false);
            holder = new MsgViewHolder(rootView, mListener);
        }
        else{
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.part_msg_list_title, parent, false);
            holder = new TitleViewHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Incoming rows are later cast to ChatRoomMessage, so every message with direction In must
        // be a ChatRoomMessage instance.
        IMMessage rc = mDatas.get(position);
        if (getItemViewType(position) == TYPE_IN) {
            MsgViewHolder viewHolder =(MsgViewHolder)holder;

            if(rc.getMsgType() == MsgTypeEnum.text){
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setBackgroundResource(R.mipmap.chat_msg_content_me);
                viewHolder.contentText.setText(rc.getContent());
                viewHolder.voiceImage.setVisibility(View.GONE);
            }
            else if(rc.getMsgType() == MsgTypeEnum.audio){
                viewHolder.contentText.setVisibility(View.GONE);
                viewHolder.voiceImage.setVisibility(View.VISIBLE);
                AudioAttachment audioAttachment = (AudioAttachment)rc.getAttachment();
                // Integer division truncates the attachment's duration, so 2500 shows as "2".
                viewHolder.voiceText.setText(audioAttachment.getDuration()/1000 + "");
            }
            ChatRoomMessage crm = (ChatRoomMessage) rc;
            ChatRoomMessageExtension crme = crm.getChatRoomMessageExtension();
            // The sender nick comes from the chat-room extension, and the label is set only when
            // that extension exists.
            if(crme != null){
                viewHolder.nameText.setText(crme.getSenderNick());
            }

            // The sender's account and nick are wrapped in a CircleItem with id "room" and given
            // to FriendDetailClickListener. A new listener is attached on every bind, replacing
            // the one left by the holder's previous message.
            CircleItem circleItem = new CircleItem();
            circleItem.setId("room");
            circleItem.setAccount(rc.getFromAccount());
            circleItem.setNickname(rc.getFromNick());
            FriendDetailClickListener friendDetailClickListener = new FriendDetailClickListener(mContext, circleItem);
            viewHolder.nameText.setOnClickListener(friendDetailClickListener);
        }
        else if (getItemViewType(position) == TYPE_OUT) {
            MsgViewHolder viewHolder =(MsgViewHolder)holder;
            if(rc.getMsgType() == MsgTypeEnum.text){
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setBackgroundResource(R.mipmap.chat_msg_content_ta);
                viewHolder.contentText.setText(rc.getContent());
                viewHolder.voiceImage.setVisibility(View.GONE);
            }
            else if(rc.getMsgType() == MsgTypeEnum.audio){
                viewHolder.contentText.setVisibility(View.GONE);
                viewHolder.voiceImage.setVisibility(View.VISIBLE);
                AudioAttachment audioAttachment = (AudioAttachment)rc.getAttachment();
                viewHolder.voiceText.setText(audioAttachment.getDuration()/1000 + "");
            }

            // Outgoing rows show a fixed label instead of the sender's nick.
            viewHolder.nameText.setText("我");
        }
        else {
            TitleViewHolder viewHolder =(TitleViewHolder) holder;
            // The formatted time is sliced at fixed offsets, so it must be at least 19 characters
            // long. Characters 0–10 are compared with TimeUtil's today and yesterday strings. On a
            // match, characters 11–19 follow a day label; otherwise characters 5–19 are shown.
            String time = TimeUtil.getDateTime(rc.getTime());
            if(TimeUtil.getTodayDate().equals(time.substring(0, 10))){
                viewHolder.timeText.setText("今天 " + time.substring(11, 19));
            }
            else if(TimeUtil.getYesterdayDate().equals(time.substring(0, 10))){
                viewHolder.timeText.setText("昨天 " + time.substring(11, 19));
            }
            else{
                viewHolder.timeText.setText(time.substring(5, 19));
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
        // In maps to TYPE_IN and Out maps to TYPE_OUT. Any other direction, including null, falls
        // through to TYPE_TITLE.
        return message.getDirect() == MsgDirectionEnum.In ? TYPE_IN : message.getDirect() == MsgDirectionEnum.Out ? TYPE_OUT : TYPE_TITLE;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        public TitleViewHolder(View view) {
            super(view);
            timeText =(TextView) view.findViewById(R.id.time_text);
        }
    }

    /**
     * Both bubble layouts use this holder, so each of them must contain all four ids looked up
     * below.
     */
    class MsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView contentText;
        ImageView voiceImage;
        TextView voiceText;
        ChatMainFragment.MyItemClickListener mListener;
        public MsgViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name_text);
            contentText = (TextView) view.findViewById(R.id.msg_content);
            voiceImage = (ImageView) view.findViewById(R.id.voice_content);
            voiceText = (TextView) view.findViewById(R.id.voice_duration);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A listener added after this holder was created is not seen here, because the
            // reference was copied at construction.
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}

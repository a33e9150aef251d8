/*
 * Binds the messages of one conversation to a RecyclerView, choosing one of four row layouts for
 * each message. The rows are incoming and outgoing bubbles that show either text or an audio
 * duration, a match card for custom-type messages, and a time title row for messages with neither
 * direction. getItemViewType decides the type, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills every view again on each bind because holders are recycled.
 * The message list is the caller's own list object, which the add methods change in place before
 * notifying the view. Avatars come from the friend given to setFriend for incoming rows and match
 * cards, and from stored preferences for outgoing rows.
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
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.FriendDetailClickListener;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CircleItem;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Handed to each holder when it is created, and holders keep their own reference, so a
     * listener set later reaches only rows created after that.
     */
    ChatMainFragment.MyItemClickListener mListener;
    private Context mContext;
    /**
     * The constructor replaces this with the caller's list itself, so the adapter and the caller
     * share one list object.
     */
    private List<IMMessage> mDatas = new ArrayList<>();

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any code other than
     * IN, OUT and MATCH as a title row.
     */
    private static final int TYPE_IN = 0;
    private static final int TYPE_OUT = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_MATCH = 3;

    /**
     * The conversation partner; while it is null, incoming bubbles and match cards load no avatar.
     */
    private FriendItemResult.FriendItem mContactFriend;

    public MsgDetailAdapter(Context context, List<IMMessage> imMessages) {
        mContext = context;
        mDatas = imMessages;
    }

    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener) {
        mListener = listener;
    }

    public void setFriend(FriendItemResult.FriendItem contactFriend) {
        mContactFriend = contactFriend;
    }

    /**
     * Prepending shifts the position of every existing message, so the whole list is refreshed
     * rather than one inserted range being reported.
     */
    public void addAllFirst(List<IMMessage> msgs) {
        mDatas.addAll(0, msgs);
        notifyDataSetChanged();
    }

    /**
     * The inserted range starts at the old size: with 10 messages and 3 appended, the size becomes
     * 13 and positions 10 to 12 are reported as new.
     */
    public void addAllLast(List<IMMessage> msgs) {
        mDatas.addAll(msgs);
        notifyItemRangeInserted(mDatas.size() - msgs.size(), msgs.size());
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public IMMessage getIMMessage(int position) {
        return mDatas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_IN) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_in, parent, false);
            holder = new MsgViewHolder(rootView, mListener);
        } else if (viewType == TYPE_OUT) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_out, parent, false);
            holder = new MsgViewHolder(rootView, mListener);
        } else if (viewType == TYPE_MATCH) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.part_msg_list_match, parent, false);
            holder = new MatchViewHolder(rootView, mListener);
        } else {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.part_msg_list_title, parent, false);
            holder = new TitleViewHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same message here, so the cast in each branch matches
        // the holder onCreateViewHolder made for that type.
        IMMessage rc = mDatas.get(position);
        if (getItemViewType(position) == TYPE_IN) {
            MsgViewHolder viewHolder = (MsgViewHolder) holder;
            // Each branch hides and clears the views of the other message kind, because a recycled
            // holder may still show text or audio from an earlier row.
            if (rc.getMsgType() == MsgTypeEnum.text) {
                viewHolder.voiceImage.setVisibility(View.GONE);
                viewHolder.voiceText.setVisibility(View.GONE);
                viewHolder.voiceText.setText("");

                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setBackgroundResource(R.mipmap.chat_msg_content_me);
                viewHolder.contentText.setText(rc.getContent());

            } else if (rc.getMsgType() == MsgTypeEnum.audio) {
                viewHolder.contentText.setVisibility(View.GONE);
                viewHolder.contentText.setText("");

                viewHolder.voiceImage.setVisibility(View.VISIBLE);
                viewHolder.voiceText.setVisibility(View.VISIBLE);

                // Integer division drops the remainder, so a duration of 3500 is shown as 3.
                AudioAttachment audioAttachment = (AudioAttachment) rc.getAttachment();
                viewHolder.voiceText.setText(audioAttachment.getDuration() / 1000 + "");
            }
            // Gender 0 picks the male display options and any other value the female ones;
            // ImageLoader loads the photo URL into the avatar asynchronously.
            if (mContactFriend != null) {
                String photoUrl = mContactFriend.getPhotoUrl();
                int gender = mContactFriend.getGender();
                if (gender == 0) {
                    ImageLoader.getInstance().displayImage(photoUrl, viewHolder.headImage, ImageUtil.getManOptions());
                } else {
                    ImageLoader.getInstance().displayImage(photoUrl, viewHolder.headImage, ImageUtil.getWomanOptions());
                }
            }

            // Tapping the avatar opens friend details for the sender, built from the message's
            // account and nickname with the fixed id msg; each bind attaches a new listener in
            // place of the old one.
            CircleItem circleItem = new CircleItem();
            circleItem.setId("msg");
            circleItem.setAccount(rc.getFromAccount());
            circleItem.setNickname(rc.getFromNick());

            FriendDetailClickListener friendDetailClickListener = new FriendDetailClickListener(mContext, circleItem);
            viewHolder.headImage.setOnClickListener(friendDetailClickListener);
        } else if (getItemViewType(position) == TYPE_OUT) {
            MsgViewHolder viewHolder = (MsgViewHolder) holder;
            if (rc.getMsgType() == MsgTypeEnum.text) {
                viewHolder.voiceImage.setVisibility(View.GONE);
                viewHolder.voiceText.setVisibility(View.GONE);
                viewHolder.voiceText.setText("");

                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setBackgroundResource(R.mipmap.chat_msg_content_ta);
                viewHolder.contentText.setText(rc.getContent());

            } else if (rc.getMsgType() == MsgTypeEnum.audio) {
                viewHolder.contentText.setVisibility(View.GONE);
                viewHolder.contentText.setText("");

                viewHolder.voiceImage.setVisibility(View.VISIBLE);
                viewHolder.voiceText.setVisibility(View.VISIBLE);

                AudioAttachment audioAttachment = (AudioAttachment) rc.getAttachment();
                viewHolder.voiceText.setText(audioAttachment.getDuration() / 1000 + "");
            }
            // Outgoing rows take their avatar from the values stored under photoUrl and gender
            // rather than from the friend, and they get no avatar click listener.
            String photoUrl = SharedPreferencesUtil.getStringValue("photoUrl");
            int gender = SharedPreferencesUtil.getIntValue("gender");
            if (gender == 0) {
                ImageLoader.getInstance().displayImage(photoUrl, viewHolder.headImage, ImageUtil.getManOptions());
            } else {
                ImageLoader.getInstance().displayImage(photoUrl, viewHolder.headImage, ImageUtil.getWomanOptions());
            }

        } else if (getItemViewType(position) == TYPE_MATCH) {
            // Match cards bind only the partner avatar and the same friend-details tap as incoming
            // bubbles.
            MatchViewHolder viewHolder = (MatchViewHolder) holder;
            if (mContactFriend != null) {
                String photoUrl = mContactFriend.getPhotoUrl();
                int gender = mContactFriend.getGender();
                if (gender == 0) {
                    ImageLoader.getInstance().displayImage(photoUrl, viewHolder.headImage, ImageUtil.getManOptions());
                } else {
                    ImageLoader.getInstance().displayImage(photoUrl, viewHolder.headImage, ImageUtil.getWomanOptions());
                }
            }

            CircleItem circleItem = new CircleItem();
            circleItem.setId("msg");
            circleItem.setAccount(rc.getFromAccount());
            circleItem.setNickname(rc.getFromNick());

            FriendDetailClickListener friendDetailClickListener = new FriendDetailClickListener(mContext, circleItem);
            viewHolder.headImage.setOnClickListener(friendDetailClickListener);
        } else {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            // The substrings expect at least 19 characters, with the date in the first ten and the
            // time in characters 11 to 18, as in yyyy-MM-dd HH:mm:ss. Today and yesterday get a
            // word prefix before the time, and other days show characters 5 to 18.
            String time = TimeUtil.getDateTime(rc.getTime());
            if (TimeUtil.getTodayDate().equals(time.substring(0, 10))) {
                viewHolder.timeText.setText("今天 " + time.substring(11, 19));
            } else if (TimeUtil.getYesterdayDate().equals(time.substring(0, 10))) {
                viewHolder.timeText.setText("昨天 " + time.substring(11, 19));
            } else {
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
        // Custom messages are checked first, so a custom message in either direction becomes a
        // match card; only messages whose direction is neither In nor Out become title rows.
        return message.getMsgType() == MsgTypeEnum.custom ? TYPE_MATCH : (
                message.getDirect() == MsgDirectionEnum.In ? TYPE_IN :
                        (message.getDirect() == MsgDirectionEnum.Out ? TYPE_OUT : TYPE_TITLE));
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        public TitleViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.time_text);
        }
    }

    /**
     * Serves both bubble layouts, so each of those layouts has to contain all four ids looked up
     * below.
     */
    class MsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ChatMainFragment.MyItemClickListener mListener;
        ImageView headImage;
        TextView contentText;
        ImageView voiceImage;
        TextView voiceText;

        public MsgViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.header_image);
            contentText = (TextView) view.findViewById(R.id.msg_content);
            voiceImage = (ImageView) view.findViewById(R.id.voice_content);
            voiceText = (TextView) view.findViewById(R.id.voice_duration);
            mListener = listener;
            // A tap anywhere on the row reports the holder's current adapter position, which can
            // be NO_POSITION (-1) once the item is no longer in the adapter.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Binds only the avatar, and a tap on the card goes to the same item listener as the bubbles.
     */
    class MatchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ChatMainFragment.MyItemClickListener mListener;
        ImageView headImage;

        public MatchViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.header_image);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}

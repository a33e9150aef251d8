/*
 * Shows a friend list in a RecyclerView where each item's status chooses one of five row layouts.
 * getItemViewType maps the status, and for status 1 also confirmStatus, to a view-type constant.
 * onCreateViewHolder inflates the layout and holder for that type, and onBindViewHolder fills it
 * with the item's nickname and avatar. Every clickable holder forwards the clicked view and its
 * adapter position to one shared listener. The adapter keeps the caller's list by reference, and
 * setData swaps it and redraws all rows.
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
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FriendItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Overwritten by the constructor argument. A null list there makes getItemCount throw on the
     * first layout pass.
     */
    private List<FriendItemResult.FriendItem> mDatas = new ArrayList<>();
    /**
     * Each holder copies this reference when it is created. A listener set after rows exist
     * reaches only holders created later, so set it before the list is first laid out.
     */
    ChatMainFragment.MyItemClickListener mListener;

    /**
     * View-type constants must stay distinct. TYPE_CONTENT (0) is also the fallback for any
     * unrecognised status.
     */
    private static final int TYPE_APPLY = -1;
    private static final int TYPE_TITLE = -2;
    private static final int TYPE_TEMP_ADD = -30;
    private static final int TYPE_TEMP_CONFIRM = -31;
    private static final int TYPE_CONTENT = 0;

    public FriendItemAdapter(Context context, List<FriendItemResult.FriendItem> friendItems){
        this.mContext = context;
        this.mDatas = friendItems;
    }

    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener){
        this.mListener = listener;
    }

    public void setData(List<FriendItemResult.FriendItem> friendItems){
        this.mDatas = friendItems;
        // Rebinds every row, because the new list may differ at any position.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == TYPE_APPLY){
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_apply, parent, false);
            holder = new ApplyViewHolder(rootView, mListener);
        }
        else if(viewType == TYPE_TITLE){
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_title, parent, false);
            holder = new TitleViewHolder(rootView);
        }
        else if(viewType == TYPE_TEMP_ADD){
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_temp_add, parent, false);
            holder = new TempAddViewHolder(rootView, mListener);
        }
        else if(viewType == TYPE_TEMP_CONFIRM){
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_temp_confirm, parent, false);
            holder = new TempViewHolder(rootView, mListener);
        }
        else{
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_official, parent, false);
            holder = new OfficialViewHolder(rootView, mListener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is read once. Each branch below calls getItemViewType again, which re-reads the
        // same item's status, so the branch always matches the holder type created for it.
        FriendItemResult.FriendItem item = mDatas.get(position);
        if (getItemViewType(position) == TYPE_APPLY) {
            ApplyViewHolder applyViewHolder =(ApplyViewHolder)holder;
            applyViewHolder.countText.setText("1");
        }
        else if (getItemViewType(position) == TYPE_TITLE) {
            TitleViewHolder titleViewHolder =(TitleViewHolder)holder;
            // Title rows use the item's nickname as their heading text.
            titleViewHolder.titleText.setText(item.getNickname());
        }
        else if (getItemViewType(position) == TYPE_TEMP_ADD) {
            TempAddViewHolder tempAddViewHolder =(TempAddViewHolder)holder;
            initHeadImage(item.getGender(), item.getPhotoUrl(), tempAddViewHolder.headImage);
            tempAddViewHolder.nameText.setText(item.getNickname());
        }
        else if (getItemViewType(position) == TYPE_TEMP_CONFIRM) {
            TempViewHolder tempViewHolder =(TempViewHolder) holder;
            initHeadImage(item.getGender(), item.getPhotoUrl(), tempViewHolder.headImage);
            tempViewHolder.nameText.setText(item.getNickname());
        }
        else{
            OfficialViewHolder officialViewHolder =(OfficialViewHolder) holder;
            initHeadImage(item.getGender(), item.getPhotoUrl(), officialViewHolder.headImage);
            officialViewHolder.nameText.setText(item.getNickname());
        }

    }

    /**
     * Only gender 0 gets the man display options. Every other value, including unexpected ones,
     * gets the woman options. The image load itself is delegated to the shared ImageLoader.
     */
    private void initHeadImage(int gender, String photoUrl, ImageView headImage) {
        if(gender == 0){
            ImageLoader.getInstance().displayImage(photoUrl, headImage, ImageUtil.getManOptions());
        }
        else{
            ImageLoader.getInstance().displayImage(photoUrl, headImage, ImageUtil.getWomanOptions());
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Example: status 1 with confirmStatus 1 gives TYPE_TEMP_CONFIRM (-31). Status 1 with any
     * other confirmStatus gives TYPE_TEMP_ADD (-30). Status -1 gives TYPE_APPLY, -2 gives
     * TYPE_TITLE, and 2 or any other value gives TYPE_CONTENT.
     */
    @Override
    public int getItemViewType(int position) {
        FriendItemResult.FriendItem message = mDatas.get(position);

        int normalType;
        if(message.getStatus() == -1){
            normalType = TYPE_APPLY;
        }
        else if(message.getStatus() == -2){
            normalType = TYPE_TITLE;
        }
        else if(message.getStatus() == 2){
            normalType = TYPE_CONTENT;
        }
        else if(message.getStatus() == 1){
            // confirmStatus is consulted only for status 1; for every other status it is ignored.
            if(message.getConfirmStatus() == 1){
                normalType = TYPE_TEMP_CONFIRM;
            }
            else{
                normalType = TYPE_TEMP_ADD;
            }
        }
        else{
            normalType = TYPE_CONTENT;
        }

        return normalType ;
    }

    /**
     * Title rows register no click listener, so tapping them reaches nobody.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            titleText =(TextView)view.findViewById(R.id.title_text);
        }
    }

    class ApplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView countText;
        ChatMainFragment.MyItemClickListener mListener;

        public ApplyViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            countText = (TextView) view.findViewById(R.id.count_text);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is
                // pending, and that value is passed to the listener unchanged.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    class TempAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        ChatMainFragment.MyItemClickListener mListener;

        public TempAddViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            timeText = (TextView) view.findViewById(R.id.voice_duration);
            mListener = listener;
            // The inner add_layout and the whole row share this onClick. The listener receives the
            // clicked view, so it can tell the add area from a plain row tap at the same position.
            view.findViewById(R.id.add_layout).setOnClickListener(this);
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
     * Unlike TempAddViewHolder, only the whole row is clickable here.
     */
    class TempViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        ChatMainFragment.MyItemClickListener mListener;

        public TempViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
            timeText = (TextView) view.findViewById(R.id.voice_duration);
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

    class OfficialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headImage;
        TextView nameText;
        ChatMainFragment.MyItemClickListener mListener;

        public OfficialViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            nameText = (TextView) view.findViewById(R.id.name_text);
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

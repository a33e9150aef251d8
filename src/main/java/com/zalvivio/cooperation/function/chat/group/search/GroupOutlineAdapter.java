/*
 * Renders the ordered member list of GroupOutlineActivity, one row per member with an avatar,
 * nickname and role badge. Each view holder keeps the click listener that was current when it was
 * built, and it reports clicks with its adapter position. The constructor stores the given list
 * reference, so the caller's order is the display order.
 */
package com.zalvivio.cooperation.function.chat.group.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.group.model.GroupMemberResult;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupOutlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The initial empty list is replaced by the constructor argument, so getItemCount reflects
     * whatever list the caller passed in.
     */
    private List<GroupMemberResult.GroupMember> mDatas = new ArrayList<>();

    ChatMainFragment.MyItemClickListener mListener;


    public GroupOutlineAdapter(Context context,List<GroupMemberResult.GroupMember> friendItems){
        this.mContext = context;
        this.mDatas = friendItems;
    }

    /**
     * Holders copy the listener when they are created, so a listener set after rows exist reaches
     * only holders built later.
     */
    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener){
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder;

        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.item_group_outline,parent,false);
        mHolder = new OfficialViewHolder(mRootView,mListener);

        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupMemberResult.GroupMember item = mDatas.get(position);
        OfficialViewHolder mViewHolder = (OfficialViewHolder) holder;
        initHeadImage(item.getGender(),item.getPhotoUrl(),mViewHolder.headImage);
        // 3 创建人 2 管理员
        mViewHolder.nameText.setText(item.getNickname());
        // Statuses 3 and 2 set a badge image; any other status clears it.
        if(item.getStatus()==3){
            mViewHolder.labelImage.setImageResource(R.mipmap.group_member_creator);
        }else if(item.getStatus()==2){
            mViewHolder.labelImage.setImageResource(R.mipmap.group_member_manager);
        }else{
            // Clearing matters because holders are recycled; without it, a plain member could show
            // the badge left from an earlier creator or manager row.
            mViewHolder.labelImage.setImageDrawable(null);
        }
    }

    /**
     * Gender 0 selects ImageUtil.getManOptions, and every other value selects getWomanOptions. The
     * uri is passed to ImageLoader unchanged.
     */
    private void initHeadImage(int gender,String uri,ImageView imageView){
        if(gender==0) {
            DisplayImageOptions options = ImageUtil.getManOptions();
            ImageLoader.getInstance().displayImage(uri, imageView, options);
        }else{
            DisplayImageOptions options = ImageUtil.getWomanOptions();
            ImageLoader.getInstance().displayImage(uri, imageView, options);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class OfficialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView headImage;
        TextView nameText;
        ImageView labelImage;

        ChatMainFragment.MyItemClickListener mListener;

        public OfficialViewHolder(View itemView,ChatMainFragment.MyItemClickListener listener) {
            super(itemView);
            headImage = (ImageView)itemView.findViewById(R.id.head_image);
            nameText = (TextView)itemView.findViewById(R.id.name_text);
            labelImage = (ImageView) itemView.findViewById(R.id.label_image);

            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With a null listener, a row click does nothing. getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) while an adapter change is still pending, and that
            // value is passed on unchecked.
            if(mListener!=null){
                mListener.onItemClick(v,getAdapterPosition());
            }
        }
    }
}

/*
 * RecyclerView adapter that shows each group as a circular avatar with its name and reports row
 * taps to a click listener. The list given to the constructor or to setData is used directly as
 * the backing data. Every row uses the same layout and view holder.
 */
package com.zalvivio.cooperation.function.chat.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.group.model.GroupItemResult;
import com.zalvivio.cooperation.util.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class MeGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<GroupItemResult.GroupItem> mDatas=new ArrayList<>();
    /**
     * Read when a view holder is created, so it must be set before the adapter first creates rows;
     * holders created earlier keep a null listener and ignore taps.
     */
    ChatMainFragment.MyItemClickListener mListener;

    public MeGroupAdapter(Context context, List<GroupItemResult.GroupItem> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener){
        mListener=listener;
    }

    /**
     * Replaces the backing list and redraws every row.
     */
    public void setData(List<GroupItemResult.GroupItem> datas){
        mDatas=datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_official, parent, false);
        RecyclerView.ViewHolder holder = new OfficialViewHolder(view,mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupItemResult.GroupItem item = mDatas.get(position);
        OfficialViewHolder officialViewHolder = (OfficialViewHolder) holder;

        initHeadImage(item.getPhotoUrl(), officialViewHolder.headImage);
        officialViewHolder.nameText.setText(item.getGroupName());
    }

    /**
     * Loads the avatar with both disk and memory caching turned off, so each bind fetches the
     * image again. The default group image shows until it arrives, and the result is cropped to a
     * circle.
     */
    private void initHeadImage(String url, ImageView headImage) {
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.group_default)
                .transform(new GlideCircleTransform(mContext))
                .into(headImage);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Each holder looks up its two views once and registers itself as the row's click handler.
     */
    class OfficialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        ChatMainFragment.MyItemClickListener mListener;
        ImageView headImage;
        TextView nameText;

        public OfficialViewHolder(View itemView,ChatMainFragment.MyItemClickListener listener) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.head_image);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            mListener=listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mListener!=null){
                // The position is read at tap time, so it reflects the row's current place in the
                // data.
                mListener.onItemClick(v,getAdapterPosition());
            }
        }
    }
}

/*
 * Shows tree items in a clickable grid, each with a flower image and a name image loaded by Glide.
 * The listener set through setOnItemClickListener is handed to each holder when the holder is
 * created, and the holder reports clicks with its adapter position. SelectSeedDialog creates this
 * adapter with its item list and sets the listener.
 */
package com.zalvivio.cooperation.function.forest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.forest.model.TreeListResult;

import java.util.ArrayList;
import java.util.List;

public class SelectSeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<TreeListResult.TreeItem> mData = new ArrayList<>();
    private ChatMainFragment.MyItemClickListener mListener;

    public SelectSeedAdapter(Context context, List<TreeListResult.TreeItem> friendItems) {
        mContext = context;
        // The list is kept as given, with no null check, so getItemCount needs a non-null list.
        mData = friendItems;
    }

    /**
     * Holders copy the listener when they are created, so a listener set after some holders exist
     * reaches only holders created later.
     */
    public void setOnItemClickListener(ChatMainFragment.MyItemClickListener listener){
        mListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_select_seed, parent, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(rootView, mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TreeListResult.TreeItem item =  mData.get(position);
        // Loading null matters because holders are reused: it removes the image the holder showed
        // for an earlier item.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // The image is loaded for a non-empty uri and cleared otherwise.
        if (!TextUtils.isEmpty(item.getUri()))
            Glide.with(mContext).load(item.getUri()).into(itemHolder.flowerImage);
        else
            Glide.with(mContext).load((String) null).into(itemHolder.flowerImage);

        // The name image is requested from getNameUri when getName is non-empty and cleared
        // otherwise.
        if (!TextUtils.isEmpty(item.getName()))
            Glide.with(mContext).load(item.getNameUri()).into(itemHolder.flowerName);
        else
            Glide.with(mContext).load((String) null).into(itemHolder.flowerName);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView flowerImage, flowerName;
        ChatMainFragment.MyItemClickListener mListener;

        public ItemViewHolder(View view, ChatMainFragment.MyItemClickListener listener) {
            super(view);
            mListener = listener;
            flowerImage = (ImageView) view.findViewById(R.id.flower_image);
            flowerName = (ImageView) view.findViewById(R.id.flower_name_image);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is not tied to a
            // position, and that value is passed on unchanged.
            if (mListener != null)
                mListener.onItemClick(v, getAdapterPosition());
        }
    }



}

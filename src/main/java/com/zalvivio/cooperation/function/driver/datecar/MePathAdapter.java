/*
 * Lists Paths.Path entries, each row showing an icon and a name chosen from the path's tag. Taps
 * on a row go to a DateCarFragment.OnItemClickListener with the adapter position. The listener is
 * copied into each holder when the holder is created, so setOnItemClickListener must be called
 * before the rows are built.
 */
package com.zalvivio.cooperation.function.driver.datecar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths;

import java.util.List;

public class MePathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Paths.Path> mDatas;
    private DateCarFragment.OnItemClickListener mListener;

    public MePathAdapter(Context context, List<Paths.Path> passengerPaths) {
        mContext = context;
        mDatas = passengerPaths;
    }

    public void setOnItemClickListener(DateCarFragment.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Stores the caller's list itself, so later changes to it reach the adapter. A null list would
     * make getItemCount throw.
     */
    public void addAll(List<Paths.Path> mList) {
        mDatas = mList;
        notifyDataSetChanged();
    }

    /**
     * Needs a valid position. Only the two-argument onBindViewHolder exists, so the size payload
     * just makes the row at that position rebind.
     */
    public void removeItem(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
        notifyItemChanged(position, mDatas.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_me_path, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(rootView, mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Paths.Path item = mDatas.get(position);
        initNormalView((MyViewHolder) holder, item);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Tag "company_to_home" gets the home icon and label "回家", and "home_to_company" gets the
     * company icon and "上班". Any other tag, including null because equals is called on the
     * literal, shows the generic icon with the tag itself as the name.
     */
    private void initNormalView(MyViewHolder myViewlHolder, Paths.Path programInfo) {
        if ("company_to_home".equals(programInfo.getTag())) {
            myViewlHolder.headImage.setImageResource(R.mipmap.me_path_home);
            myViewlHolder.nameText.setText("回家");
        } else if ("home_to_company".equals(programInfo.getTag())) {
            myViewlHolder.headImage.setImageResource(R.mipmap.me_path_company);
            myViewlHolder.nameText.setText("上班");
        } else {
            myViewlHolder.headImage.setImageResource(R.mipmap.chose_path_image);
            myViewlHolder.nameText.setText(programInfo.getTag());
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        DateCarFragment.OnItemClickListener mListener;
        TextView nameText;
        ImageView headImage;

        public MyViewHolder(View itemView, DateCarFragment.OnItemClickListener mListener) {
            super(itemView);
            this.mListener = mListener;
            nameText = (TextView) itemView.findViewById(R.id.path_name);
            headImage = (ImageView) itemView.findViewById(R.id.head_image);
            itemView.setOnClickListener(this);
        }


        /**
         * getAdapterPosition() returns RecyclerView.NO_POSITION while the item is being removed,
         * so listeners should check it before indexing.
         */
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, getAdapterPosition());
            }
        }

    }
}

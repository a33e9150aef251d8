/*
 * RecyclerView adapter for the driver list, keeping its own copy of the data. When addAll gets an
 * empty list, it inserts a placeholder driver with the id "empty", and that item is drawn with an
 * empty-state layout. The view type comes from that id. Content rows show the departure time,
 * endpoints, name with a gender-based suffix and avatar. Their clicks are forwarded with the
 * adapter position.
 */
package com.zalvivio.cooperation.function.passenger.datecar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.passenger.datecar.model.DateSearchDriver;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约搜索司机
 */

public class DateSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_CONTENT = 1;

    private Context mContext;
    private DateSearchActivity.OnItemClickListener mListener;
    /**
     * A private copy; changes to the caller's list appear only after addAll.
     */
    private List<DateSearchDriver> mDatas = new ArrayList<>();


    /**
     * Copies the list without adding the placeholder, so an empty start gives zero rows until
     * addAll is called.
     */
    public DateSearchAdapter(Context context, List<DateSearchDriver> list) {
        this.mContext = context;
        mDatas.addAll(list);
    }

    public void setOnItemClickListener(DateSearchActivity.OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Clears and refills the list. For example, 0 drivers gives one placeholder row (count 1),
     * while 3 drivers give 3 content rows.
     */
    public void addAll(List<DateSearchDriver> list) {
        mDatas.clear();
        mDatas.addAll(list);
        if (mDatas.size() == 0) {
            DateSearchDriver searchDriver = new DateSearchDriver();
            searchDriver.setId("empty");
            mDatas.add(searchDriver);
        }
        notifyDataSetChanged();
    }

    /**
     * Removing the last driver leaves the list empty with no placeholder; only addAll inserts one.
     */
    public void removeItem(int pos) {
        mDatas.remove(pos);
        notifyItemRemoved(pos);
        notifyItemChanged(pos, mDatas.size());
    }


    @Override
    public int getItemViewType(int position) {
        DateSearchDriver dateSearchDriver = mDatas.get(position);
        // Any driver whose own id is "empty" is also treated as the placeholder and drawn with the
        // empty layout.
        if ("empty".equals(dateSearchDriver.getId())) {
            return TYPE_EMPTY;
        }
        return TYPE_CONTENT;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == TYPE_EMPTY) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_date_search_empty, parent, false);
            viewHolder = new EmptyViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_date_search, parent, false);
            // Each holder keeps the listener set when it was created, so setOnItemClickListener
            // affects only holders created afterwards.
            viewHolder = new MyViewHolder(view, mListener);
        }
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        DateSearchDriver searchDriver = mDatas.get(position);
        // The placeholder has nothing to bind; its layout is fixed.
        if ("empty".equals(searchDriver.getId()))
            return;
        initNormalView((MyViewHolder) holder, searchDriver);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The placeholder holder registers no click listener, so empty-state rows never reach the
     * activity.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        TextView timeText;
        TextView startText;
        TextView endText;
        ImageView headImage;
        DateSearchActivity.OnItemClickListener mListener;

        public MyViewHolder(View v, DateSearchActivity.OnItemClickListener listener) {
            super(v);
            mListener = listener;
            nameText = (TextView) v.findViewById(R.id.name_text);
            timeText = (TextView) v.findViewById(R.id.time_text);
            startText = (TextView) v.findViewById(R.id.start_text);
            endText = (TextView) v.findViewById(R.id.end_text);
            headImage = (ImageView) v.findViewById(R.id.head_image);
            // The whole row is clickable and reports the holder's current adapter position.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    private void initNormalView(MyViewHolder holder, DateSearchDriver searchDriver) {
        //显示时间
        long time = searchDriver.getStartTime();
        // Prefixes "出发" to the departure formatted by TimeUtil.getMM_DD_HH_MM.
        holder.timeText.setText("出发" + TimeUtil.getMM_DD_HH_MM(time));
        holder.startText.setText(searchDriver.getStartLocation());
        holder.endText.setText(searchDriver.getEndLocation());
        // Uses the same rule as the detail screen: 0 gives "先生", any other value gives "女士".
        if (searchDriver.getGender() == 0)
            holder.nameText.setText(searchDriver.getSurname() + "先生");
        else
            holder.nameText.setText(searchDriver.getSurname() + "女士");
        ImageLoader.getInstance().displayImage(searchDriver.getPhotoUrl(), holder.headImage,
                ImageUtil.getDefaultOptions());
    }

}

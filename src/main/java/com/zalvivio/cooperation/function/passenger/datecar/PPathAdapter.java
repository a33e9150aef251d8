/*
 * RecyclerView adapter that lists a passenger's saved routes, binding each PassengerPath to a row
 * with its tag, start time, start point and end point. The adapter keeps its own copy of the list,
 * so callers change rows only through addAll and removeItem. Each row has an operate icon that
 * toggles a hidden "more" panel, and only one panel stays open at a time. The adapter-level
 * lastMoreView and lastOperateView fields, which every view holder shares, track which panel is
 * open. Taps on the row, the edit icon or the delete icon go to the fragment's OnItemClickListener
 * with the adapter position, and the listener tells them apart by the view id.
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
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPath;

import java.util.ArrayList;
import java.util.List;

public class PPathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own copy of the rows, filled from the list passed in rather than holding it,
     * so later changes to the caller's list are not shown.
     */
    private List<PassengerPath> mDatas = new ArrayList<>();
    private Context mContext;

    /**
     * Passed to each view holder when it is created, so it must be set before the RecyclerView
     * creates its holders; holders created earlier keep the value they were given.
     */
    private AppointmentCarFragment.OnItemClickListener mListener;

    /**
     * Panel of the row whose menu was opened last, shared by all holders so that opening one row's
     * menu can close another's; null until a menu is first opened.
     */
    private View lastMoreView;

    /**
     * Operate icon of the row whose menu was opened last; its image is reset to p_path_more when
     * that menu is closed.
     */
    private ImageView lastOperateView;

    /**
     * Copies the given routes, so a null list throws from ArrayList.addAll.
     */
    public PPathAdapter(Context context, List<PassengerPath> passengerPaths) {
        mContext = context;
        mDatas.addAll(passengerPaths);
    }

    public void setOnItemClickListener(AppointmentCarFragment.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the current rows rather than appending, then redraws the whole list.
     */
    public void addAll(List<PassengerPath> passengerPaths) {
        mDatas.clear();
        mDatas.addAll(passengerPaths);
        notifyDataSetChanged();
    }

    /**
     * The position must be in range, or ArrayList.get throws IndexOutOfBoundsException.
     */
    public PassengerPath getItem(int position) {
        return mDatas.get(position);
    }

    public int getDataSize() {
        return mDatas.size();
    }

    /**
     * Removes the row from the data first, so the notifications that follow describe the list
     * after removal; the position must be valid.
     */
    public void removeItem(int position) {
        mDatas.remove(position);

        //删除动画
        notifyItemRemoved(position);
        notifyItemChanged(position,mDatas.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_p_path, parent, false);
        // The holder takes the listener current at this moment.
        RecyclerView.ViewHolder holder = new MyViewHolder(rootView, mListener);
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PassengerPath path = mDatas.get(position);
        initNormalView((MyViewHolder) viewHolder, path);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Every bind closes the more panel and resets the icon, because a recycled view may still show
     * the open menu of the row it held before.
     */
    private void initNormalView(MyViewHolder viewHolder, PassengerPath path) {
        String time = path.getStartTime();
        // Prefixes the start time with "出发", for example "08:00" becomes "出发08:00".
        viewHolder.timeText.setText("出发" + time);
        viewHolder.startText.setText(path.getStartLocation());
        viewHolder.endText.setText(path.getEndLocation());
        viewHolder.nameText.setText(path.getTag());
        viewHolder.startText.setText(path.getStartLocation());
        viewHolder.moreView.setVisibility(View.GONE);
        viewHolder.operateImage.setImageResource(R.mipmap.p_path_more);
    }

    /**
     * Non-static inner class, so it can read and write the adapter's shared lastMoreView and
     * lastOperateView.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppointmentCarFragment.OnItemClickListener mListener;

        //上下班的名称
        TextView nameText;
        //出发的时间
        TextView timeText;
        //出发的起点
        TextView startText;
        //出发的终点
        TextView endText;

        //更多操作图标
        ImageView operateImage;

        View moreView;

        public MyViewHolder(View view, final AppointmentCarFragment.OnItemClickListener listener) {
            super(view);
            mListener = listener;

            nameText = (TextView) view.findViewById(R.id.name_text);
            timeText = (TextView) view.findViewById(R.id.time_text);
            startText = (TextView) view.findViewById(R.id.start_text);
            endText = (TextView) view.findViewById(R.id.end_text);

            operateImage = (ImageView) view.findViewById(R.id.operate_image);
            moreView = view.findViewById(R.id.more_layout);

            // Edit, delete and the whole row share one handler; onClick sends all of them except
            // the operate icon to the listener.
            view.findViewById(R.id.edit_image).setOnClickListener(this);
            view.findViewById(R.id.del_image).setOnClickListener(this);
            view.setOnClickListener(this);
            operateImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The operate icon only toggles the panel locally, based on whether this row's panel
            // is currently GONE, and never reaches the listener.
            if (v.getId() == R.id.operate_image) {
                if (moreView.getVisibility() == View.GONE) {
                    showMenu();
                } else {
                    hideMenu();
                }
            } else if (mListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                // being removed or the layout is pending.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }

        /**
         * Closes whatever menu was opened last and resets its icon; it leaves the shared
         * references in place.
         */
        private void hideMenu() {
            if (lastMoreView != null) {
                lastMoreView.setVisibility(View.GONE);
            }
            if (lastOperateView != null) {
                lastOperateView.setImageResource(R.mipmap.p_path_more);
            }
        }

        /**
         * Closes the previously opened menu before opening this one and recording it, which keeps
         * at most one panel visible.
         */
        private void showMenu() {
            if (lastMoreView != null) {
                lastMoreView.setVisibility(View.GONE);
            }
            if (lastOperateView != null) {
                lastOperateView.setImageResource(R.mipmap.p_path_more);
            }
            moreView.setVisibility(View.VISIBLE);
            operateImage.setImageResource(R.mipmap.p_path_back);
            lastMoreView = moreView;
            lastOperateView = operateImage;
        }
    }

}

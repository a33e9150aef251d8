/*
 * Shows a list of PassengerPath rows with start, end and tag text, each with a collapsible menu
 * that its operate image opens and closes. All holders share the adapter's lastMoreView and
 * lastOperateView, so opening one row's menu first closes the one opened before it, and at most
 * one stays visible. Edit, delete and row taps go to an AppointmentCarFragment.OnItemClickListener
 * with the adapter position. Binding resets the menu to closed, so a recycled row does not carry
 * over an open menu.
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
import com.zalvivio.cooperation.function.passenger.datecar.AppointmentCarFragment;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPath;

import java.util.List;

public class DPathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<PassengerPath> mDatas;
    /**
     * Operate image and menu of the row opened most recently. MyViewHolder is an inner class, so
     * every holder reads and writes these same two fields.
     */
    private ImageView lastOperateView;
    private View lastMoreView;
    private AppointmentCarFragment.OnItemClickListener mListener;

    public DPathAdapter(Context context, List<PassengerPath> passengerPaths) {
        mContext = context;
        mDatas = passengerPaths;
    }

    /**
     * Each holder copies the listener when it is created, so this must be set before rows are
     * built; a later call does not reach holders that already exist.
     */
    public void setOnItemClickListener(AppointmentCarFragment.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it show
     * up in the adapter.
     */
    public void addAll(List<PassengerPath> mList) {
        mDatas = mList;
        notifyDataSetChanged();
    }

    public PassengerPath getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Position must be within the list. The second notify passes the new size as a payload, but
     * only the two-argument onBindViewHolder is overridden, so the row now at that position is
     * simply rebound.
     */
    public void removeItem(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
        notifyItemChanged(position, mDatas.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_d_path, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(rootView, mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PassengerPath item = mDatas.get(position);
        initNormalView((MyViewHolder) holder, item);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    private void initNormalView(MyViewHolder myViewlHolder, PassengerPath programInfo) {
        myViewlHolder.startText.setText(programInfo.getStartLocation());
        myViewlHolder.endText.setText(programInfo.getEndLocation());
        myViewlHolder.nameText.setText(programInfo.getTag());
        myViewlHolder.moreView.setVisibility(View.GONE);
        myViewlHolder.operateImage.setImageResource(R.mipmap.p_path_more);
        myViewlHolder.startText.setText(programInfo.getStartLocation());
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppointmentCarFragment.OnItemClickListener mListener;
        TextView nameText;
        TextView startText;
        TextView endText;
        ImageView operateImage;
        View moreView;

        public MyViewHolder(View itemView, AppointmentCarFragment.OnItemClickListener mListener) {
            super(itemView);
            this.mListener = mListener;
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            startText = (TextView) itemView.findViewById(R.id.start_text);
            endText = (TextView) itemView.findViewById(R.id.end_text);
            operateImage = (ImageView) itemView.findViewById(R.id.operate_image);
            moreView = itemView.findViewById(R.id.more_layout);
            itemView.findViewById(R.id.edit_image).setOnClickListener(this);
            itemView.findViewById(R.id.del_image).setOnClickListener(this);
            itemView.setOnClickListener(this);
            operateImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.operate_image) {
                if (moreView.getVisibility() == View.GONE) {
                    showMenu();
                } else {
                    hideMenu();
                }
            } else {
                if (mListener != null) {
                    mListener.onItemClick(view, getAdapterPosition());
                }
            }
        }

        /**
         * Closes the recorded row's menu. When this row's menu is visible it is the recorded one,
         * because showMenu records it and any later showMenu on another row hides it first.
         */
        private void hideMenu() {
            if (null != lastMoreView) {
                lastMoreView.setVisibility(View.GONE);
            }
            if (null != lastOperateView) {
                lastOperateView.setImageResource(R.mipmap.p_path_more);
            }
        }

        private void showMenu() {
            if (null != lastMoreView) {
                lastMoreView.setVisibility(View.GONE);
            }
            if (null != lastOperateView) {
                lastOperateView.setImageResource(R.mipmap.p_path_more);
            }
            moreView.setVisibility(View.VISIBLE);
            operateImage.setImageResource(R.mipmap.p_path_back);
            lastMoreView = moreView;
            lastOperateView = operateImage;
        }
    }
}

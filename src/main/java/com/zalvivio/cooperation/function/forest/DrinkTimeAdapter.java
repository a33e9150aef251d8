/*
 * Renders the drink reminders as swipeable rows, each showing the time and an on/off icon, with a
 * panel pulled out from the right edge. It keeps its own list of entries, changed only through
 * addItem, removeItem and updateItem, each of which refreshes the view. Delete and toggle taps are
 * passed by id to DelOnClickListener, so the caller decides when the list really changes. Only one
 * row's swipe panel stays open at a time: when another row starts opening, the one last opened is
 * closed.
 */
package com.zalvivio.cooperation.function.forest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.forest.model.ForestQueryResult;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class DrinkTimeAdapter extends BaseAdapter {

    private Context context;
    private List<ForestQueryResult.DrinkTimeItem> clockList = new ArrayList<>();
    /**
     * The row whose panel last finished opening, closed when a different row starts to open.
     */
    private SwipeLayout currentExpandedSwipeLayout;
    private DelOnClickListener delOnClickListener;

    /**
     * Receives a row's entry id for delete and on/off taps.
     */
    public interface DelOnClickListener{
        void delOnClick( String clockId);
        void enableOnClick( String clockId);
    }

    public DrinkTimeAdapter(Context context,DelOnClickListener delOnClickListener,  List<ForestQueryResult.DrinkTimeItem> clockList){
        this.context = context;
        this.delOnClickListener = delOnClickListener;
        // Entries are copied into this adapter's own list, so later changes to the caller's list
        // do not show here.
        this.clockList.addAll(clockList);
    }

    public void addItem(ForestQueryResult.DrinkTimeItem item){
        clockList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry with this id and refreshes only when one was found.
     */
    public void removeItem(String id){
        ForestQueryResult.DrinkTimeItem delItem = null;
        for (ForestQueryResult.DrinkTimeItem item : clockList){
            if (item.getId().equals(id)){
                delItem = item;
                break;
            }
        }
        if(null != delItem) {
            clockList.remove(delItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Flips the enable flag of the first matching entry; the view is refreshed even when none
     * matches.
     */
    public void updateItem(String id){
        for (ForestQueryResult.DrinkTimeItem item : clockList){
            if (item.getId().equals(id)){
                if (item.isEnable())
                    item.setEnable(false);
                else
                    item.setEnable(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return clockList.size();
    }

    @Override
    public Object getItem(int position) {
        return clockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row is inflated and its swipe set up once; recycled rows reuse the holder kept
        // in the view's tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drink_time_del, null);
            holder.time = (TextView)convertView.findViewById(R.id.time_text);
            holder.alarmStatus = (ImageView)convertView.findViewById(R.id.alarm_status);
            holder.clockStatus = (ImageView)convertView.findViewById(R.id.clock_status);
            holder.deleteLayout = (RelativeLayout)convertView.findViewById(R.id.delete_layout);
            holder.swipeLayout = (SwipeLayout)convertView.findViewById(R.id.sample);
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // The child tagged RIGHT becomes the panel pulled out from the right edge.
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewWithTag("RIGHT"));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        final ForestQueryResult.DrinkTimeItem item = clockList.get(position);
        // Shows hour and minute only: 08:30:00 is shown as 08:30.
        holder.time.setText(item.getTime().substring(0,5));

        if (item.isEnable()){
            holder.clockStatus.setImageResource(R.mipmap.alarm_clock_open);
            holder.alarmStatus.setImageResource(R.mipmap.alarm_clock_checked);
        }else {
            holder.clockStatus.setImageResource(R.mipmap.alarm_clock_close);
            holder.alarmStatus.setImageResource(R.mipmap.alarm_clock_unchecked);
        }

        if (null != delOnClickListener) {
            // A recycled row still carries the listener set for its last entry, so that one is
            // removed before a new one is added; otherwise listeners would pile up on the row.
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
            holder.swipeLayout.addSwipeListener(holder.swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    // Closes the last opened row, with animation, when a different row starts
                    // opening.
                    if (currentExpandedSwipeLayout != null && currentExpandedSwipeLayout != layout) {
                        currentExpandedSwipeLayout.close(true);
                    }
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    currentExpandedSwipeLayout = layout;
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            });

            // The click listener captures this position's entry, so a recycled row is rebound to
            // its current entry on every getView.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //调用删除接口
                    delOnClickListener.delOnClick(item.getId());
                }
            });
        }

        // Tapping the on/off icon only reports the id; the flag changes when the caller later
        // calls updateItem.
        holder.clockStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开关
                delOnClickListener.enableOnClick(item.getId());
            }
        });

        return convertView;
    }

    private class ViewHolder{
        SwipeLayout swipeLayout;
        /**
         * The listener last added to this row, kept so getView can remove it when the row is
         * reused.
         */
        SwipeLayout.SwipeListener swipeListener;
        TextView time;
        ImageView alarmStatus;
        ImageView clockStatus;
        RelativeLayout deleteLayout;
    }
}

/*
 * Supplies list rows built from Notification objects: getCount and getItem read the list, and
 * getView inflates or reuses a row and fills it from the item at that position. The type given at
 * construction stays fixed for the adapter's life and only changes the icon.
 */
package com.zalvivio.cooperation.function.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.notification.model.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of notifications: title, time and the start of the content. type 0 is a private letter,
 * 1 a broadcast (system notification); it picks the row's icon.
 */
public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<Notification> notifications;
    /**
     * Any value other than 0 gets the info icon; for example 2 is drawn like 1.
     */
    private int type;

    public MessageAdapter(Context context, List<Notification> notifications, int type) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
        // list is kept as given, not copied.
        this.notifications = notifications == null ? new ArrayList<Notification>() : notifications;
        this.type = type;
    }

    /**
     * Takes the list to show; the caller then notifies the list view.
     */
    public void setData(List<Notification> notifications) {
        this.notifications = notifications == null ? new ArrayList<Notification>() : notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Notification getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is a recycled row; only a fresh inflate looks up the child views, and the
        // holder stored in the tag spares later calls those lookups.
        if (convertView == null) {
            // attachToRoot is false because the list widget adds the returned row itself; parent
            // is passed only for layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notification_message, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.message_icon);
            holder.title = (TextView) convertView.findViewById(R.id.message_title);
            holder.time = (TextView) convertView.findViewById(R.id.message_time);
            holder.content = (TextView) convertView.findViewById(R.id.message_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Notification notification = notifications.get(position);
        holder.icon.setImageResource(type == 0 ? android.R.drawable.ic_dialog_email : android.R.drawable.ic_dialog_info);
        holder.title.setText(notification.getTitle());
        holder.time.setText(notification.getTime());
        holder.content.setText(notification.getContent());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView time;
        TextView content;
    }
}

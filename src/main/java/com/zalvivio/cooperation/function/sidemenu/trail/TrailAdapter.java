/*
 * Binds a list of RoleRecord trips to list rows, reusing each row's views through a ViewHolder
 * kept in the row's tag. getView picks labels, colours and icons from the role string given at
 * construction ("driver" or any other value). It picks the row's shape from each record's status,
 * and fills place names from the record or by handing coordinates to RegeoCodeHelper. Avatars load
 * through the Universal Image Loader singleton, which must be initialised before the first row is
 * bound.
 */
package com.zalvivio.cooperation.function.sidemenu.trail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.sidemenu.trail.model.RoleRecord;
import com.zalvivio.cooperation.map.amap.RegeoCodeHelper;
import com.zalvivio.cooperation.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrailAdapter extends BaseAdapter {
    private Context context;
    private List<RoleRecord> records;
    private String role;

    public TrailAdapter(Context context, List<RoleRecord> records, String role) {
        this.context = context;
        this.records = records;
        this.role = role;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so a null list throws NullPointerException here; an empty list
        // shows no rows.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a particular record, once
        // setData swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent drops the root element's layout_ parameters;
            // setLayoutHeight sets the section heights explicitly on each bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history, null);
            holder.roleName = (TextView) convertView.findViewById(R.id.role_name);
            holder.roleValue = (TextView) convertView.findViewById(R.id.role_value);
            holder.startName = (TextView) convertView.findViewById(R.id.start_name);
            holder.endName = (TextView) convertView.findViewById(R.id.end_name);
            holder.carbonLabel = (TextView) convertView.findViewById(R.id.carbon_mileage_name);
            holder.commentValue = (ImageView) convertView.findViewById(R.id.comment_value);
            holder.carbonMileage = (TextView) convertView.findViewById(R.id.carbon_mileage_value);
            holder.roleSrc = (ImageView) convertView.findViewById(R.id.role_src);
            holder.roleLabel = (ImageView) convertView.findViewById(R.id.role_label);
            holder.statusCancel = (RelativeLayout) convertView.findViewById(R.id.status_cancel);
            holder.statusUnfinished = (RelativeLayout) convertView.findViewById(R.id.unfinished_layout);
            holder.endLayout = (RelativeLayout) convertView.findViewById(R.id.end_layout);
            holder.locationLayout = (RelativeLayout) convertView.findViewById(R.id.location_layout);
            holder.carbonLayout = (RelativeLayout) convertView.findViewById(R.id.carbon_layout);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main_layout);
            // The holder is cached in the row's tag so a recycled row skips these findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RoleRecord record = records.get(position);
        // A reverse geocode still pending for the record this row showed before leaves it alone.
        holder.startName.setTag(record);
        holder.endName.setTag(record);
        // Status -1 rows hide the carbon section and every other status shows it again, since a
        // recycled row may arrive with it hidden.
        if (record.getStatus() == -1) {
            holder.carbonLayout.setVisibility(View.GONE);
        } else {
            holder.carbonLayout.setVisibility(View.VISIBLE);
        }
        // The role picks the role badge and which of two label strings precedes the mileage; the
        // same check later picks the mileage colour and comment icon.
        if ("driver".equals(role)) {
            holder.roleLabel.setImageResource(R.mipmap.history_driver);
            holder.carbonLabel.setText("\u6d88\u8017\u78b3\u91cc\u7a0b:");
        } else {
            holder.roleLabel.setImageResource(R.mipmap.history_pass_icon);
            holder.carbonLabel.setText("\u83b7\u5f97\u78b3\u91cc\u7a0b:");
        }
        // Gender 0 appends one title suffix to the surname; any other value, including unknown
        // codes, appends the other.
        if (record.getGender() == 0) {
            holder.roleName.setText(record.getSurname() + "\u5148\u751f");
        } else {
            holder.roleName.setText(record.getSurname() + "\u5973\u58eb");
        }
        // The stored mileage is divided by 1000 and rounded to one decimal: 12345 becomes 12.345,
        // Math.round(123.45f) gives 123, and 123 / 10f gives 12.3.
        float d = (float) record.getCarbonMileage() / 1000;
        d = Math.round(10f * d) / 10f;
        holder.carbonMileage.setText(d + "\u516c\u91cc");
        if ("driver".equals(role)) {
            holder.carbonMileage.setTextColor(Color.parseColor("#36a3f6"));
        } else {
            holder.carbonMileage.setTextColor(Color.parseColor("#fec147"));
        }
        // A comment value of 0 shows a role-specific prompt icon (comment_p for the driver,
        // comment_d otherwise); any non-zero value shows the commented icon.
        if (record.getComment() == 0) {
            if ("driver".equals(role)) {
                holder.commentValue.setImageResource(R.mipmap.comment_p);
            } else {
                holder.commentValue.setImageResource(R.mipmap.comment_d);
            }
        } else {
            holder.commentValue.setImageResource(R.mipmap.commented);
        }
        // takeOnTime needs at least 19 characters or substring throws. Its first ten characters
        // are compared with TimeUtil's today and yesterday strings; on a match a fixed prefix plus
        // characters 11 to 18 is shown, otherwise the full string.
        if (TimeUtil.getTodayDate().equals(record.getTakeOnTime().substring(0, 10))) {
            holder.roleValue.setText("\u4eca\u5929 " +
                    record.getTakeOnTime().substring(11, 19));
        } else if (TimeUtil.getYesterdayDate().equals(record.getTakeOnTime().substring(0, 10))) {
            holder.roleValue.setText("\u6628\u5929 " +
                    record.getTakeOnTime().substring(11, 19));
        } else {
            holder.roleValue.setText(record.getTakeOnTime());
        }
        // Height and visibility are set on every bind because a recycled row keeps what the
        // previous record left. Status -1 uses the shorter dp_80 height, hides the location block
        // and shows the status-cancel block.
        if (record.getStatus() == -1) {
            setLayoutHeight(convertView, context.getResources().getDimension(R.dimen.dp_80));
            holder.locationLayout.setVisibility(View.GONE);
            holder.statusCancel.setVisibility(View.VISIBLE);
        } else if (record.getStatus() == 0) {
            setLayoutHeight(convertView, context.getResources().getDimension(R.dimen.dp_100));
            // Only an empty stored name triggers a reverse geocode; Y is passed as latitude and X
            // as longitude, the order LatLonPoint takes them.
            if ("".equals(record.getStartLocation())) {
                RegeoCodeHelper.startRegeoCode(context, new LatLonPoint(record.getStartY(), record.getStartX()), holder.startName);
            } else {
                holder.startName.setText(record.getStartLocation());
            }
            holder.statusCancel.setVisibility(View.GONE);
            holder.endLayout.setVisibility(View.GONE);
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.statusUnfinished.setVisibility(View.VISIBLE);
        } else {
            // Any status other than -1 and 0 shows both start and end, each geocoded only when its
            // stored name is empty.
            setLayoutHeight(convertView, context.getResources().getDimension(R.dimen.dp_100));
            holder.statusUnfinished.setVisibility(View.GONE);
            holder.statusCancel.setVisibility(View.GONE);
            holder.endLayout.setVisibility(View.VISIBLE);
            holder.locationLayout.setVisibility(View.VISIBLE);
            if ("".equals(record.getStartLocation())) {
                RegeoCodeHelper.startRegeoCode(context, new LatLonPoint(record.getStartY(), record.getStartX()), holder.startName);
            } else {
                holder.startName.setText(record.getStartLocation());
            }
            if ("".equals(record.getEndLocation())) {
                RegeoCodeHelper.startRegeoCode(context, new LatLonPoint(record.getEndY(), record.getEndX()), holder.endName);
            } else {
                holder.endName.setText(record.getEndLocation());
            }
        }
        // A null or empty URL, a failed load and the loading state all show default_header.
        String imageUrl = record.getPhotoUrl();//显示头像
        // RGB_565 uses two bytes per pixel instead of four, halving avatar memory at the cost of
        // transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_header)
                .showImageOnFail(R.mipmap.default_header)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.default_header)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(imageUrl, holder.roleSrc, options);
        return convertView;
    }

    /**
     * Replaces the backing list without refreshing; call notifyDataSetChanged afterwards so the
     * list redraws from the new data.
     */
    public void setData(List<RoleRecord> records) {
        this.records = records;
    }

    /**
     * Applies one pixel height, truncated from the float dimension, to both role_layout and
     * info_layout, found by id on each call.
     */
    private void setLayoutHeight(View view, float height) {
        RelativeLayout roleLayout = (RelativeLayout) view.findViewById(R.id.role_layout);
        RelativeLayout infoLayout = (RelativeLayout) view.findViewById(R.id.info_layout);
        ViewGroup.LayoutParams params1 = roleLayout.getLayoutParams();
        ViewGroup.LayoutParams params2 = infoLayout.getLayoutParams();
        params1.height = (int) height;
        params2.height = (int) height;
        roleLayout.setLayoutParams(params1);
        infoLayout.setLayoutParams(params2);
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        TextView roleName;
        TextView carbonMileage;
        TextView roleValue;
        TextView startName;
        TextView endName;
        TextView carbonLabel;
        ImageView roleSrc;
        ImageView roleLabel;
        ImageView commentValue;
        RelativeLayout statusCancel;
        RelativeLayout statusUnfinished;
        RelativeLayout endLayout;
        RelativeLayout locationLayout;
        RelativeLayout carbonLayout;
        LinearLayout mainLayout;
    }
}

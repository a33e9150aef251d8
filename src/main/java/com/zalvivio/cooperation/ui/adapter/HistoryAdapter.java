/*
 * Renders trip history as list rows, formatting each RoleRecord by its status and by the role
 * passed in. The role, compared with "driver", picks the round icon, the carbon-mileage label, its
 * text color and the not-yet-commented icon. Status -1 shows a cancelled row without route or
 * mileage, and status 0 shows only the start place with an unfinished marker. Any other status
 * shows both start and end. Empty place names are resolved from coordinates by RegeoCodeUtil,
 * which is handed the text view to fill. Row heights are reset on every bind because a recycled
 * row may change status.
 */
package com.zalvivio.cooperation.ui.adapter;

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
import com.zalvivio.cooperation.util.RegeoCodeUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 历史记录样式
 */
public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private List<RoleRecord> records;
    /**
     * Only the exact string "driver" selects the driver styling. Any other value, null included,
     * gets the passenger styling.
     */
    private String role;

    public HistoryAdapter(Context context, List<RoleRecord> records, String role) {
        this.context = context;
        this.records = records;
        this.role = role;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.history_listview_item, null);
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RoleRecord record = records.get(position);
        // A reverse geocode still pending for the record this row showed before leaves it alone.
        holder.startName.setTag(record);
        holder.endName.setTag(record);

        // Set on every bind, because a recycled row may come from a record with another status.
        if (record.getStatus() == -1) {
            holder.carbonLayout.setVisibility(View.GONE);
        } else {
            holder.carbonLayout.setVisibility(View.VISIBLE);
        }

        if ("driver".equals(role)) {// 圆圈标志
            holder.roleLabel.setImageResource(R.mipmap.history_driver);
            holder.carbonLabel.setText("消费碳里程:");
        } else {
            holder.roleLabel.setImageResource(R.mipmap.history_pass_icon);
            holder.carbonLabel.setText("获得碳里程:");
        }

        // Gender 0 puts 先生 after the surname; any other value puts 女士.
        if (record.getGender() == 0) {
            holder.roleName.setText(record.getSurname() + "先生");
        } else {
            holder.roleName.setText(record.getSurname() + "女士");
        }
        // The raw value is divided by 1000 for the kilometre figure, then rounded to one decimal.
        // For 12345: 12.345, then Math.round(123.45) = 123, giving 12.3公里.
        float distance = record.getCarbonMileage() / 1000f; // 获取总的碳里程
        distance = Math.round(distance * 10) / 10f; // 带一位小数
        holder.carbonMileage.setText(distance + "公里");

        if ("driver".equals(role)) {
            holder.carbonMileage.setTextColor(Color.parseColor("#36a3f6"));
        } else {
            holder.carbonMileage.setTextColor(Color.parseColor("#fec147"));
        }

        // A comment value of 0 shows an icon chosen by role; any non-zero value shows the
        // commented icon.
        if (record.getComment() == 0) {
            if ("driver".equals(role)) {
                holder.commentValue.setImageResource(R.mipmap.comment_p);
            } else {
                holder.commentValue.setImageResource(R.mipmap.comment_d);
            }

        } else {
            holder.commentValue.setImageResource(R.mipmap.commented);
        }

        // The first ten characters of takeOnTime are compared with TimeUtil's date strings, and
        // characters 11 to 18 give the time shown after 今天 or 昨天. The string must be at least 19
        // characters long when a date matches, and at least 10 otherwise, or substring throws.
        // Other dates show the full string.
        if (TimeUtil.getTodayDate().equals(record.getTakeOnTime().substring(0, 10))) {
            holder.roleValue.setText("今天 " + record.getTakeOnTime().substring(11, 19));
        } else if (TimeUtil.getYesterdayDate().equals(record.getTakeOnTime().substring(0, 10))) {
            holder.roleValue.setText("昨天 " + record.getTakeOnTime().substring(11, 19));
        } else {
            holder.roleValue.setText(record.getTakeOnTime());
        }
        if (record.getStatus() == -1) {
            // Cancelled rows get the shorter dp_80 height and show the cancel layout in place of
            // the route.
            setLayoutHeight(convertView, context.getResources().getDimension(R.dimen.dp_80)); // 动态更改布局高度
            holder.locationLayout.setVisibility(View.GONE); // 隐藏的是从哪到哪
            holder.statusCancel.setVisibility(View.VISIBLE);
        } else if (record.getStatus() == 0) {
            setLayoutHeight(convertView, context.getResources().getDimension(R.dimen.dp_100)); // 动态更改布局高度
            // Only an empty string starts geocoding; a null start location goes to setText. The
            // point is built with the Y value first and X second.
            if ("".equals(record.getStartLocation())) {// 起始地址为空时，通过经纬度进行逆地理编码
                RegeoCodeUtil.startRegeoCode(context, new LatLonPoint(record.getStartY(), record.getStartX()), holder.startName);
            } else {
                holder.startName.setText(record.getStartLocation());
            }
            // Unfinished rows hide the end layout, so only the start place is visible.
            holder.statusCancel.setVisibility(View.GONE); // 隐藏的是状态取消
            holder.endLayout.setVisibility(View.GONE); // 隐藏的是结束布局
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.statusUnfinished.setVisibility(View.VISIBLE);
        } else {
            setLayoutHeight(convertView, context.getResources().getDimension(R.dimen.dp_100)); // 动态更改布局高度
            holder.statusUnfinished.setVisibility(View.GONE);
            holder.statusCancel.setVisibility(View.GONE);
            holder.endLayout.setVisibility(View.VISIBLE);
            holder.locationLayout.setVisibility(View.VISIBLE);
            if ("".equals(record.getStartLocation())) {// 起始地址为空时，通过经纬度进行逆地理编码
                RegeoCodeUtil.startRegeoCode(context, new LatLonPoint(record.getStartY(), record.getStartX()), holder.startName);
            } else {
                holder.startName.setText(record.getStartLocation());
            }
            if ("".equals(record.getEndLocation())) {// 结束地址为空时，通过经纬度进行逆地理编码
                // The same rule applies to the end point, again passing Y before X.
                RegeoCodeUtil.startRegeoCode(context, new LatLonPoint(record.getEndY(), record.getEndX()), holder.endName);
            } else {
                holder.endName.setText(record.getEndLocation());
            }
        }
        // An empty or null URL shows the default header image through showImageForEmptyUri.
        String imageUrl = record.getPhotoUrl();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_header) // 设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.default_header) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .showImageForEmptyUri(R.mipmap.default_header) // 设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
        ImageLoader.getInstance().displayImage(imageUrl, holder.roleSrc, options);
        return convertView;
    }

    /**
     * Replaces the list reference only. The owner must call notifyDataSetChanged afterwards for
     * the list to redraw.
     */
    public void setData(List<RoleRecord> records) {
        this.records = records;
    }

    /**
     * Gives role_layout and info_layout the same height. getDimension returns pixels, which are
     * truncated to int, so 100.7 becomes 100.
     */
    private void setLayoutHeight(View convertView, float height) {
        RelativeLayout roleLayout = (RelativeLayout) convertView.findViewById(R.id.role_layout);
        RelativeLayout infoLayout = (RelativeLayout) convertView.findViewById(R.id.info_layout);
        ViewGroup.LayoutParams params1 = roleLayout.getLayoutParams();
        ViewGroup.LayoutParams params2 = infoLayout.getLayoutParams();
        params1.height = (int) height;
        params2.height = (int) height;
        roleLayout.setLayoutParams(params1);
        infoLayout.setLayoutParams(params2);
    }

    private class ViewHolder {
        ImageView commentValue;
        TextView roleName;
        TextView roleValue;
        TextView startName;
        TextView endName;
        TextView carbonLabel;
        TextView carbonMileage;
        ImageView roleSrc;
        ImageView roleLabel;
        RelativeLayout statusCancel, statusUnfinished, endLayout, locationLayout, carbonLayout;
        LinearLayout mainLayout;
    }
}

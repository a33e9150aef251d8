/*
 * Lists Driver records, showing each driver's name, car, license, photo and straight-line distance
 * from a fixed start point. Rows whose driver reports isCheck() show a continuously rotating
 * indicator. The driver list is the caller's reference and can be swapped through setDrivers,
 * while beginPoint stays as given to the constructor. A null beginPoint leaves every distance
 * blank. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.zalvivio.cooperation.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.driver.match.model.Driver;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 匹配司机列表样式
 */
public class MatchedListAdapter extends BaseAdapter {
    private Context context;
    private List<Driver> drivers;
    /**
     * The origin for the distance labels. It may be null, and then no distance is shown.
     */
    private LatLonPoint beginPoint;

    public MatchedListAdapter(Context context, List<Driver> drivers, LatLonPoint beginPoint) {
        this.context = context;
        this.drivers = drivers;
        this.beginPoint = beginPoint;
    }

    @Override
    public int getCount() {
        return drivers.size();
    }

    @Override
    public Object getItem(int position) {
        return drivers.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.matched_list_item, null);
            holder.driverName = (TextView) convertView.findViewById(R.id.driver_name);
            holder.driverDistance = (TextView) convertView.findViewById(R.id.driver_distance);
            holder.carBrand = (TextView) convertView.findViewById(R.id.car_brand);
            holder.driverLicense = (TextView) convertView.findViewById(R.id.driving_License);
            holder.driverSrc = (ImageView) convertView.findViewById(R.id.driver_src);
            holder.matchingIV = (ImageView) convertView.findViewById(R.id.matching_iv);
            holder.matchingLayout = (RelativeLayout) convertView.findViewById(R.id.matching_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Driver driver = drivers.get(position);
        // Gender 0 puts 先生 after the surname; any other value puts 女士.
        if (driver.getGender() == 0) {
            holder.driverName.setText(driver.getSurname() + "先生");
        } else {
            holder.driverName.setText(driver.getSurname() + "女士");
        }

        if (driver.isCheck()) {// 如果选中，显示match按钮
            holder.matchingLayout.setVisibility(View.VISIBLE);
            // Loaded anew on each bind. The infinite repeat and linear interpolator make
            // matchingIV rotate at a steady speed with no pause between turns.
            Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.matching_rotate);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            LinearInterpolator lir = new LinearInterpolator();
            rotateAnimation.setInterpolator(lir);
            holder.matchingIV.startAnimation(rotateAnimation);
        } else {// 默认隐藏matching按钮
            holder.matchingLayout.setVisibility(View.GONE);
        }

        // Brand "ab" with color "cd" gives "ab(cd)"; string concatenation turns a null value into
        // "null".
        holder.carBrand.setText(driver.getCarBrand() + "(" + driver.getCarColor() + ")");
        holder.driverLicense.setText(driver.getDrivingLicense());

        // Cleared first, so a recycled row never keeps the previous driver's distance when either
        // point is missing.
        holder.driverDistance.setText("");
        if (beginPoint != null) {
            LatLng endLatlng = driver.getLocation();
            if (endLatlng != null) {
                // Converts the start point to the LatLng type that the distance helper takes,
                // latitude first.
                LatLng beginLatlng = new LatLng(beginPoint.getLatitude(), beginPoint.getLongitude());

                // The result is in metres and is first rounded to one decimal.
                float distance = AMapUtils.calculateLineDistance(beginLatlng, endLatlng); // 保存一位小数
                distance = Math.round(distance * 10) / 10f;

                // Above 1000 m the value is shown in kilometres with one decimal: 1523.46 becomes
                // 1523.5, then 1.5235, then Math.round(15.235) = 15, giving 1.5公里. Otherwise whole
                // metres are shown by truncation: 850.27 becomes 850.3, giving 850m. Exactly 1000
                // stays in metres as 1000m.
                if (distance > 1000) {
                    distance /= 1000f; // 转化为千米
                    distance = Math.round(distance * 10) / 10f; // 保留一位小数
                    holder.driverDistance.setText("距离 " + distance + "公里");
                } else {
                    holder.driverDistance.setText("距离 " + (int) distance + "m");
                }
            }
        }
        String imageUrl = driver.getPhotoUrl();
        // The default header image shows while loading, on failure and for an empty URL. RGB_565
        // decodes at two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_header) // 设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.default_header) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .showImageForEmptyUri(R.mipmap.default_header) // 设置图片Uri为空或是错误的时候显示的图片
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
        ImageLoader.getInstance().displayImage(imageUrl, holder.driverSrc, options);

        return convertView;
    }

    /**
     * Swaps the list reference only; notifyDataSetChanged is needed for the list to redraw.
     */
    public void setDrivers(List<Driver> drivers) {
        this.drivers = drivers;
    }

    private class ViewHolder {
        TextView driverName;
        TextView driverDistance;
        TextView carBrand;
        TextView driverLicense;
        ImageView driverSrc;
        RelativeLayout matchingLayout;
        ImageView matchingIV;
    }
}

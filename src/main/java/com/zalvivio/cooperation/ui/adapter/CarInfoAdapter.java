/*
 * Binds a caller-supplied list of CarInfo records to list rows that show model, color, license and
 * a brand image loaded by Universal Image Loader. The adapter keeps the caller's list reference,
 * so changes to that list appear once the owner notifies the adapter. Rows are recycled through a
 * ViewHolder kept in the view's tag. Each bind rewrites the image, color and license, and writes
 * the model name only when there is one.
 */
package com.zalvivio.cooperation.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so getCount reads its current size.
     */
    private List<CarInfo> carList;

    public CarInfoAdapter(Context context, List<CarInfo> carList) {
        this.context = context;
        this.carList = carList;
    }

    @Override
    public int getCount() {
        return carList.size();
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.car_info_item, null);
            holder.carName = (TextView) convertView.findViewById(R.id.car_name);
            holder.carColor = (TextView) convertView.findViewById(R.id.car_color);
            holder.carLicense = (TextView) convertView.findViewById(R.id.car_license);
            holder.carSrc = (ImageView) convertView.findViewById(R.id.car_src);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder it was given when first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        CarInfo carInfo = carList.get(position);
        
        String imageUrl = carInfo.getCarBrandUrl();
        DisplayImageOptions options;
        // Options are rebuilt for every row. The default header image shows while loading, on
        // failure and for an empty URL, and RGB_565 decoding uses two bytes per pixel instead of
        // four.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.default_header) // 设置图片下载期间显示的图片
        .showImageOnFail(R.mipmap.default_header) // 设置图片加载或解码过程中发生错误显示的图片
        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
        .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
        .showImageForEmptyUri(R.mipmap.default_header).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
        .build();
        // The loader sets the brand image into holder.carSrc asynchronously.
        ImageLoader.getInstance().displayImage(imageUrl, holder.carSrc, options);
        
        String carModel = carInfo.getCarModel();
        // The name is written only when a model is present, so a recycled row otherwise keeps
        // whatever text it had.
        if (carModel != null) {
            holder.carName.setText(carModel);
        }
        holder.carColor.setText(carInfo.getCarColor());
        holder.carLicense.setText(carInfo.getCarLicense());

        return convertView;
    }

    private class ViewHolder {
        TextView carName;
        TextView carColor;
        TextView carLicense;
        ImageView carSrc;
    }
}

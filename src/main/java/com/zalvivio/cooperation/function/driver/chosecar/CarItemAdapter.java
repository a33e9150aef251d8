/*
 * Feeds a list of car entries into a ListView. Each row is inflated once from the car-info layout,
 * and its child views are cached in a ViewHolder stored as the row's tag so that recycled rows
 * reuse it. For every row, the brand image loads through the shared ImageLoader behind a default
 * placeholder. The model, colour and licence text come from the item at that position. The adapter
 * keeps a reference to the caller's list rather than a copy, so later changes to that list show
 * once notifyDataSetChanged is called.
 */
package com.zalvivio.cooperation.function.driver.chosecar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarItemAdapter extends BaseAdapter {
    /**
     * Backing list: its size and order define the rows, and positions index it directly.
     */
    private List<CarList.CarItem> carList;
    private Context context;

    public CarItemAdapter(Context context, List<CarList.CarItem> carList) {
        this.context = context;
        this.carList = carList;
    }

    @Override
    public int getCount() {
        return this.carList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only identifies the same car while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. The new holder is attached
        // with setTag so the else branch can recover it without repeating the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_car_info, null);
            holder.carName = (TextView) convertView.findViewById(R.id.car_name);
            holder.carColor = (TextView) convertView.findViewById(R.id.car_color);
            holder.carLicense = (TextView) convertView.findViewById(R.id.car_license);
            holder.carSrc = (ImageView) convertView.findViewById(R.id.car_src);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarList.CarItem ci = this.carList.get(position);

        String imgUrl = ci.getCarBrandUrl();
        // Options are rebuilt on every call. One default image covers loading, failure and an
        // empty or null URL. RGB_565 decoding drops alpha and uses half the memory per pixel of
        // ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_header)// 设置图片在下载期间显示的图片
                .showImageOnFail(R.mipmap.default_header)// 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .showImageForEmptyUri(R.mipmap.default_header)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
        // The load finishes asynchronously, and the placeholder stays in the ImageView until it
        // does.
        ImageLoader.getInstance().displayImage(imgUrl, holder.carSrc, options);

        String carBrandName = ci.getCarModel();
        // A null model skips setText, leaving whatever text the view already holds; for a recycled
        // row, that is the name from its earlier position.
        if (carBrandName != null) {
            holder.carName.setText(carBrandName);
        }
        // The colour is shown in parentheses, so red becomes (red); a null colour becomes (null)
        // through string concatenation.
        holder.carColor.setText("(" + ci.getCarColor() + ")");
        holder.carLicense.setText(ci.getCarLicense());
        return convertView;
    }

    /**
     * Holds the four child views of one row so binding does not search the view tree each time.
     */
    private class ViewHolder {
        TextView carColor;
        TextView carLicense;
        TextView carName;
        ImageView carSrc;
    }
}

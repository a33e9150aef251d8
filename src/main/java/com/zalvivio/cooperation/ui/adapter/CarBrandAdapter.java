/*
 * Flattens a map of one-letter headings to lists of brand names into a single list, then shows
 * each one-character entry as a clickable heading row and each longer entry as a plain brand row.
 * The constructor does all the flattening once. After that, getView picks the layout for a
 * position from the entry's length alone.
 */
package com.zalvivio.cooperation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车品牌样式
 */
public class CarBrandAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Rows in display order: each map key followed directly by its values, so {"X": ["ab", "cd"]}
     * becomes X, ab, cd. Key order follows the map's own iteration order.
     */
    private List<String> list = new ArrayList<String>();

    public CarBrandAdapter(Context context, Map<String, List<String>> mapList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context); // 获取布局填充器

        for (String key : mapList.keySet()) { // 将map中的值赋给list对象
            list.add(key);
            // Each key must map to a non-null list, or the inner loop throws.
            List<String> items = mapList.get(key);
            for (String b : items) {
                list.add(b);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        String name = list.get(position);

        // 单字符的项为字母标题，其余为品牌
        if (name.length() == 1) {
            // A fresh view is inflated on every call and the passed-in view is never reused, so a
            // row can't show the other row type's layout.
            view = layoutInflater.inflate(R.layout.car_brand_title_item, viewGroup, false); // 导入布局并实例化
            viewHolder = new ViewHolder();
            viewHolder.cartype_item = (TextView) view.findViewById(R.id.car_type_title); // 获取布局中的控件
            view.setTag(viewHolder);
            viewHolder.cartype_item.setText(name);
            // A clickable heading row takes its own clicks, so the list's item-click callback
            // fires only for brand rows. A brand name of a single character would also be shown as
            // a heading.
            view.setClickable(true);
        } else {
            view = layoutInflater.inflate(R.layout.car_brand_data_item, viewGroup, false); // 导入布局并实例化
            viewHolder = new ViewHolder();
            viewHolder.cartype_item = (TextView) view.findViewById(R.id.car_type_data); // 获取布局中的控件
            view.setTag(viewHolder);
            viewHolder.cartype_item.setText(name);
            view.setClickable(false);
        }
        return view;
    }

    private class ViewHolder {
        private TextView cartype_item;
    }
}

/*
 * Shows a fixed palette of ten named colors as list rows, each with its name and a color swatch.
 * The static list fixes the row order and count, and the static map supplies the color int for
 * each name. getView looks up the map by the name it takes from the list, so each list entry needs
 * a matching map key. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.zalvivio.cooperation.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车颜色样式
 */
public class CarColorAdapter extends BaseAdapter {
    private Context context;
    private static Map<String, Integer> colorMap;
    /**
     * Row order: adapter position n is entry n here, for n from 0 to 9.
     */
    private static List<String> colorList;
    static {
        colorList = new ArrayList<String>() {
            {
                add("白色");
                add("黑色");
                add("蓝色");
                add("红色");
                add("灰色");
                add("深灰");
                add("浅灰");
                add("黄色");
                add("紫色");
                add("绿色");
            }
        };
    }
    static {
        // Keys must match the colorList entries exactly. A missing key would yield null, which
        // fails when unboxed in getView.
        colorMap = new HashMap<String, Integer>() {
            {
                put("白色", Color.WHITE);
                put("黑色", Color.BLACK);
                put("蓝色", Color.BLUE);
                put("红色", Color.RED);
                put("灰色", Color.GRAY);
                put("深灰", Color.DKGRAY);
                put("浅灰", Color.LTGRAY);
                put("黄色", Color.YELLOW);
                put("紫色", Color.MAGENTA);
                put("绿色", Color.GREEN);
            }
        };
    }

    public CarColorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return colorList.size();
    }

    @Override
    public Object getItem(int position) {
        return colorList.get(position);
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
            // Inflated with no parent, so the item root's layout parameters are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.car_color_item, null);
            holder.colorName = (TextView) convertView.findViewById(R.id.color_name);
            holder.colorValue = convertView.findViewById(R.id.color_value);
            convertView.setTag(holder);
        } else {
            // The holder stored at creation gives the row's views back without another
            // findViewById.
            holder = (ViewHolder) convertView.getTag();
        }

        String name = colorList.get(position);
        holder.colorName.setText(name);
        // The white entry gets a drawable background instead of a solid color. Every other entry
        // takes its int from colorMap.
        if (name.equals("白色")) {
            holder.colorValue.setBackgroundResource(R.drawable.car_color_item_white);
        } else {
            holder.colorValue.setBackgroundColor(colorMap.get(name));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView colorName;
        View colorValue;
    }
}

/*
 * Supplies a fixed set of twelve car colors to a list or grid, with each row showing the color
 * name beside a swatch. colorList fixes the order and number of rows, and colorMap gives the
 * swatch color for each name. Both are static and shared by all instances. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar;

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
 * @description 选择车辆颜色适配器
 */
public class CarColorAdapter extends BaseAdapter {
    private Context context;

    /**
     * Keyed by the same names as colorList. getView unboxes the looked-up value to an int, so
     * every name drawn with a plain color needs an entry here.
     */
    private static Map<String,Integer> colorMap=new HashMap<String,Integer>(){{
        put("黑色",0xff000000);
        put("白色",0xffffffff);
        put("棕色", Color.parseColor("#7b5c44"));
        put("银灰", Color.parseColor("#cccccc"));
        put("黄色",Color.parseColor("#ffe509"));
        put("红色", Color.parseColor("#ff5c4c"));
        put("蓝色",Color.parseColor("#2ba3ff"));
        put("紫色", Color.parseColor("#b130c6"));
        put("金色",Color.parseColor("#f1be24"));
        put("绿色",Color.parseColor("#4e9a48"));
        put("橙色",Color.parseColor("#ff8b0f"));
        put("其他",0xffffffff);
    }};

    /**
     * A name's index in this list is its adapter position. getItem returns the name string itself.
     */
    private static List<String> colorList=new ArrayList<String>(){{
        add("黑色");
        add("白色");
        add("棕色");
        add("银灰");
        add("黄色");
        add("红色");
        add("蓝色");
        add("紫色");
        add("金色");
        add("绿色");
        add("橙色");
        add("其他");
    }};

    public CarColorAdapter(Context context){
        this.context=context;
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
        ViewHolder viewHolder=null;
        // When convertView is null, no recycled row is available, so the layout is inflated and
        // its two child views are cached in a holder on the tag. Otherwise the cached holder is
        // reused and only the text and swatch are reset.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_car_color,null);
            viewHolder.colorName=(TextView)convertView.findViewById(R.id.color_name);
            viewHolder.colorValue=convertView.findViewById(R.id.color_value);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        String value=colorList.get(position);
        viewHolder.colorName.setText(value);
        // White and the 'other' entry get a drawable background with a stroke instead of a flat
        // fill. Every other name is filled with its colorMap value.
        if(value.equals("白色")||value.equals("其他")){
            viewHolder.colorValue.setBackgroundResource(R.drawable.shape_solid_white_stroke_e3e5e8);
        }else{
            viewHolder.colorValue.setBackgroundColor(colorMap.get(value));
        }


        return convertView;
    }

    private class ViewHolder{
        TextView colorName;
        View colorValue;
    }
}

/*
 * Shows a list of plain strings, one per row. Each position gets a freshly inflated
 * car_tag_data_item view, and the string is written into its car_type_data text view. The list is
 * the caller's own reference, so its size at call time is the row count.
 */
package com.zalvivio.cooperation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

import java.util.List;

/**
 * 车型样式
 */
public class CarTypeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> typeList;
    
    @Override
    public int getCount() {
        return typeList.size();
    }
    
    public CarTypeAdapter(Context context, List<String> typeList) {
        this.context = context;
        this.typeList = typeList;
        layoutInflater = LayoutInflater.from(this.context); // 获取布局填充器
    }
  
    public Object getItem(int position) {  
        return typeList.get(position);  
    }  
  
    public long getItemId(int position) {  
        return position;  
    }  
  
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;  
        String name = typeList.get(position);  
        // The view passed in is ignored, so each call allocates a new row instead of reusing one
        // that scrolled off. The holder tag stays on the view but is never read back here.
        v = layoutInflater.inflate(R.layout.car_tag_data_item, parent, false); // 导入布局并实例化  
        viewHolder = new ViewHolder();  
        viewHolder.cartype_item = (TextView) v.findViewById(R.id.car_type_data); // 获取布局中的控件  
        v.setTag(viewHolder);  
        viewHolder.cartype_item.setText(name);  
        return v;  
    }  
  
    private class ViewHolder {  
        private TextView cartype_item;  
    }  
}

/*
 * Lists tag entries, where each entry is a map whose key is the text shown and whose value becomes
 * the row view's tag. A fresh row view is inflated for every position, and the passed-in view is
 * ignored.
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
import java.util.Map;

/**
 * 车标签样式
 */
public class CarTagAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list, held by reference. If a map has more than one key, the last key iterated
     * sets both the text and the tag.
     */
    private List<Map<String,String>> tagList;
    
    @Override
    public int getCount() {
        return tagList.size();
    }
    
    public CarTagAdapter(Context context, List<Map<String,String>> tagTypeList) {
        this.context = context;
        this.tagList = tagTypeList;
        layoutInflater = LayoutInflater.from(this.context); // 获取布局填充器
    }
  
    public Object getItem(int position) {  
        return tagList.get(position);  
    }  
  
    public long getItemId(int position) {  
        return position;  
    }  
  
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;  
        Map<String,String> map = tagList.get(position); 
        v = layoutInflater.inflate(R.layout.car_type_data_item, parent, false); // 导入布局并实例化  
        viewHolder = new ViewHolder();  
        viewHolder.cartype_item = (TextView) v.findViewById(R.id.car_type_data); // 获取布局中的控件  
        // When the map is non-empty, the loop replaces this holder tag. Code reading the row's tag
        // then gets the map value: {"ab": "7"} shows ab and tags the row with "7".
        v.setTag(viewHolder);  
        for(String name : map.keySet()){  
            viewHolder.cartype_item.setText(name); 
            v.setTag(map.get(name));
        }
        return v;  
    }  
  
    private class ViewHolder {  
        private TextView cartype_item;  
    }  
}

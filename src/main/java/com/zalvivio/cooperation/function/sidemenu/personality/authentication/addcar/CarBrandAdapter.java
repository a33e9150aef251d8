/*
 * Flattens a map of index letters to brand-name lists into one list, with each letter row followed
 * by its brands. The list is shown with a title layout for letters and a data layout for brands.
 * While flattening, it records the position of each letter in the flat list, so the caller can
 * jump to a section through getSelectorMap. Row order follows the iteration order of the given
 * map's key set.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description 车型列表适配器
 */
public class CarBrandAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> list = new ArrayList<String>();

    /**
     * Maps each letter to the position of its title row in list. For example, {A:[Audi, Alfa],
     * B:[BMW]} gives the list [A, Audi, Alfa, B, BMW] and the map A→0, B→3.
     */
    private HashMap<String, Integer> selector = new HashMap<String, Integer>();

    public CarBrandAdapter(Context context,Map<String,List<String>> carBrandList){
        this.context=context;
        this.layoutInflater=LayoutInflater.from(this.context);
        // index counts every row added, titles and brands alike, so it equals list.size() at the
        // moment each letter is recorded.
        int index = 0;

        Set brandSet = carBrandList.keySet();
        Iterator it = brandSet.iterator();
        while (it.hasNext()) {
            String letter = (String) it.next();
            list.add(letter);
            selector.put(letter, index++);
            for (String str : carBrandList.get(letter)) {
                list.add(str);
                index++;
            }
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller also change this
     * adapter's map.
     */
    public HashMap<String, Integer> getSelectorMap(){
        return selector;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        String temp = list.get(position);
        // convertView is never reused here; a fresh row is inflated on every call.
        View view = null;
        // A row is drawn as a title only when its text is one character long, so any
        // single-character brand name would also render as a title.
        if (temp.length() == 1) {
            view = layoutInflater.inflate(
                    R.layout.item_car_brand_title, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.cartype_item = (TextView) view.findViewById(R.id.car_type_title);
            view.setTag(holder);
            holder.cartype_item.setText(temp);

            // 首字母不可点击
            view.setClickable(true);
        } else {
            view = layoutInflater.inflate(
                    R.layout.item_car_brand_data, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.cartype_item = (TextView) view.findViewById(R.id.car_type_data);
            view.setTag(holder);
            holder.cartype_item.setText(temp);

            // 真实品牌可点击
            view.setClickable(false);
        }
        return view;
    }

    private class ViewHolder {
        private TextView cartype_item;
    }
}

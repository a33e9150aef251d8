/*
 * Adapts a list of strings for a ListView, one row per string. Each row is inflated new from
 * item_car_tag_data and shows its string in the car_type_data text view. SelectCarBrandActivity
 * builds this adapter from the tapped brand's type list and later reads a row's text back to
 * choose an emission list.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<String> typeList;

	public CarTypeAdapter(Context context, List<String> typeList) {
		this.context = context;
		this.typeList = typeList;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String tag = typeList.get(position);
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it, since the ListView adds the row itself.
        View view = layoutInflater.inflate(R.layout.item_car_tag_data, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.cartype_item = (TextView) view.findViewById(R.id.car_type_data);
        view.setTag(viewHolder);
        viewHolder.cartype_item.setText(tag);
        return view;
	}
	
    private class ViewHolder {
    	private TextView cartype_item;
    }
}

/*
 * Adapts a list of maps for a ListView, one row per map: each row shows a map key as text and
 * stores that key's value as the row view's tag, so a click handler can read it back with
 * getTag(). Every getView call inflates a new row and ignores convertView.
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
import java.util.Map;

public class CarTagAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Map<String,String>> tagList;
	
    public CarTagAdapter(Context context,List<Map<String,String>> tagList){
    	this.context = context;
    	this.tagList = tagList;
    	this.layoutInflater = LayoutInflater.from(this.context);
    }
	@Override
	public int getCount() {
		return tagList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String,String> tag = tagList.get(position);
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it, since the ListView adds the row itself.
        View view = layoutInflater.inflate(R.layout.item_car_type_data, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.cartype_item = (TextView) view.findViewById(R.id.car_type_data);
        // The holder tag is replaced by the map value in the loop below whenever the map has
        // entries. If a map holds several entries, the last key in its iteration order sets both
        // the text and the tag. An empty map leaves the text unset and the holder as the tag.
        view.setTag(viewHolder);
        for(String key: tag.keySet()){
        	viewHolder.cartype_item.setText(key);
        	view.setTag(tag.get(key));
        }
        return view;
	}
	
    private class ViewHolder {
    	private TextView cartype_item;
    }

}

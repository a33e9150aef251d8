/*
 * Feeds the virtual items grid using the same item_theme_grid layout as the goods grid. Each cell
 * shows a Glide-loaded picture, the description and the price with a points suffix. A ViewHolder
 * stored as the item view's tag lets recycled views skip inflation and binding.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.VirtualList;

import java.util.List;

public class VirtualGridItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list, kept as passed in and read directly by getCount, getItem and getView.
     */
    private List<VirtualList.Virtual> themes;
    private LayoutInflater layoutInflater;

    public VirtualGridItemAdapter(Context context, List<VirtualList.Virtual> themes) {
        mContext = context;
        this.themes = themes;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Cell count equals the list size; CreditShopActivity passes at most two entries.
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // On reuse the holder comes from the tag, which is set only in the inflation branch
            // below.
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating against parent without attaching uses the grid's layout params while
            // leaving the add to the GridView.
            convertView = layoutInflater.inflate(R.layout.item_theme_grid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Even positions show the right divider and odd ones hide it but keep its space, so in a
        // two-column row only the left cell draws it.
        if (position % 2 == 0) {
            holder.rightLine.setVisibility(View.VISIBLE);
        } else {
            holder.rightLine.setVisibility(View.INVISIBLE);
        }
        VirtualList.Virtual item = themes.get(position);
        // Glide's into on a reused ImageView supersedes the previous request for that view, so a
        // reused cell shows only its current picture.
        Glide.with(mContext).load(item.getPicUrl()).into(holder.icon);
        holder.themeTitle.setText(item.getDescription());
        holder.themeCredit.setText(item.getPrice() + "分");
        return convertView;
    }

    /**
     * Holds the four item views bound by ButterKnife, created once for each inflated view.
     */
    static class ViewHolder {
        @BindView(R.id.right_line)
        TextView rightLine;
        @BindView(R.id.theme_tile)
        TextView themeTitle;
        @BindView(R.id.check_iv)
        ImageView icon;
        @BindView(R.id.theme_credit)
        TextView themeCredit;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Feeds a grid of themes in which each cell shows an image loaded from the item's picture URL, its
 * description, a price or default label, and a bought or in-use label. getView recycles cells
 * through a ViewHolder kept as the view's tag. The holder records the layout's original price
 * colour and use text when created, so each reuse can restore them before the current item's
 * values are applied. The list is not copied; size and items are read from it on every call.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model.ThemeItem;

import java.util.List;

public class ThemeGridItemAdapter extends BaseAdapter {
    private List<ThemeItem> themes;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public ThemeGridItemAdapter(Context mContext, List<ThemeItem> themes) {
        this.mContext = mContext;
        this.themes = themes;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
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
        ViewHolder viewHolder;

        if (convertView != null) {
            // A recycled cell already carries its holder in the tag set below, so neither the
            // inflate nor the view lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.item_theme_grid, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Even positions show the right-hand divider and odd positions hide it, e.g. position 4
        // shows it and position 5 does not; INVISIBLE keeps the divider's space, so both kinds of
        // cell lay out alike.
        if (position % 2 == 0) {
            viewHolder.rightLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rightLine.setVisibility(View.INVISIBLE);
        }

        ThemeItem themeItem = themes.get(position);
        Glide.with(mContext).load(themeItem.getPicUrl())
                .into(viewHolder.icon);

        viewHolder.themeTitle.setText(themeItem.getDescription());

        // Reset first, because a recycled cell may still show another item's label, and when
        // status is not 0 but isUse is neither 0 nor 1 no branch below sets it.
        viewHolder.themeUse.setText(viewHolder.useText);
        // Status 0 shows the default label in grey with no price; any other status shows the price
        // with the points suffix, e.g. 200 gives "200分", in the layout's original colour.
        if (themeItem.getStatus() == 0) {
            viewHolder.themeCredit.setText("默认");
            viewHolder.themeCredit.setTextColor(Color.parseColor("#a3a3a3"));

        } else {
            viewHolder.themeCredit.setText(themeItem.getPrice() + "分");
            viewHolder.themeCredit.setTextColor(viewHolder.creditColors);

            // An isUse of 1 shows the in-use label and 0 the bought label.
            if (themeItem.getIsUse() == 1) {
                viewHolder.themeUse.setText("已使用");
            } else if (themeItem.getIsUse() == 0) {
                viewHolder.themeUse.setText("已购买");
            }
        }

        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.right_line)
        TextView rightLine;
        @BindView(R.id.theme_tile)
        TextView themeTitle;
        @BindView(R.id.check_iv)
        ImageView icon;
        @BindView(R.id.theme_credit)
        TextView themeCredit;
        @BindView(R.id.theme_use)
        TextView themeUse;
        ColorStateList creditColors;
        CharSequence useText;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Captured before any item alters the views, so getView can put back the layout's own
            // colour and text on every reuse.
            creditColors = themeCredit.getTextColors();
            useText = themeUse.getText();
        }
    }
}

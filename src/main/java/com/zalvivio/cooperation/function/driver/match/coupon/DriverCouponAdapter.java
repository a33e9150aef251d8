/*
 * Binds coupon items to RecyclerView rows and keeps a single-choice checkbox across them. Each row
 * shows the name split into two parts and the expiry cut to a prefix; a row click unchecks the
 * previously checked box, checks its own, stores its position and reports it to the listener.
 * checkedPosition restores the check when rows are rebound after scrolling, while lastCheckBox
 * lets a click clear the old box without rebinding.
 */
package com.zalvivio.cooperation.function.driver.match.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.CPItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DriverCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<AvailableCouponResult.AvailableCouponItem> coupons = new ArrayList<>();

    CPItemClickListener mListener;
    /**
     * The checkbox of the checked row as last bound or clicked; if that view is recycled for
     * another row, rebinding sets its state from checkedPosition.
     */
    private CheckBox lastCheckBox;
    /**
     * NO_POSITION means nothing is checked, so every row binds unchecked until the first click.
     */
    private int checkedPosition = RecyclerView.NO_POSITION;

    public DriverCouponAdapter(Context context, List<AvailableCouponResult.AvailableCouponItem> coupons) {
        mContext = context;
        this.coupons = coupons;
    }

    public void setOnItemClickListener(CPItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_coupon_driver, parent, false);
        RecyclerView.ViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        AvailableCouponResult.AvailableCouponItem item = coupons.get(position);
        itemViewHolder.typeText.setText("仅限驾车人使用");
        String name = item.getName();
        // The last three characters of the name go in the suffix view and the rest in the prefix,
        // so a seven-character name gives four and three; names must be at least three characters
        // long.
        itemViewHolder.namePrefix.setText(name.substring(0, name.length() - 3));
        itemViewHolder.nameSuffix.setText(name.substring(name.length() - 3));
        itemViewHolder.describeText.setText(item.getDesc());
        // Only the first ten characters of the expiry string are shown, so it must be at least
        // that long.
        itemViewHolder.expireText.setText(item.getExpireTime().substring(0, 10));
        // The check state comes from checkedPosition, not from the recycled view, and the bound
        // box becomes lastCheckBox when it belongs to the checked row.
        itemViewHolder.checkBox.setChecked(position == checkedPosition);
        if (position == checkedPosition) {
            lastCheckBox = itemViewHolder.checkBox;
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView namePrefix, nameSuffix, describeText, typeText, expireText;
        CheckBox checkBox;

        public ItemViewHolder(View view) {
            super(view);
            namePrefix = (TextView) view.findViewById(R.id.coupon_name_prefix);
            nameSuffix = (TextView) view.findViewById(R.id.coupon_name_suffix);
            describeText = (TextView) view.findViewById(R.id.coupon_describe_text);
            typeText = (TextView) view.findViewById(R.id.coupon_type_text);
            expireText = (TextView) view.findViewById(R.id.expire_text);
            checkBox = (CheckBox) view.findViewById(R.id.coupon_check);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until a listener is set, so selection needs setOnItemClickListener
            // first.
            if (mListener != null) {
                // Unchecking the remembered box directly keeps a single box checked without
                // notifying the adapter.
                if (lastCheckBox != null) {
                    lastCheckBox.setChecked(false);
                }
                checkBox.setChecked(true);
                lastCheckBox = checkBox;
                checkedPosition = getAdapterPosition();
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}

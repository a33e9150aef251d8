/*
 * Binds each available coupon to a row with a checkbox and keeps the choice to a single row. Two
 * fields share the selection state. checkedPosition survives view recycling and sets the tick
 * during binding. lastCheckBox points at the box currently shown ticked, so a tap can clear it at
 * once without a rebind. A row tap updates both fields and then reports the adapter position to
 * the listener set through setOnItemClickListener.
 */
package com.zalvivio.cooperation.function.passenger.match.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.CPItemClickListener;
import com.zalvivio.cooperation.function.driver.match.coupon.AvailableCouponResult;

import java.util.ArrayList;
import java.util.List;

public class PassengerCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AvailableCouponResult.AvailableCouponItem> coupons = new ArrayList<>();
    private Context mContext;

    CPItemClickListener mListener;
    /**
     * This is refreshed both on a tap and when the checked row is bound again into a different
     * holder.
     */
    private CheckBox lastCheckBox;
    /**
     * It starts as NO_POSITION, so no row is ticked until the first tap.
     */
    private int checkedPosition = RecyclerView.NO_POSITION;

    public PassengerCouponAdapter(Context context, List<AvailableCouponResult.AvailableCouponItem> coupons) {
        this.mContext = context;
        this.coupons = coupons;
    }

    public void setOnItemClickListener(CPItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_passenger, parent, false);
        RecyclerView.ViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
        AvailableCouponResult.AvailableCouponItem item = coupons.get(position);

        itemViewHolder.typeText.setText("仅限搭乘人使用");
        String name = item.getName();
        // The last three characters of the name go to the suffix view and the rest to the prefix
        // view. For example, "ABCDE" shows as "AB" and "CDE". Names therefore need at least three
        // characters.
        itemViewHolder.namePrefix.setText(name.substring(0, name.length() - 3));
        itemViewHolder.nameSuffix.setText(name.substring(name.length() - 3));
        itemViewHolder.describeText.setText(item.getDesc());
        // Only the first ten characters of the expiry string are shown, so the string must be at
        // least that long.
        itemViewHolder.expireText.setText(item.getExpireTime().substring(0,10));
        // The tick is set on every bind because a recycled holder may still show the tick of the
        // row it held before.
        itemViewHolder.checkBox.setChecked(position == checkedPosition);
        if (position == checkedPosition) {
            // This keeps lastCheckBox on the holder that now displays the checked row, so the next
            // tap clears the box actually on screen.
            lastCheckBox = itemViewHolder.checkBox;
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView typeText;
        TextView namePrefix;
        TextView nameSuffix;
        TextView describeText;
        TextView expireText;
        CheckBox checkBox;

        public ItemViewHolder(View view) {
            super(view);
            namePrefix = ((TextView) view.findViewById(R.id.coupon_name_prefix));
            nameSuffix = ((TextView) view.findViewById(R.id.coupon_name_suffix));
            describeText = ((TextView) view.findViewById(R.id.coupon_describe_text));
            typeText = ((TextView) view.findViewById(R.id.coupon_type_text));
            expireText = ((TextView) view.findViewById(R.id.expire_text));
            checkBox = ((CheckBox) view.findViewById(R.id.coupon_check));
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, a tap neither changes the tick nor records a position.
            if (mListener != null) {
                // The previous box is cleared first and this one ticked after, so at most one
                // visible box is ticked at a time.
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

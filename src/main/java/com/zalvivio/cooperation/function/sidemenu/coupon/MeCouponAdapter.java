/*
 * Binds coupon entries to a RecyclerView, using one of three item layouts chosen once for the
 * whole list by the type passed in. getItemViewType returns the same view type for every position,
 * and onCreateViewHolder inflates the matching layout into an ItemViewHolder. onBindViewHolder
 * then fills that holder from the coupon at the position through initView.
 */
package com.zalvivio.cooperation.function.sidemenu.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.CPItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MeCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    CPItemClickListener mListener;
    /**
     * Replaced by the list given to the constructor, which is used as passed, so its size is the
     * item count.
     */
    private List<CouponListResult.CouponListItem> coupons = new ArrayList<>();
    private int type;
    private static final int AVAILABLE = 1;
    private static final int USED = 2;
    private static final int EXPIRE = 3;

    /**
     * type 1 selects the available layout, 2 the used layout, and any other value the expired
     * layout.
     */
    public MeCouponAdapter(Context mContext, int type, List<CouponListResult.CouponListItem> coupons) {
        this.mContext = mContext;
        this.type = type;
        this.coupons = coupons;
    }

    public void setOnItemClickListener(CPItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AVAILABLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_available, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == USED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_used, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_expire, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row in one adapter shares a view type; for example, type 5 falls through to
        // EXPIRE.
        return type == 1 ? AVAILABLE : (type == 2 ? USED : EXPIRE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponListResult.CouponListItem coupon = coupons.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        initView(itemViewHolder, coupon);

    }

    private void initView(ItemViewHolder itemViewHolder, CouponListResult.CouponListItem coupon) {
        // Coupon type 0 gets the driver-only label, and any other value gets the rider-only label.
        if (coupon.getType() == 0) {
            itemViewHolder.typeText.setText("仅限驾车人使用");
        } else {
            itemViewHolder.typeText.setText("仅限搭乘人使用");
        }
        String name = coupon.getName();
        // Splits the name so its last three characters go to the suffix view: "ABCDEF" shows "ABC"
        // and "DEF". A name of exactly three characters leaves the prefix empty, and a shorter one
        // throws.
        itemViewHolder.namePrefix.setText(name.substring(0, name.length() - 3));
        itemViewHolder.nameSuffix.setText(name.substring(name.length() - 3));
        itemViewHolder.describeText.setText(coupon.getDesc());
        // Shows only the first ten characters of the expiry time, so the string must be at least
        // ten long or substring throws.
        itemViewHolder.expireText.setText(coupon.getExpireTime().substring(0,10));
    }


    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * Looks up the same five ids in whichever layout was inflated, so all three item layouts must
     * contain them for initView's setText calls to work.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView namePrefix;
        TextView nameSuffix;
        TextView describeText;
        TextView typeText;
        TextView expireText;

        public ItemViewHolder(View view) {
            super(view);
            namePrefix = view.findViewById(R.id.coupon_name_prefix);
            nameSuffix = view.findViewById(R.id.coupon_name_suffix);
            describeText = view.findViewById(R.id.coupon_describe_text);
            typeText = view.findViewById(R.id.coupon_type_text);
            expireText = view.findViewById(R.id.expire_text);
        }
    }


}

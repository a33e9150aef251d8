/*
 * Builds a confirmation dialog that offers the first coupon the server returns as available. The
 * user can untick that coupon or pick another one in DriverCouponActivity. On confirm, the chosen
 * coupon id, or "", is reported to an OffOnClickListener. The Builder constructor registers a
 * receiver for the coupon-selection broadcast. create() inflates the layout, wires both buttons,
 * requests the coupon list through DriverApiFactory and attaches a dismiss listener. The coupon
 * section is a ViewStub that is inflated only when the list is non-empty. The receiver then
 * updates the views and the selected item from that section.
 */
package com.zalvivio.cooperation.function.driver.match;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.constant.Constant;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.match.coupon.AvailableCouponResult;
import com.zalvivio.cooperation.function.driver.match.coupon.DriverCouponActivity;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOffDialog extends Dialog {

    public ConfirmOffDialog(Context context) {
        super(context);
    }

    public ConfirmOffDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Registers a coupon-selection receiver as soon as it is constructed. It is unregistered when
     * the dialog is dismissed.
     */
    public static class Builder {
        /**
         * The same context registers and unregisters the receiver, so it must stay the one passed
         * here.
         */
        private Context context;

        /**
         * When this is left null, create() attaches no click handler at all to the confirm area.
         */
        private OffOnClickListener positiveButtonClickListener;

        /**
         * Set to null after unregistering, so the cancel handler and the dismiss listener never
         * unregister twice; a second unregisterReceiver call on the same receiver throws
         * IllegalArgumentException.
         */
        private CPBroadcastReceiver cpBroadcastReceiver;

        //是否使用优惠券
        private boolean isOffChecked = true;

        /**
         * Null until a non-empty coupon list arrives; then the first coupon, later replaced by any
         * coupon chosen through the broadcast.
         */
        private AvailableCouponResult.AvailableCouponItem checkedItem;
        /**
         * Reused across responses: cleared and refilled in onNext, and also sent whole to the
         * coupon picker.
         */
        private List<AvailableCouponResult.AvailableCouponItem> coupons = new ArrayList<>();

        private View mView;

        private TextView nameText;
        private TextView describeText;
        private TextView expireText;

        private DriverApiFactory apiFactory;

        public Builder(Context context) {
            this.context = context;
            cpBroadcastReceiver = new CPBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zalvivio.cooperation.select.coupon");
            this.context.registerReceiver(cpBroadcastReceiver, filter, Constant.BROADCAST_PERMISSION, null);

            apiFactory = DriverApiFactory.create(this.context);
        }

        public Builder setPositiveButton(final OffOnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        /**
         * Passes isUsable straight to the API; ProgressSubscriber delivers the parsed result to
         * onNext, where the coupon section is built.
         */
        private void availableCouponList(int isUsable){
            SubscriberOnNextListener<AvailableCouponResult> getTopMovieOnNext = new SubscriberOnNextListener<AvailableCouponResult>() {
                @Override
                public void onNext(AvailableCouponResult result) {
                    coupons.clear();
                    coupons.addAll(result.getCoupons());
                    // An empty list leaves the stub uninflated, so the coupon text views stay null
                    // and checkedItem stays null.
                    if (coupons.size() > 0) {
                        //可用优惠折叠部分显示
                        ViewStub couponView = (ViewStub) mView.findViewById(R.id.coupon_view);
                        couponView.setLayoutResource(R.layout.part_coupon_stubview);
                        View subView = couponView.inflate();

                        checkedItem = coupons.get(0);
                        //初始化View
                        nameText = (TextView) subView.findViewById(R.id.coupon_name_text);
                        describeText = (TextView) subView.findViewById(R.id.coupon_describe_text);
                        expireText = (TextView) subView.findViewById(R.id.expire_text);
                        nameText.setText(checkedItem.getName());
                        describeText.setText(checkedItem.getDesc());
                        // Shows only the first ten characters of the expiry string; a shorter
                        // string throws StringIndexOutOfBoundsException.
                        expireText.setText(checkedItem.getExpireTime().substring(0, 10));

                        CheckBox couponCheck = (CheckBox) subView.findViewById(R.id.coupon_check);
                        couponCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                // Mirrors the checkbox into isOffChecked, which starts true, so
                                // the shown coupon is used unless the user unticks it.
                                if (isChecked) {
                                    isOffChecked = true;
                                } else {
                                    isOffChecked = false;
                                }
                            }
                        });
                        subView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                // The cast holds because coupons was created as an ArrayList; the
                                // picker's choice comes back through the select.coupon broadcast.
                                bundle.putParcelableArrayList("coupons", (ArrayList<? extends Parcelable>) coupons);
                                DriverCouponActivity.startActivity(context, bundle);
                            }
                        });
                    }
                }
            };

            apiFactory.availableCouponList(new ProgressSubscriber<>(getTopMovieOnNext, context), isUsable);
        }

        /**
         * Returns the dialog without showing it; the coupon request is sent during this call.
         */
        public ConfirmOffDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmOffDialog dialog = new ConfirmOffDialog(context,
                    R.style.Dialog);

            mView = inflater.inflate(
                    R.layout.dialog_confirm_off, null);
            dialog.addContentView(mView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the confirm button
            if (positiveButtonClickListener != null) {
                mView.findViewById(R.id.confirm_layout).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports checkedItem's id only when the box is ticked and a
                                // coupon exists: unticked gives "", and ticked with no coupons
                                // gives "" too.
                                positiveButtonClickListener.onClick(isOffChecked ? (checkedItem == null ? "" : checkedItem.getId()) : "");
                                dialog.dismiss();
                            }
                        });
            }

            // Must run after mView is inflated, because onNext looks up the coupon stub inside
            // mView.
            availableCouponList(0);

            // set the cancel button
            mView.findViewById(R.id.wrong_layout)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Unregisters before dismissing; the dismiss listener then finds the
                            // field null and skips its own unregister.
                            if (cpBroadcastReceiver != null) {
                                context.unregisterReceiver(cpBroadcastReceiver);
                                cpBroadcastReceiver = null;
                            }
                            dialog.dismiss();
                        }
                    });
            // Covers every other way the dialog closes, such as confirm or the back key, so the
            // receiver is released whichever path is taken.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (cpBroadcastReceiver != null) {
                        context.unregisterReceiver(cpBroadcastReceiver);
                        cpBroadcastReceiver = null;
                    }
                }
            });
            dialog.setContentView(mView);
            return dialog;
        }

        /**
         * Handles "com.zalvivio.cooperation.select.coupon" broadcasts carrying the chosen coupon
         * under "item". The text views exist only after the coupon stub was inflated.
         */
        public class CPBroadcastReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                AvailableCouponResult.AvailableCouponItem checkItem = extras.getParcelable("item");
                nameText.setText(checkItem.getName());
                describeText.setText(checkItem.getDesc());
                expireText.setText(checkItem.getExpireTime().substring(0, 10));
                checkedItem = checkItem;
            }
        }
    }

    /**
     * Receives a coupon id, or "" when no coupon is to be used.
     */
    public interface OffOnClickListener {
        void onClick(String couponId);
    }
}

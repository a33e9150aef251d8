/*
 * Dialog that confirms boarding ("OK上车"), built through its Builder. The Builder's constructor
 * registers a receiver for coupon picks, and create() inflates the layout, shows the license,
 * wires the confirm and "wrong" buttons, and then fetches available coupons. If any coupons come
 * back, a coupon section is inflated into a ViewStub with the first coupon preselected, and its
 * "more" link opens PassengerCouponActivity with the full list. A coupon picked there comes back
 * as a broadcast, which replaces the shown coupon and checkedItem. Confirming passes the checked
 * coupon's id, or "" when the box is unchecked or no coupon exists, and the receiver is
 * unregistered when the dialog is dismissed or closed with the wrong button.
 */
package com.zalvivio.cooperation.function.passenger.match;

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
import com.zalvivio.cooperation.function.passenger.match.coupon.PassengerCouponActivity;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义OK上车按钮的对话框风格
 */
public class ConfirmOnDialog extends Dialog {

    public ConfirmOnDialog(Context context) {
        super(context);
    }

    public ConfirmOnDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The Builder's fields are shared by create(), the network callback and the broadcast
     * receiver; setLicense and setPositiveButton must be called before create(), which reads them
     * once.
     */
    public static class Builder {

        private View mView;
        private Context context;
        private DriverApiFactory apiFactory;

        private String license;

        private TextView nameText;
        private TextView describeText;
        private TextView expireText;

        /**
         * Starts as true, so the preselected coupon is used unless the user unchecks the box;
         * after that it follows the checkbox.
         */
        private boolean isOffChecked = true;

        /**
         * Refilled on each fetch and used both for the list sent to the coupon page and for
         * matching the id that comes back in the broadcast.
         */
        private List<AvailableCouponResult.AvailableCouponItem> coupons = new ArrayList<>();

        /**
         * Stays null until a fetch returns at least one coupon, and create() sends "" in that
         * case.
         */
        private AvailableCouponResult.AvailableCouponItem checkedItem;

        private CPBroadcastReceiver cpBroadcastReceiver;
        
        private OffOnClickListener positiveButtonClickListener;

        /**
         * Listens for the coupon picked on PassengerCouponActivity. The dialog built by create()
         * unregisters this receiver when it is dismissed.
         */
        public Builder(Context context) {
            this.context = context;
            cpBroadcastReceiver = new CPBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zalvivio.cooperation.select.coupon");
            // Only broadcasts with this action, from senders holding
            // Constant.BROADCAST_PERMISSION, reach the receiver.
            this.context.registerReceiver(cpBroadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);

            apiFactory = DriverApiFactory.create(this.context);
        }

        /**
         * Requests coupons for the given status and, on success, fills the coupon section; it
         * needs mView to exist, so create() calls it after inflating the layout. A ViewStub can be
         * inflated only once, so a second successful call on the same view would not find the stub
         * again.
         */
        private void availableCouponList(int status) {
            SubscriberOnNextListener onNext = new SubscriberOnNextListener<AvailableCouponResult>() {

                @Override
                public void onNext(AvailableCouponResult result) {
                    coupons.clear();
                    coupons.addAll(result.getCoupons());
                    if (coupons.size() > 0) {
                        //-----------------------------------------绑定子布局

                        // 获取子布局Viewstub
                        ViewStub viewStub = (ViewStub) mView.findViewById(R.id.coupon_view);
                        viewStub.setLayoutResource(R.layout.part_coupon_stubview_passenger);
                        View inflatedView = viewStub.inflate();

                        // The first coupon returned is preselected.
                        checkedItem = coupons.get(0);

                        nameText = (TextView) inflatedView.findViewById(R.id.coupon_name_text);
                        describeText = (TextView) inflatedView.findViewById(R.id.coupon_describe_text);
                        expireText = (TextView) inflatedView.findViewById(R.id.expire_text);

                        nameText.setText(checkedItem.getName());
                        describeText.setText(checkedItem.getDesc());
                        // Keeps the first ten characters of the expiry, which for a value such as
                        // yyyy-MM-dd HH:mm:ss is the date part; a string shorter than ten
                        // characters makes substring throw.
                        expireText.setText(checkedItem.getExpireTime().substring(0, 10));

                        final CheckBox couponCheck = (CheckBox) inflatedView.findViewById(R.id.coupon_check);

                        couponCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    isOffChecked = true;
                                } else {
                                    isOffChecked = false;
                                }

                            }
                        });

                        inflatedView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The cast holds because coupons is always an ArrayList, and the
                                // items must be Parcelable to go into the Bundle.
                                bundle.putParcelableArrayList("coupons", (ArrayList<? extends Parcelable>) coupons);
                                PassengerCouponActivity.startActivity(context, bundle);
                            }
                        });
                    }

                }
            };
            ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
            // The result reaches onNext above; if the request fails, no coupon section is shown
            // and checkedItem stays null.
            apiFactory.availableCouponList(subscriber, status);
        }

        /**
         * Set the positive button listener
         */
        public Builder setPositiveButton(OffOnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setLicense(String license) {
            this.license = license;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public ConfirmOnDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ConfirmOnDialog dialog = new ConfirmOnDialog(context, R.style.Dialog);
            mView = inflater.inflate(R.layout.dialog_confirm_on, null);
            dialog.addContentView(mView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView licenseText = (TextView) mView.findViewById(R.id.license_text);

            licenseText.setText(license);

            // Without a positive listener the confirm area gets no click handler and does nothing.
            if (positiveButtonClickListener != null) {
                mView.findViewById(R.id.confirm_layout)
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Example: box checked and checkedItem with id "C1" sends "C1";
                                // box unchecked sends ""; no coupons fetched sends "".
                                positiveButtonClickListener.onClick(isOffChecked?
                                        (checkedItem == null ? "" : checkedItem.getId()) : "");
                                // Dismissing fires the dismiss listener below, which unregisters
                                // the receiver.
                                dialog.dismiss();
                            }
                        });
            }

            // Status 1 is fixed here; the request starts only after mView is inflated so the
            // callback can find the coupon stub.
            availableCouponList(1);

            mView.findViewById(R.id.wrong_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the field to null after unregistering lets the dismiss listener skip
                    // a second unregister, which would throw IllegalArgumentException.
                    if (cpBroadcastReceiver != null) {//销毁动态广播接收者
                        context.unregisterReceiver(cpBroadcastReceiver);
                        cpBroadcastReceiver = null;
                    }
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Covers every dismissal path, including the confirm button, so the receiver
                    // does not outlive the dialog.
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
         * Ignores broadcasts that arrive before the coupon section exists (nameText is still null)
         * or that carry no extras, and treats a failure to read the "item" extra as no selection.
         * The picked coupon is matched by id against the fetched list, so checkedItem always
         * refers to an entry of that list, and an unknown id changes nothing.
         */
        public class CPBroadcastReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {

                Bundle bundle = intent.getExtras();
                if (bundle == null || nameText == null) {
                    return;
                }
                AvailableCouponResult.AvailableCouponItem couponItem;
                try {
                    couponItem = bundle.getParcelable("item");
                } catch (RuntimeException e) {
                    return;
                }
                AvailableCouponResult.AvailableCouponItem selected = findCoupon(couponItem);
                if (selected == null) {
                    return;
                }

                nameText.setText(selected.getName());
                describeText.setText(selected.getDesc());
                expireText.setText(selected.getExpireTime().substring(0, 10));

                checkedItem = selected;
            }

            /**
             * Returns the first fetched coupon whose id equals the received one, or null when the
             * item or its id is null or nothing matches.
             */
            private AvailableCouponResult.AvailableCouponItem findCoupon(
                    AvailableCouponResult.AvailableCouponItem couponItem) {
                if (couponItem == null || couponItem.getId() == null) {
                    return null;
                }
                for (AvailableCouponResult.AvailableCouponItem item : coupons) {
                    if (couponItem.getId().equals(item.getId())) {
                        return item;
                    }
                }
                return null;
            }
        }
    }

    /**
     * Receives the chosen coupon id, or "" when no coupon is used.
     */
    public interface OffOnClickListener {
        void onClick(String couponId);
    }
}

/*
 * Holds a list of available coupons whose items can travel between Android components in a Parcel.
 * writeToParcel writes an item's four strings in order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two sequences must stay in step.
 */
package com.zalvivio.cooperation.function.driver.match.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AvailableCouponResult {

    /**
     * There is no setter or constructor for this list here, so getCoupons returns null until
     * something else fills it.
     */
    private List<AvailableCouponItem> coupons;

    public List<AvailableCouponItem> getCoupons() {
        return coupons;
    }

    public static class AvailableCouponItem implements Parcelable {

        private String id;
        private String name;
        private String desc;
        private String expireTime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public AvailableCouponItem() {
        }

        /**
         * Reads id, name, desc and expireTime in writeToParcel's order; swapping either side would
         * put values in the wrong fields.
         */
        protected AvailableCouponItem(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.desc = in.readString();
            this.expireTime = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.desc);
            dest.writeString(this.expireTime);
        }

        public static final Creator<AvailableCouponItem> CREATOR = new Creator<AvailableCouponItem>() {
            @Override
            public AvailableCouponItem createFromParcel(Parcel source) {
                return new AvailableCouponItem(source);
            }

            @Override
            public AvailableCouponItem[] newArray(int size) {
                return new AvailableCouponItem[size];
            }
        };
    }
}

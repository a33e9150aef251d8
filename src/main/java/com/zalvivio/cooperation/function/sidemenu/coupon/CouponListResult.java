/*
 * Groups coupons into available, used and expired lists of CouponListItem. Only the items are
 * Parcelable, so a single coupon can be passed between components while the whole result cannot.
 * Any of the three lists may be null when nothing has filled it.
 */
package com.zalvivio.cooperation.function.sidemenu.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CouponListResult {

    private List<CouponListItem> available;
    private List<CouponListItem> used;
    private List<CouponListItem> expired;

    public List<CouponListItem> getAvailable() {
        return available;
    }

    public List<CouponListItem> getUsed() {
        return used;
    }

    public List<CouponListItem> getExpired() {
        return expired;
    }

    public static class CouponListItem implements Parcelable {

        /**
         * type is an int code carried as it is; nothing here interprets it.
         */
        private int type;
        private String name;
        private String desc;
        private String expireTime;

        public int getType() {
            return type;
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

        public CouponListItem() {
        }

        /**
         * Reads type, name, desc and expireTime in the order writeToParcel writes them; expireTime
         * stays a String both ways.
         */
        protected CouponListItem(Parcel in) {
            this.type = in.readInt();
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
            dest.writeInt(this.type);
            dest.writeString(this.name);
            dest.writeString(this.desc);
            dest.writeString(this.expireTime);
        }

        /**
         * A nested CREATOR must still be public static final and named CREATOR for the framework
         * to rebuild items.
         */
        public static final Creator<CouponListItem> CREATOR = new Creator<CouponListItem>() {
            @Override
            public CouponListItem createFromParcel(Parcel source) {
                return new CouponListItem(source);
            }

            @Override
            public CouponListItem[] newArray(int size) {
                return new CouponListItem[size];
            }
        };
    }
}

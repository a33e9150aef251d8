/*
 * Parcelable holder for a nested item that carries one string, CAR, so the pair can travel in
 * Intents or Bundles. At each level writeToParcel writes the fields and the Parcel constructor,
 * called by CREATOR, reads them back in the same order.
 */
package com.zalvivio.cooperation.function.driver;

import android.os.Parcel;
import android.os.Parcelable;

public class IconsResult implements Parcelable {

    private IconsItem icons;

    public IconsItem getIcons() {
        return icons;
    }

    public void setIcons(IconsItem icons) {
        this.icons = icons;
    }

    public static class IconsItem implements Parcelable {

        private String CAR;

        public String getCAR() {
            return CAR;
        }

        public void setCAR(String CAR) {
            this.CAR = CAR;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads this single string back, so any added field must be
            // written and read in the same order in both places.
            dest.writeString(this.CAR);
        }

        public IconsItem() {
        }

        protected IconsItem(Parcel in) {
            this.CAR = in.readString();
        }

        public static final Parcelable.Creator<IconsItem> CREATOR = new Parcelable.Creator<IconsItem>() {
            @Override
            public IconsItem createFromParcel(Parcel source) {
                return new IconsItem(source);
            }

            @Override
            public IconsItem[] newArray(int size) {
                return new IconsItem[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null icons value is written as null and read back as null.
        dest.writeParcelable(this.icons, flags);
    }

    public IconsResult() {
    }

    protected IconsResult(Parcel in) {
        // The item's class loader is passed so the nested Parcelable class can be found when the
        // parcel is read.
        this.icons = in.readParcelable(IconsItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<IconsResult> CREATOR = new Parcelable.Creator<IconsResult>() {
        @Override
        public IconsResult createFromParcel(Parcel source) {
            return new IconsResult(source);
        }

        @Override
        public IconsResult[] newArray(int size) {
            return new IconsResult[size];
        }
    };
}

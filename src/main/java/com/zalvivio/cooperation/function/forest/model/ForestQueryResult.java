package com.zalvivio.cooperation.function.forest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ForestQueryResult implements Parcelable {
    private int status;
    private int waterDays;
    private String viewTreesUri; //查看已有树木
    private String mainPageUri;
    private InfoItem info;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWaterDays() {
        return waterDays;
    }

    public void setWaterDays(int waterDays) {
        this.waterDays = waterDays;
    }

    public String getViewTreesUri() {
        return viewTreesUri;
    }

    public void setViewTreesUri(String viewTreesUri) {
        this.viewTreesUri = viewTreesUri;
    }

    public String getMainPageUri() {
        return mainPageUri;
    }

    public void setMainPageUri(String mainPageUri) {
        this.mainPageUri = mainPageUri;
    }

    public InfoItem getInfo() {
        return info;
    }

    public void setInfo(InfoItem info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is status, waterDays, info, then both URIs, which differs from the field
        // declaration order; the Parcel constructor follows this written order, not the
        // declaration order.
        dest.writeInt(this.status);
        dest.writeInt(this.waterDays);
        // writeParcelable records the class name ahead of the content, so readParcelable can find
        // InfoItem.CREATOR through the given class loader; a null info is written as a null marker
        // and read back as null.
        dest.writeParcelable(this.info, flags);
        dest.writeString(this.viewTreesUri);
        dest.writeString(this.mainPageUri);
    }

    public ForestQueryResult() {
    }

    protected ForestQueryResult(Parcel in) {
        this.status = in.readInt();
        this.waterDays = in.readInt();
        this.info = in.readParcelable(InfoItem.class.getClassLoader());
        this.viewTreesUri = in.readString();
        this.mainPageUri = in.readString();
    }

    public static final Parcelable.Creator<ForestQueryResult> CREATOR = new Parcelable.Creator<ForestQueryResult>() {
        @Override
        public ForestQueryResult createFromParcel(Parcel source) {
            return new ForestQueryResult(source);
        }

        @Override
        public ForestQueryResult[] newArray(int size) {
            return new ForestQueryResult[size];
        }
    };

    /**
     * A nested block of three int counters plus the drink-time entries, serialized as the three
     * ints followed by the list.
     */
    public static class InfoItem implements Parcelable {
        private int waterVal;
        private int energyVal;
        private int treeCount;
        private List<DrinkTimeItem> drinkTimeList;

        public int getWaterVal() {
            return waterVal;
        }

        public void setWaterVal(int waterVal) {
            this.waterVal = waterVal;
        }

        public int getEnergyVal() {
            return energyVal;
        }

        public void setEnergyVal(int energyVal) {
            this.energyVal = energyVal;
        }

        public int getTreeCount() {
            return treeCount;
        }

        public void setTreeCount(int treeCount) {
            this.treeCount = treeCount;
        }

        public List<DrinkTimeItem> getDrinkTimeList() {
            return drinkTimeList;
        }

        public void setDrinkTimeList(List<DrinkTimeItem> drinkTimeList) {
            this.drinkTimeList = drinkTimeList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.waterVal);
            dest.writeInt(this.energyVal);
            dest.writeInt(this.treeCount);
            // writeList tags each entry with its type, unlike the writeTypedList used in
            // DrinkTimeListResult, so readList needs a class loader to resolve DrinkTimeItem.
            dest.writeList(this.drinkTimeList);
        }

        public InfoItem() {
        }

        protected InfoItem(Parcel in) {
            this.waterVal = in.readInt();
            this.energyVal = in.readInt();
            this.treeCount = in.readInt();
            // The list is created before readList fills it, so after unparceling drinkTimeList is
            // never null.
            this.drinkTimeList = new ArrayList<DrinkTimeItem>();
            in.readList(this.drinkTimeList, DrinkTimeItem.class.getClassLoader());
        }

        public static final Parcelable.Creator<InfoItem> CREATOR = new Parcelable.Creator<InfoItem>() {
            @Override
            public InfoItem createFromParcel(Parcel source) {
                return new InfoItem(source);
            }

            @Override
            public InfoItem[] newArray(int size) {
                return new InfoItem[size];
            }
        };
    }

    /**
     * One entry with a time string, an enable flag and an id; it is also the element type of
     * DrinkTimeListResult.
     */
    public static class DrinkTimeItem implements Parcelable {
        private String time;
        private boolean enable;
        private String id;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.time);
            // The flag travels as a single byte, 1 for true and 0 for false; the constructor
            // treats any nonzero byte as true.
            dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
            dest.writeString(this.id);
        }

        public DrinkTimeItem() {
        }

        /**
         * Reads time, flag and id in exactly the order writeToParcel wrote them; swapping the two
         * string reads would silently exchange time and id.
         */
        protected DrinkTimeItem(Parcel in) {
            this.time = in.readString();
            this.enable = in.readByte() != 0;
            this.id = in.readString();
        }

        public static final Parcelable.Creator<DrinkTimeItem> CREATOR = new Parcelable.Creator<DrinkTimeItem>() {
            @Override
            public DrinkTimeItem createFromParcel(Parcel source) {
                return new DrinkTimeItem(source);
            }

            @Override
            public DrinkTimeItem[] newArray(int size) {
                return new DrinkTimeItem[size];
            }
        };
    }
}

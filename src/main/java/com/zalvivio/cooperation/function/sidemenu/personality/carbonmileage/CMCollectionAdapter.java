/*
 * Turns a flat list of carbon-mileage records into ListView rows with group header rows, in one of
 * two modes chosen by type. filterMonth and filterDay run on construction and on each setCmList
 * call. They insert a header item whenever the year (month mode) or year-month (day mode) changes
 * between consecutive records, and they shorten each record's own time string in place.
 * getItemViewType and getView then tell headers from records only by the length of that time
 * string: 4 or more for headers, 2 for records. getView also picks labels, colors and sign
 * handling by role.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

public class CMCollectionAdapter extends BaseAdapter{

    /**
     * Mode values for type, compared with equals, so a null type takes the else branch of each
     * check.
     */
    private static final String MONTH = "month";
    private static final String DAY = "day";
    private List<CarbonMileageList.CarbonMileageItem> cmList;
    private String type;
    private String role;
    /**
     * getItemViewType returns TYPE_ITEM for header rows and TYPE_SEPARATOR for record rows; for
     * ListView recycling only the distinction between the two matters.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private Context context;

    /**
     * The list passed in is not kept; a new list with headers is built around the same record
     * objects, whose time strings are overwritten, so the caller's items change too.
     */
    public CMCollectionAdapter(Context context, List<CarbonMileageList.CarbonMileageItem> carList, String type, String role) {
        this.context = context;
        this.type = type;
        this.role = role;
        if (DAY.equals(type)) {
            cmList = filterDay(carList);
        } else {
            cmList = filterMonth(carList);
        }
    }

    /**
     * Replaces the whole list rather than appending, and the caller must call notifyDataSetChanged
     * afterwards. Items must still carry their full dates, because already-shortened times make
     * the substring calls throw.
     */
    public void setCmList(List<CarbonMileageList.CarbonMileageItem> items, String type, String role) {
        this.type = type;
        this.role = role;
        if (DAY.equals(type)) {
            cmList = filterDay(items);
        } else {
            cmList = filterMonth(items);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, header and record, so ListView only hands getView a recycled view of the
        // same kind and the getTag casts below match.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must use the same length test as getView, or a recycled view's tag would be cast to the
        // wrong holder class.
        return cmList.get(position).getTime().length() >= 4 ? TYPE_ITEM : TYPE_SEPARATOR;
    }

    @Override
    public int getCount() {
        return cmList.size();
    }

    @Override
    public Object getItem(int position) {
        return cmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CarbonMileageList.CarbonMileageItem cmItem = cmList.get(position);
        // 是否是年份
        if (cmItem.getTime().length() >= 4) {
            TitleViewHolder titleViewHolder;
            if (convertView == null) {
                titleViewHolder = new TitleViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cm_collection_title, null);
                titleViewHolder.time = (TextView) convertView.findViewById(R.id.time_text);
                convertView.setTag(titleViewHolder);
            } else {
                titleViewHolder = (TitleViewHolder) convertView.getTag();
            }
            String itemTime = cmItem.getTime();
            // A day-mode header "yyyy-MM" yields the year from chars 0..3 and the month from chars
            // 5..6, skipping the separator at index 4, so it shows as "yyyy年MM月".
            if (itemTime.length() == 4) {
                titleViewHolder.time.setText(itemTime + "年");
            } else {
                titleViewHolder.time.setText(itemTime.substring(0, 4) + "年" + itemTime.substring(5, 7) + "月");
            }
        } else {
            ContentViewHolder contentViewHolder;
            if (convertView == null) {
                contentViewHolder = new ContentViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cm_collection, null);
                contentViewHolder.time = (TextView) convertView.findViewById(R.id.time_text);
                contentViewHolder.value = (TextView) convertView.findViewById(R.id.value_text);
                contentViewHolder.contentTitle = (TextView) convertView.findViewById(R.id.content_title_text);
                convertView.setTag(contentViewHolder);
            } else {
                contentViewHolder = (ContentViewHolder) convertView.getTag();
            }
            // The record time is the 2-digit month or day left by the filter; only MONTH gets the
            // month suffix, and any other type gets the day suffix.
            if (MONTH.equals(type)) {
                contentViewHolder.time.setText(cmItem.getTime() + "月");
            } else {
                contentViewHolder.time.setText(cmItem.getTime() + "日");
            }
            // Driver rows show the mileage as stored; every other role shows its absolute value in
            // red, so a negative stored value appears as a positive consumed amount.
            if ("driver".equals(role)) {
                contentViewHolder.contentTitle.setText("获得碳里程");
                contentViewHolder.value.setTextColor(Color.parseColor("#f79342"));
                contentViewHolder.value.setText(UnitUtil.getKM(cmItem.getMileage()) + "km");
            } else {
                contentViewHolder.value.setTextColor(Color.parseColor("#f72424"));
                contentViewHolder.value.setText(UnitUtil.getKM(Math.abs(cmItem.getMileage())) + "km");
                contentViewHolder.contentTitle.setText("消耗碳里程");
            }
        }
        return convertView;
    }

    /**
     * Caches the record row's text views in the view tag so findViewById runs only when a row is
     * first inflated.
     */
    private class ContentViewHolder {
        TextView time;
        TextView value;
        TextView contentTitle;
    }

    private class TitleViewHolder {
        TextView time;
    }

    /**
     * Times must be at least 7 chars ("yyyy-MM...") and records of one year must be adjacent: a
     * header is added only when the year differs from the previous record's, so a year that
     * reappears later gets a second header. For example, "yyyy-MM-dd" gives header "yyyy" followed
     * by record "MM".
     */
    private List<CarbonMileageList.CarbonMileageItem> filterMonth(List<CarbonMileageList.CarbonMileageItem> list) {
        List<CarbonMileageList.CarbonMileageItem> result = new ArrayList<>();
        // The empty start makes the first record always open a header, since a 4-char year never
        // equals "".
        String lastYear = "";
        for (CarbonMileageList.CarbonMileageItem item:list) {
            String tmpYear;
            tmpYear = item.getTime().substring(0, 4);
            if (!tmpYear.equals(lastYear)) {
                CarbonMileageList carbonMileageList = new CarbonMileageList();
                // Creating the item needs an enclosing CarbonMileageList instance; the header item
                // has only its time set, and getView recognises it by that time's length alone.
                CarbonMileageList.CarbonMileageItem titleItem = carbonMileageList.new CarbonMileageItem();
                titleItem.setTime(tmpYear);
                result.add(titleItem);
            }
            item.setTime(item.getTime().substring(5, 7));
            result.add(item);
            lastYear = tmpYear;
        }
        return result;
    }

    /**
     * Groups the same way, keyed on the year-month prefix, and needs times of at least 10 chars.
     * For example, "yyyy-MM-dd" gives header "yyyy-MM" and record "dd", taken from chars 8..9.
     */
    private List<CarbonMileageList.CarbonMileageItem> filterDay(List<CarbonMileageList.CarbonMileageItem> list) {
        List<CarbonMileageList.CarbonMileageItem> result = new ArrayList<>();
        String lastMonth = "";
        for (CarbonMileageList.CarbonMileageItem item:list) {
            String tmpMonth;
            tmpMonth = item.getTime().substring(0, 7);
            if (!tmpMonth.equals(lastMonth)) {
                CarbonMileageList carbonMileageList = new CarbonMileageList();
                CarbonMileageList.CarbonMileageItem titleItem = carbonMileageList.new CarbonMileageItem();
                titleItem.setTime(tmpMonth);
                result.add(titleItem);
            }
            item.setTime(item.getTime().substring(8, 10));
            result.add(item);
            lastMonth = tmpMonth;
        }
        return result;
    }
}

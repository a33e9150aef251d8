/*
 * Adapts credit records for a ListView, grouped under year header rows. filterDay builds each
 * displayed list: it inserts a header item, whose belongTime is the 4-char year, whenever the year
 * changes, and rewrites each record's belongTime in place to a month-day label. setCreditList
 * replaces the list, while setCmList appends a page and uses lastYear to drop a header that would
 * repeat the year already shown. getItemViewType and getView tell headers from records by
 * belongTime length, treating 4 or fewer chars as a header.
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

import java.util.ArrayList;
import java.util.List;

public class CreditDetailAdapter extends BaseAdapter{

    /**
     * Always an ArrayList built by filterDay, so setCmList can append to it.
     */
    private List<CreditList.CreditItem> cmList;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private Context context;

    /**
     * Each record's belongTime must read "yyyy-MM-dd..." with at least 10 chars; shorter strings
     * make filterDay's substring calls throw.
     */
    public CreditDetailAdapter(Context context, List<CreditList.CreditItem> carList) {
        this.context = context;
        cmList = filterDay(carList);
    }

    /**
     * Appended records are grouped and rewritten like the first page. A year that continues from
     * the last loaded group gets no second header.
     */
    public void setCmList(List<CreditList.CreditItem> carList) {
        // When added is non-empty, added.get(0) is always a header, because filterDay opens every
        // result with one. For example, if the loaded list ends under "yyyy" and the next page
        // starts in the same year, its leading "yyyy" header is removed and its records continue
        // that group.
        List<CreditList.CreditItem> added = filterDay(carList);
        if (!added.isEmpty() && added.get(0).getBelongTime().equals(lastYear())) {
            added.remove(0);
        }
        cmList.addAll(added);
    }

    /**
     * Scans from the end for the latest header, meaning an item whose belongTime has 4 chars or
     * fewer, and returns "" for an empty list, which never equals a 4-char year. Rewritten records
     * are 6 chars ("MM月dd日"), so they are never mistaken for headers.
     */
    private String lastYear() {
        for (int i = cmList.size() - 1; i >= 0; i--) {
            String time = cmList.get(i).getBelongTime();
            if (time.length() <= 4) {
                return time;
            }
        }
        return "";
    }

    /**
     * Discards every loaded page; the caller must call notifyDataSetChanged.
     */
    public void setCreditList(List<CreditList.CreditItem> items) {
        cmList = filterDay(items);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Same cutoff as getView; a mismatch would cast a recycled view's tag to the wrong holder
        // class.
        return cmList.get(position).getBelongTime().length() > 4 ? TYPE_ITEM : TYPE_SEPARATOR;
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

        CreditList.CreditItem cmItem = cmList.get(position);
        // 是否是年份
        if (cmItem.getBelongTime().length() <= 4) {
            TitleViewHolder titleViewHolder;
            if (convertView == null) {
                titleViewHolder = new TitleViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cm_collection_title, null);
                titleViewHolder.time = (TextView) convertView.findViewById(R.id.time_text);
                convertView.setTag(titleViewHolder);
            } else {
                titleViewHolder = (TitleViewHolder) convertView.getTag();
            }
            titleViewHolder.time.setText(cmItem.getBelongTime() + "年");
        } else {
            ContentViewHolder contentViewHolder;
            if (convertView == null) {
                contentViewHolder = new ContentViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_credit_collection, null);
                contentViewHolder.time = (TextView) convertView.findViewById(R.id.time_text);
                contentViewHolder.value = (TextView) convertView.findViewById(R.id.value_text);
                contentViewHolder.contentTitle = (TextView) convertView.findViewById(R.id.content_title_text);
                convertView.setTag(contentViewHolder);
            } else {
                contentViewHolder = (ContentViewHolder) convertView.getTag();
            }
            contentViewHolder.contentTitle.setText(cmItem.getContent());
            contentViewHolder.time.setText(cmItem.getBelongTime());
            // Zero credits take the else branch and get the second color; both branches print the
            // raw signed number.
            if (cmItem.getEarnCredits() > 0) {
                contentViewHolder.value.setTextColor(Color.parseColor("#f79342"));
                contentViewHolder.value.setText(""+cmItem.getEarnCredits());
            } else {
                contentViewHolder.value.setTextColor(Color.parseColor("#f72424"));
                contentViewHolder.value.setText(""+cmItem.getEarnCredits());
            }
        }
        return convertView;
    }

    private class ContentViewHolder {
        TextView time;
        TextView value;
        TextView contentTitle;
    }

    private class TitleViewHolder {
        TextView time;
    }

    /**
     * Groups by the first 4 chars of belongTime, and a year seen again after another year gets a
     * new header, so each year's records must be adjacent. For example, "yyyy-MM-dd" becomes
     * header "yyyy" and record "MM月dd日", built from chars 5..6 and 8..9. The passed items are
     * modified in place, so they cannot be passed through here again.
     */
    private List<CreditList.CreditItem> filterDay(List<CreditList.CreditItem> list) {
        List<CreditList.CreditItem> result = new ArrayList<>();
        String lastYear = "";
        for (CreditList.CreditItem item:list) {
            String tmpYear = item.getBelongTime().substring(0, 4);
            if (!tmpYear.equals(lastYear)) {
                CreditList carbonMileageList = new CreditList();
                CreditList.CreditItem titleItem = carbonMileageList.new CreditItem();
                titleItem.setBelongTime(tmpYear);
                result.add(titleItem);
            }
            String tmpMonth = item.getBelongTime();
            item.setBelongTime(tmpMonth.substring(5, 7)+"月"+tmpMonth.substring(8, 10)+"日");
            result.add(item);
            lastYear = tmpYear;
        }
        return result;
    }
}

/*
 * Lists resource items in a RecyclerView as a timeline, grouped by the label TimeUtil derives from
 * each item's date. Three structures move together: treeItems holds one row per item in display
 * order, listLinkedHashMap holds each label's items, and keySet holds labels in first-seen order.
 * addData appends to all three and refreshData rebuilds them; neither calls a notify method, so
 * the caller triggers the redraw. Only each group's first row shows the label and line, and the
 * two layouts alternate from one group to the next.
 */
package com.zalvivio.cooperation.function.forest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.forest.model.TreeResourceResult;
import com.zalvivio.cooperation.util.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 调用接口及参数说明：
 * 增加或更新数据：addData
 * 刷新数据：     refreshData
 */

public class TreeResourcePopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_DOUBLE = 1;
    private Context mContext;
    /**
     * Maps a label to its items in insertion order; bind uses an item's index here to tell whether
     * it heads its group.
     */
    private LinkedHashMap<String, List<TreeResourceResult.TreeResourceItem>> listLinkedHashMap = new LinkedHashMap<>();
    /**
     * Labels in first-seen order; a label's index here sets the view type for every item under it.
     */
    private List<String> keySet = new ArrayList<>();
    /**
     * This is the same list object the constructor received, so rows added here also appear in the
     * caller's list.
     */
    private List<TreeResourceResult.TreeResourceItem> treeItems;

    public TreeResourcePopAdapter(Context context, List<TreeResourceResult.TreeResourceItem> items) {
        this.mContext = context;
        this.treeItems = items;
        // Here items and treeItems are one list, so contains is always true and the loop only
        // builds groups without changing the list it walks.
        addData(items);
    }

    /**
     * Groups items under the label TimeUtil derives from each date. An item joins an existing
     * group or starts a new one at the end of keySet. Items that treeItems lacks (a later page)
     * are appended to it.
     */
    public void addData(List<TreeResourceResult.TreeResourceItem> items) {
        for (TreeResourceResult.TreeResourceItem item : items) {
            // An item already in treeItems is not added again, yet it is still appended to its
            // group below.
            if (!treeItems.contains(item)) treeItems.add(item);
            String key = TimeUtil.getTodayOrYesterdayShort(item.getDate());
            if (listLinkedHashMap.keySet().contains(key)) {
                listLinkedHashMap.get(key).add(item);
            } else {
                List<TreeResourceResult.TreeResourceItem> list = new ArrayList<>();
                list.add(item);
                listLinkedHashMap.put(key, list);
                keySet.add(key);
            }
        }
    }

    public void refreshData(List<TreeResourceResult.TreeResourceItem> items) {
        keySet.clear();
        listLinkedHashMap.clear();
        treeItems.clear();
        treeItems.addAll(items);

        // treeItems already holds every item, so addData only rebuilds the groups and labels.
        addData(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_SINGLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_tree_src_single, parent, false);
            viewHolder = new SingleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_tree_src_double, parent, false);
            viewHolder = new DoubleViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TreeResourceResult.TreeResourceItem item = treeItems.get(position);
        String key = TimeUtil.getTodayOrYesterdayShort(item.getDate());
        if (getItemViewType(position) == TYPE_SINGLE) {
            SingleViewHolder singleViewHolder = (SingleViewHolder) holder;

            // Example: A and B share label L1 and C has L2, giving L1 [A, B] and L2 [C]; A and C
            // show their label and line, B shows neither.
            if (listLinkedHashMap.get(key).indexOf(item) == 0) {
                singleViewHolder.timeText.setText(key);
                singleViewHolder.lineImage.setVisibility(View.VISIBLE);
            } else {
                // Holders are recycled, so the label and line are cleared here or a row could keep
                // an earlier row's header.
                singleViewHolder.timeText.setText("");
                singleViewHolder.lineImage.setVisibility(View.GONE);
            }
            singleViewHolder.contentText.setText(item.getContent());
        } else {
            DoubleViewHolder doubleViewHolder = (DoubleViewHolder) holder;

            if (listLinkedHashMap.get(key).indexOf(item) == 0) {
                doubleViewHolder.timeText.setText(key);
                doubleViewHolder.lineImage.setVisibility(View.VISIBLE);
            } else {
                doubleViewHolder.timeText.setText("");
                doubleViewHolder.lineImage.setVisibility(View.GONE);
            }
            doubleViewHolder.contentText.setText(item.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return treeItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        TreeResourceResult.TreeResourceItem item = treeItems.get(position);
        // With keySet [L1, L2, L3], items under L1 and L3 get TYPE_SINGLE and those under L2 get
        // TYPE_DOUBLE; a label absent from keySet gives -1, and -1 % 2 is -1, so TYPE_DOUBLE.
        int itemType = keySet.indexOf(TimeUtil.getTodayOrYesterdayShort(item.getDate())) % 2 == 0 ? TYPE_SINGLE : TYPE_DOUBLE;

        return itemType;
    }

    /**
     * Both holders look up the same three ids, so each layout must define time_text, content_text
     * and line_image.
     */
    class SingleViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView contentText;
        View lineImage;

        public SingleViewHolder(View view) {
            super(view);
            this.timeText = (TextView) view.findViewById(R.id.time_text);
            this.contentText = (TextView) view.findViewById(R.id.content_text);
            this.lineImage = view.findViewById(R.id.line_image);
        }
    }

    class DoubleViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView contentText;
        View lineImage;

        public DoubleViewHolder(View view) {
            super(view);
            this.timeText = (TextView) view.findViewById(R.id.time_text);
            this.contentText = (TextView) view.findViewById(R.id.content_text);
            this.lineImage = view.findViewById(R.id.line_image);
        }
    }
}

/*
 * Gives RecyclerView adapters a shared, mutable list of moments. Subclasses read datas to build
 * and count their rows, and outside code can read or replace that list.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.adapter;

import android.support.v7.widget.RecyclerView;

import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model.CircleFriendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the moments a list shows. Subclasses supply the rows.
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty rather than null, so subclasses can read its size before any setDatas call.
     */
    protected List<CircleFriendItem> datas = new ArrayList<>();

    public List<CircleFriendItem> getDatas() {
        return datas;
    }

    /**
     * Keeps the caller's list itself, not a copy. A null argument is stored as null.
     */
    public void setDatas(List<CircleFriendItem> datas) {
        this.datas = datas;
    }
}

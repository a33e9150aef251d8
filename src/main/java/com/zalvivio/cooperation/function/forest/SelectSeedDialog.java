/*
 * Builds a themed dialog holding a three-column grid of tree items. The Builder collects the item
 * list and an item-click listener; create inflates dialog_select_seed, places a SelectSeedAdapter
 * over the list in the seed_recycler grid and attaches the listener, which receives the clicked
 * view and position. The dialog is cancelable and is returned without being shown, so the caller
 * calls show.
 */
package com.zalvivio.cooperation.function.forest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.forest.model.TreeListResult;

import java.util.List;

public class SelectSeedDialog extends Dialog {

    private Context context;


    public SelectSeedDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static class Builder {
        private Context context;
        /**
         * Passed unchecked to SelectSeedAdapter, so setData must be called with a non-null list
         * before create.
         */
        private List<TreeListResult.TreeItem> treeItems;


        private DialogInterface.OnClickListener positiveButtonClickListener;
        /**
         * Forwarded to the adapter in create; it receives the clicked row's adapter position,
         * which indexes the list given to setData.
         */
        private ChatMainFragment.MyItemClickListener listener;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置"确定"按钮
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            positiveButtonClickListener = listener;
            return this;
        }

        public Builder setItemClick(ChatMainFragment.MyItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setData(List<TreeListResult.TreeItem> treeItems) {
            this.treeItems = treeItems;
            return this;
        }


        public SelectSeedDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final SelectSeedDialog dialog = new SelectSeedDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_select_seed, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            RecyclerView mRecyclerView = (RecyclerView) layout.findViewById(R.id.seed_recycler);
            final SelectSeedAdapter mAdapter = new SelectSeedAdapter(context, treeItems);
            // Three columns: seven items, for example, fill two full rows and put one item on a
            // third.
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mAdapter);

            // Set inside create, before the caller can show the dialog, so the holders made when
            // the grid is first laid out receive this listener.
            mAdapter.setOnItemClickListener(listener);

            dialog.setCancelable(true);
            dialog.setContentView(layout);

            return dialog;
        }
    }

}

/*
 * Shows a dialog asking the user to pick a reason for cancelling a match, with the title and the
 * reason list chosen by role. create() loads the reasons for the role through ReasonHelper, checks
 * the first one and hands the list to RejectReasonAdapter; row taps go through freshList, which
 * leaves only the tapped reason checked and redraws. The positive listener can read the choice
 * back through getRecordId on the same Builder. freshList and getRecordId both work on the list
 * and adapter that create() sets up.
 */
package com.zalvivio.cooperation.function.driver.match.cancel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.ReasonHelper;

import java.util.ArrayList;
import java.util.List;

public class CancelTakeDialog extends Dialog {

    public CancelTakeDialog(Context context) {
        super(context);
    }

    public CancelTakeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        /**
         * Replaced by the query result in create(); until then it is empty, so getRecordId falls
         * back to its initial value.
         */
        private List<RejectReason> rejectReasonList = new ArrayList<>();
        /**
         * Assigned only in create(); freshList calls notifyDataSetChanged on it, so freshList must
         * not run before create().
         */
        private RejectReasonAdapter adapter;
        /**
         * Picks both the title text and which reasons are queried; "driver" gets the driver title
         * and any other value, including null, gets the other title.
         */
        private String role;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRole(String role) {
            this.role = role;
            return this;
        }

        /**
         * Set the positive button listener
         */
        public Builder setPositiveButton(final OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(final OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Marks the row at position checked and every other row unchecked, then notifies the
         * adapter so icons and colours redraw. Example: with three reasons and position 1, rows 0
         * and 2 end unchecked and row 1 checked. A position outside the list leaves no row
         * checked.
         */
        public void freshList(int position) {
            for (int i = 0; i < rejectReasonList.size(); i++) {
                if (i == position) {
                    rejectReasonList.get(i).setCheck(true);
                } else {
                    rejectReasonList.get(i).setCheck(false);
                }
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Scans the whole list and keeps the id of the last checked reason; since freshList leaves
         * at most one checked, that is the selected one. With nothing checked the initial value is
         * returned.
         */
        public String getRecordId() {
            String rejectId = "";
            for (int i = 0; i < rejectReasonList.size(); i++) {
                if (rejectReasonList.get(i).isCheck()) {
                    rejectId = rejectReasonList.get(i).getRejectId();
                }
            }
            return rejectId;
        }

        /**
         * Create the custom dialog
         */
        public CancelTakeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CancelTakeDialog dialog = new CancelTakeDialog(context,
                    R.style.proDialog);
            View layout = inflater.inflate(R.layout.dialog_cancel_take, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleText = (TextView) layout.findViewById(R.id.cancel_title);
            if ("driver".equals(role)) {
                titleText.setText("请说明不去接搭乘人的原因");
            } else {
                titleText.setText("请说明不等待驾车人的理由");
            }
            // set the confirm button
            if (positiveButtonClickListener != null) {
                layout.findViewById(R.id.confirm_layout)
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // The confirm area forwards BUTTON_POSITIVE with the
                                        // dialog and does not dismiss it by itself.
                                        positiveButtonClickListener.onClick(dialog,
                                                DialogInterface.BUTTON_POSITIVE);
                                    }
                                });
            }
            // set the cancel button
            layout.findViewById(R.id.cancel_layout).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // The cancel area just dismisses the dialog, whether or not any
                            // listener was set.
                            dialog.dismiss();
                        }
                    });

            ListView listView = (ListView) layout.findViewById(R.id.reason_list);
            // Single choice mode is set, but the check state the user sees comes from the
            // RejectReason flags that the adapter draws.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    freshList(position);
                }
            });

            ReasonHelper reasonHelper = new ReasonHelper(context);
            // The list is queried again on each create() and replaces the earlier one, so
            // selections from a previous dialog do not carry over.
            rejectReasonList = reasonHelper.queryReasons(role);
            // Needs at least one reason for the role; the first starts checked so a choice exists
            // before any tap.
            rejectReasonList.get(0).setCheck(true);
            adapter = new RejectReasonAdapter(context, rejectReasonList);
            listView.setAdapter(adapter);

            dialog.setContentView(layout);
            return dialog;
        }
    }
}

/*
 * Adapts a list of RejectReason items to list rows, each showing the reason text with a check icon
 * and text colour that follow the item's check flag. The adapter keeps a reference to the caller's
 * list rather than a copy, so flag changes the caller makes show up after notifyDataSetChanged.
 */
package com.zalvivio.cooperation.function.driver.match.cancel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

import java.util.List;

public class RejectReasonAdapter extends BaseAdapter {

    private List<RejectReason> reasons = null;
    private LayoutInflater mInflater;
    private Context context;

    public RejectReasonAdapter(Context context, List<RejectReason> reasons) {
        this.context = context;
        this.reasons = reasons;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the RejectReason, so callers wanting the item must
        // index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and reused; every bind below resets the text, colour and icon, so
        // a reused row never keeps its old state.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_reject_reason, null);
        }

        RejectReason reason = reasons.get(position);

        TextView reasonContent = (TextView) convertView.findViewById(R.id.reason_content);
        ImageView reasonIV = (ImageView) convertView.findViewById(R.id.check_iv);

        reasonContent.setText(reason.getMessageFrom());
        // A checked reason gets green text and the checkon icon, an unchecked one grey text and
        // the checkoff icon.
        if (reason.isCheck()) {
            reasonContent.setTextColor(Color.parseColor("#31c27c"));
            reasonIV.setImageResource(R.mipmap.checkon);
        } else {
            reasonContent.setTextColor(Color.parseColor("#9c9c9c"));
            reasonIV.setImageResource(R.mipmap.checkoff);
        }
        return convertView;
    }
}

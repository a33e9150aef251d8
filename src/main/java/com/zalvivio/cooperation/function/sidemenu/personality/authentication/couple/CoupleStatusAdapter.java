/*
 * Turns a list of integer status codes into rows of a couple-verification timeline. Each row's
 * label comes from its position, while its icon, text colours and time come from its status code.
 * The times are read from the RelatedApply given to setApply, so setApply must receive a non-null
 * value before any row with code 0 to 3 is drawn.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.couple;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.couple.model.RelatedApply;

import java.util.ArrayList;
import java.util.List;

public class CoupleStatusAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Starts empty, so getCount is 0 until setData runs; setData stores the caller's list itself,
     * and getCount and getView read it directly.
     */
    private List<Integer> mData = new ArrayList<Integer>();
    private Context context;
    private RelatedApply relatedApply;

    public CoupleStatusAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<Integer> mData) {
        this.mData = mData;
    }

    public void setApply(RelatedApply relatedApply) {
        this.relatedApply = relatedApply;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the status code held at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the list offers no recycled view to reuse; the lookups below
        // run on both new and reused rows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_couple_identify_status, null);
        }

        ImageView statusIcon = (ImageView) convertView.findViewById(R.id.status_iv);
        TextView statusContent = (TextView) convertView.findViewById(R.id.status_content);
        TextView statusTime = (TextView) convertView.findViewById(R.id.status_time);
        int status = mData.get(position);

        //照字面意思处理，不和数据状态绑定
        if(position == 0){
            // Labels follow position only: row 0 is the top (success), row 2 the start, and
            // positions above 2 get no label here.
            statusContent.setText("认证成功");
        } else if(position == 1){
            statusContent.setText("正在等待对方确认");
        } else if(position == 2){
            statusContent.setText("开始认证");
        }

        //设置数据
        switch (status) {
            // Code 0 shows the start icon, the apply time and grey text.
            case 0:
                statusIcon.setImageResource(R.mipmap.couple_begin);
                statusTime.setText(relatedApply.getApplyTime());
                statusTime.setTextColor(Color.parseColor("#bbbbbb"));
                statusContent.setTextColor(Color.parseColor("#bbbbbb"));
                break;
            // Code 1 is the waiting step: blue text, apply time.
            case 1:
                statusIcon.setImageResource(R.mipmap.couple_wait);
                statusTime.setText(relatedApply.getApplyTime());
                statusTime.setTextColor(Color.parseColor("#36b3f3"));
                statusContent.setTextColor(Color.parseColor("#36b3f3"));
                break;
            case 2:
                statusIcon.setImageResource(R.mipmap.couple_success);
                // Only the top row shows the confirm time; for a list [2, 2, 2], row 0 shows
                // "认证成功" with conformTime and rows 1 and 2 show applyTime.
                if(position == 0){
                    statusTime.setText(relatedApply.getConformTime());
                }else{
                    statusTime.setText(relatedApply.getApplyTime());
                }
                statusTime.setTextColor(Color.parseColor("#333333"));
                statusContent.setTextColor(Color.parseColor("#333333"));
                break;
            case 3:
                // Code 3 replaces the position label with the failure text and shows the confirm
                // time; codes outside 0 to 3 set no icon, time or colour.
                statusContent.setText("认证失败");
                statusIcon.setImageResource(R.mipmap.couple_failure);
                statusTime.setText(relatedApply.getConformTime());
                statusTime.setTextColor(Color.parseColor("#bbbbbb"));
                statusContent.setTextColor(Color.parseColor("#bbbbbb"));
                break;
        }

        return convertView;
    }

}

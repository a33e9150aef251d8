/*
 * Backs the question ListView, drawing each entry as either a group header or a question row.
 * Items with an empty tag use the header layout and all others use the list layout. Both layouts
 * show the item's question text in question_title.
 */
package com.zalvivio.cooperation.function.sidemenu.setting.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

import java.util.ArrayList;
import java.util.List;

// 问题列表适配器

public class QuestionListAdapter extends BaseAdapter{

    private List<CommonQuestion.QuestionItem> questions = new ArrayList<CommonQuestion.QuestionItem>();

    private Context context;

    public QuestionListAdapter(Context context){
        this.context = context;
    }

    /**
     * Stores the caller's list by reference; the caller must call notifyDataSetChanged afterwards.
     */
    public void setQuestions(List<CommonQuestion.QuestionItem> questions){
        this.questions = questions;
    }

    @Override
    public int getCount(){
        return questions.size();
    }

    @Override
    public Object getItem(int i){
        // Returns the position itself rather than the item, so callers read items from their own
        // list.
        return i;
    }

    @Override
    public long getItemId(int i){
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){
        // A fresh view is inflated on every call instead of reusing the recycled one, so a row
        // never keeps the other row type's layout.
        CommonQuestion.QuestionItem cq = questions.get(i);
        QuestionListAdapter.ViewHolder viewHolder = null;
        String tag = cq.getTag();
        // 没有 tag 的是分组标题项
        if(TextUtils.isEmpty(tag)){
            viewHolder = new QuestionListAdapter.ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_question_title, null);
            viewHolder.questionTitle = (TextView)view.findViewById(R.id.question_title);
        }else{
            viewHolder = new QuestionListAdapter.ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_question_list, null);
            viewHolder.questionTitle = (TextView)view.findViewById(R.id.question_title);
        }
        // For header rows, the question text holds the group's tag, set in
        // QuestionListActivity.filterQuestions.
        viewHolder.questionTitle.setText(cq.getQuestion());
        return view;
    }

    /**
     * Holds one row's title view. It is created on each getView call and never attached to the
     * view.
     */
    private class ViewHolder{
        TextView questionTitle;
    }
}

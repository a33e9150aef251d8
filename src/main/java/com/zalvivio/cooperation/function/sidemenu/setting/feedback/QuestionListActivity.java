/*
 * Lists common questions fetched through SettingApiFactory, grouped by tag with a header row
 * before each group. getCommonProblem subscribes with a ProgressSubscriber. On reply,
 * filterQuestions builds the grouped list into the commonQuestions field and hands that same list
 * to QuestionListAdapter. Item clicks index into commonQuestions, so row positions and that field
 * must stay in step. Header rows carry no tag and ignore clicks; question rows open
 * QuestionAnswerActivity.
 */
package com.zalvivio.cooperation.function.sidemenu.setting.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.SettingApiFactory;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表
 */
public class QuestionListActivity extends BaseActivity{

    private Context mContext;

    private SettingApiFactory apiFactory;

    /**
     * Holds headers and questions in display order, and is shared by filterQuestions, the adapter
     * and the click listener.
     */
    private  List<CommonQuestion.QuestionItem> commonQuestions = new ArrayList<CommonQuestion.QuestionItem>();

    private QuestionListAdapter adapter;

    @BindView(R.id.question_list)
    ListView questionListView;

    public static void startActivity(Context context){
        Intent intent = new Intent(context, QuestionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        mContext = this;
        ButterKnife.bind(this);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("问题列表");
        apiFactory = SettingApiFactory.create(mContext);
        adapter = new QuestionListAdapter(mContext);
        questionListView.setAdapter(adapter);
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                // Position i maps straight into commonQuestions because the adapter is given this
                // very list.
                CommonQuestion.QuestionItem questionItem = commonQuestions.get(i);
                // 分组标题项没有 tag，不响应点击
                if(TextUtils.isEmpty(questionItem.getTag())){
                    return;
                }
                Bundle b = new Bundle();
                // These keys must match those read in QuestionAnswerActivity.onCreate.
                b.putString("title", questionItem.getQuestion());
                b.putString("answer", questionItem.getAnswer());
                QuestionAnswerActivity.startActivity(mContext, b);
            }
        });
        getCommonProblem();
    }

    /**
     * 获取常见问题
     */
    private void getCommonProblem(){
        SubscriberOnNextListener<CommonQuestion> commonProblemOnNext = new SubscriberOnNextListener<CommonQuestion>(){
            @Override
            public void onNext(CommonQuestion commonQuestion){
                // The adapter keeps a reference to the returned list, so notifyDataSetChanged is
                // what redraws the rows.
                adapter.setQuestions(filterQuestions(commonQuestion.getList()));
                adapter.notifyDataSetChanged();
            }
        };
        apiFactory.getCommonProblem(new ProgressSubscriber<CommonQuestion>(commonProblemOnNext, mContext));
    }

    @OnClick({R.id.return_layout, R.id.custom_question_layout})
    public void OnClick(View view){
        if(view.getId() == R.id.return_layout){
            finish();
        }else if(view.getId() == R.id.custom_question_layout){
            Bundle b = new Bundle();
            // An empty bundle is passed, so the suggestion screen opens with no preset content.
            QuestionSuggestActivity.startActivity(mContext, b);
        }
    }

    // 按 tag 分组，每组前插入一个以 tag 为文字的标题项
    private List<CommonQuestion.QuestionItem> filterQuestions(List<CommonQuestion.QuestionItem> questions){
        // Expects questions already ordered by tag, since a header is added whenever the tag
        // differs from the previous one. Example: tags A, A, B give header A, q1, q2, header B,
        // q3. Because tag starts empty, a leading question with an empty tag gets no header.
        String tag = "";
        for(CommonQuestion.QuestionItem q : questions){
            if(!q.getTag().equals(tag)){
                tag = q.getTag();
                // Only the question text is set, with the tag left unset. That missing tag is what
                // marks the item as a header for the adapter and the click handler.
                CommonQuestion.QuestionItem cq = new CommonQuestion().new QuestionItem();
                cq.setQuestion(tag);
                commonQuestions.add(cq);
            }
            commonQuestions.add(q);
        }
        return commonQuestions;
    }
}

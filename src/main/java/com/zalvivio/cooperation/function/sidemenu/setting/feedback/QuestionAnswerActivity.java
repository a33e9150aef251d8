/*
 * Shows one common question and its answer, read from the launching Intent's extras under "title"
 * and "answer". From here the user can go back, or open QuestionSuggestActivity to submit their
 * own question, which also closes this screen.
 */
package com.zalvivio.cooperation.function.sidemenu.setting.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;

/**
 * 常见问题-问题-答复
 */
public class QuestionAnswerActivity extends BaseActivity{

    private Context mContext;

    @BindView(R.id.question_text)
    TextView questionText;

    @BindView(R.id.answer_text)
    TextView answerText;

    /**
     * Callers must put "title" and "answer" strings in the Bundle, because onCreate reads them
     * through getExtras without a check.
     */
    public static void startActivity(Context context, Bundle b){
        Intent intent = new Intent(context, QuestionAnswerActivity.class);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);
        mContext = this;
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("问题答复");
        ButterKnife.bind(this);
        String title = getIntent().getExtras().getString("title");
        String answer = getIntent().getExtras().getString("answer");
        questionText.setText(title);
        answerText.setText(answer);
    }

    @OnClick({R.id.return_layout, R.id.custom_question_layout})
    public void OnClick(View view){
        if(view.getId() == R.id.return_layout){
            finish();
        }else if(view.getId() == R.id.custom_question_layout){
            Bundle b = new Bundle();
            // Calling finish() after opening the suggestion screen removes this answer page from
            // the back stack. Leaving the suggestion then returns to the screen below, such as the
            // question list.
            QuestionSuggestActivity.startActivity(mContext, b);
            finish();
        }
    }
}

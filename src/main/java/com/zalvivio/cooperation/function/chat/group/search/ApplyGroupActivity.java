/*
 * Lets the user send a request to join one group. The group id arrives in the launching Bundle
 * under "id", and the typed message is sent with it through ChatApiFactory.applyGroup. The result
 * is shown as a toast. A TextWatcher keeps the confirm button grey and unclickable until the
 * trimmed message is non-empty, and the click handler sends that same trimmed text. The activity
 * stays open after a send, so the user leaves with the return button.
 */
package com.zalvivio.cooperation.function.chat.group.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.util.ToastUtil;

/**
 * 申请群
 */
public class ApplyGroupActivity extends BaseActivity{
    @BindView(R.id.confirm_text)
    TextView confirmText;
    @BindView(R.id.content_edit)
    EditText contentEdit;

    private Context mContext;
    private ChatApiFactory apiFactory;

    private String groupId;

    /**
     * Callers must put the target group id as a String under "id" in mBundle, because onCreate
     * reads it from there; GroupOutlineActivity does so.
     */
    public static void startActivity(Context mContext, Bundle mBundle){
        Intent mIntent = new Intent(mContext,ApplyGroupActivity.class);
        mIntent.putExtras(mBundle);

        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_group);

        // Binding comes before the clickable setup below because ButterKnife's @OnClick attaches a
        // click listener, and View.setOnClickListener marks the view clickable; the later
        // setClickable(false) is what makes the button start disabled.
        ButterKnife.bind(this);
        mContext = this;

        TextView mTitle = (TextView)findViewById(R.id.title_name);
        mTitle.setText("入群申请");

        apiFactory = ChatApiFactory.create(mContext);
        Bundle mBundle = getIntent().getExtras();
        groupId = mBundle.getString("id");

        confirmText.setClickable(false);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input trims to length 0, so typing "   " keeps the button grey
                // and unclickable.
                String mContent = s.toString().trim();
                if(mContent.length()>0){
                    confirmText.setBackgroundResource(R.drawable.shape_corner5_36a4f6);
                    confirmText.setTextColor(Color.parseColor("#ffffff"));
                    confirmText.setClickable(true);
                }else{
                    confirmText.setBackgroundResource(R.drawable.shape_corner5_ececec);
                    confirmText.setTextColor(Color.parseColor("#a7a7a7"));
                    confirmText.setClickable(false);
                }
            }
        });
    }

    @OnClick({R.id.return_layout, R.id.confirm_text})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.return_layout:
                finish();
                break;
            case R.id.confirm_text:
                String mContent = contentEdit.getText().toString().trim();
                applyGroup(groupId,mContent);
                break;
        }
    }

    /**
     * Success and failure each end in a toast, and an error shows the exception message unchanged.
     * The typed text stays in the field in both cases.
     */
    private void applyGroup(String id, String content){
        SubscriberOnErrorListener friendResultOnNext = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String apiResponse) {
                ToastUtil.show(mContext,"已发送！");
            }

            @Override
            public void onError(Throwable mException) {
                ToastUtil.show(mContext, mException.getMessage());
            }
        };
        apiFactory.applyGroup(new ProgressSubscriber<>(friendResultOnNext, mContext), id,content);
    }
}

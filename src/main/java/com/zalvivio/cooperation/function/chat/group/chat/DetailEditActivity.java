/*
 * Lets the user edit one text value, which is a group's name, a group's notice or the user's own
 * nickname, chosen by the "type" extra and starting from the "content" extra. onCreate sets the
 * title and ties the confirm button's look and clickability to whether the trimmed text is
 * non-empty and differs from the starting value. Confirm sends the text through ChatApiFactory, to
 * modifyNick for the nickname type and to modifyGroup otherwise. On success the new text goes back
 * to the caller under "content" with RESULT_OK and the page closes, while a failure shows the
 * error message and the page stays open.
 */
package com.zalvivio.cooperation.function.chat.group.chat;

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
import com.zalvivio.cooperation.function.sidemenu.personality.model.NickNameResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;

/**
 * @describe：群编辑页面
 */

public class DetailEditActivity extends BaseActivity {
    private Context mContext;
    /**
     * Values of the "type" extra; the same int is also passed to modifyGroup, so one call handles
     * both the name edit and the notice edit.
     */
    private static final int TYPE_NAME = 0;
    private static final int TYPE_NOTIFY = 1;
    private static final int TYPE_NICK = 2;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.confirm_text)
    TextView confirmText;
    @BindView(R.id.content_edit)
    EditText contentEdit;
    /**
     * Group id from the "id" extra; only modifyGroup uses it.
     */
    private String mGroupId;

    private int mType;
    /**
     * Starting text, compared in the watcher to decide whether the edit changed anything.
     */
    private String mContent;
    private ChatApiFactory apiFactory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_edit);
        mContext = this;
        ButterKnife.bind(this);
        apiFactory = ChatApiFactory.create(mContext);

        // The extras must exist; "content" falls back to an empty string, so the equals check in
        // the watcher never runs on null.
        mGroupId = getIntent().getExtras().getString("id");
        mType = getIntent().getExtras().getInt("type");
        mContent = getIntent().getExtras().getString("content","");

        // Any type other than the name and notice values gets the nickname title, but onClick only
        // routes to modifyNick for exactly TYPE_NICK.
        if (mType == TYPE_NAME) {
            titleText.setText("群名称");
        } else if (mType == TYPE_NOTIFY) {
            titleText.setText("群公告");
        } else {
            titleText.setText("设置昵称");
        }

        // setText runs before the watcher is added, so loading the starting text does not run the
        // check, and the confirm button keeps its earlier state until the first edit.
        contentEdit.setText(mContent);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the typed text is trimmed, not mContent: with "abc" as the starting text,
                // typing "abc " trims to "abc" and keeps confirm off, while "abcd" turns it on.
                String content = s.toString().trim();
                if (content.length() > 0 && !mContent.equals(content)) {
                    confirmText.setBackgroundResource(R.drawable.shape_corner5_36a4f6);
                    confirmText.setTextColor(Color.parseColor("#ffffff"));
                    // Clickability is what lets onClick run; the background and text colors only
                    // mirror that state.
                    confirmText.setClickable(true);
                } else {
                    confirmText.setBackgroundResource(R.drawable.shape_corner5_ececec);
                    confirmText.setTextColor(Color.parseColor("#a7a7a7"));
                    confirmText.setClickable(false);
                }
            }
        });
    }

    @OnClick({R.id.return_layout, R.id.confirm_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.confirm_text:
                // Trimmed again, so the text that is sent and returned is the same trimmed value
                // the watcher checked.
                String content=contentEdit.getText().toString().trim();
                if(mType==TYPE_NICK){
                    modifyNick(content);
                }else {
                    modifyGroup(mGroupId,content);
                }

                break;
        }
    }

    private void modifyGroup(String id, String content) {
        // content is captured by the callbacks, so the result returns exactly the text that was
        // sent.
        SubscriberOnErrorListener modifyGroupNextListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String myGroupResult) {
                Intent intent=new Intent();
                intent.putExtra("content",content);
                setResult(RESULT_OK,intent);
                finish();
            }
            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext,e.getMessage());
            }
        };
        // Results arrive through the listener wrapped in a ProgressSubscriber; onNext closes the
        // page, and onError only shows a toast.
        apiFactory.modifyGroup(new ProgressSubscriber(modifyGroupNextListener,mContext),id,mType,content);
    }

    private void modifyNick(String content) {
        SubscriberOnErrorListener modifyGroupNextListener = new SubscriberOnErrorListener<NickNameResult>() {
            @Override
            public void onNext(NickNameResult myGroupResult) {
                // The new nickname is also stored in shared preferences under "nickName" before
                // the result is returned.
                SharedPreferencesUtil.putStringValue("nickName", content);
                Intent intent=new Intent();
                intent.putExtra("content",content);
                setResult(RESULT_OK,intent);
                finish();
            }
            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext,e.getMessage());
            }
        };
        // Unlike modifyGroup, this call takes only the text, with no group id and no type.
        apiFactory.modifyNick(new ProgressSubscriber(modifyGroupNextListener,mContext),content);
    }
}

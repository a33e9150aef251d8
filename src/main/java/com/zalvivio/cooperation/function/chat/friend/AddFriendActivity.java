/*
 * Looks up another account by phone number and sends it a friend request. Each edit of the search
 * box that trims to a number accepted by ConfigUtil.isMobileNo posts that number to the user-info
 * endpoint. A reply whose msg equals the success text becomes a single NearbyAccount in
 * searchList, shown through AddFriendAdapter in search mode; any other reply hides the list and
 * shows the invite layout. Tapping the row's add control runs OnItemClickListener, which rejects
 * the user's own stored phone and otherwise calls addFriend through ChatApiFactory.
 */
package com.zalvivio.cooperation.function.chat.friend;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.group.model.NearbyAccountResult;
import com.zalvivio.cooperation.function.share.CPSharePlatform;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友
 */
public class AddFriendActivity extends BaseActivity {

    /**
     * The activity itself, kept for toasts, network calls and the adapter.
     */
    private Context mContext;

    @BindView(R.id.add_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.search_edit)
    EditText searchEdit;

    /**
     * Holds at most one entry, because each successful lookup clears it before adding. The adapter
     * receives this same list object.
     */
    private List<NearbyAccountResult.NearbyAccount> searchList = new ArrayList<>();
    /**
     * Created on the first successful lookup and reused after that.
     */
    private AddFriendAdapter mAdapter;

    /**
     * Set in onCreate; addFriend depends on it being set.
     */
    private ChatApiFactory apiFactory;

    /**
     * Launcher helper: the bundle's entries are copied into the intent as extras.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        mContext = this;
        // Binding has to follow setContentView so that searchEdit and mRecyclerView resolve before
        // the text listener below is attached to searchEdit.
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.title_name)).setText("添加好友");

        apiFactory = ChatApiFactory.create(mContext);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Trimming stops spaces around a number from failing the
                // check. Empty text and text rejected by isMobileNo send nothing, and typing the
                // same number again sends another request.
                String key = s.toString().trim();
                if (key.length() > 0) {
                    if (ConfigUtil.isMobileNo(key)) {
                        fetchUserInfo(key);
                    }
                }
            }
        });
    }

    /**
     * The request runs through a ProgressSubscriber. On success the user gets a toast saying the
     * other side must confirm; on error the throwable's message is shown. searchList is left
     * unchanged in both cases.
     */
    private void addFriend(String friendId) {
        SubscriberOnErrorListener<String> addFriendResultOnNextListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String content) {
                ToastUtil.show(mContext, "添加成功，待对方确认");
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.addFriend(new ProgressSubscriber<>(addFriendResultOnNextListener, mContext), friendId);
    }


    /**
     * Builds the body {"number": phone}. A JSONException from put is only printed, and the post
     * still goes out.
     */
    private void fetchUserInfo(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("number", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.USER_INFO, jsonObject.toString(), new MyJsonHttpResponseHandler(mContext) {

            @Override
            public void onSuccess(final JSONObject response) {
                super.onSuccess(response);

                final String msg = response.optString("msg");
                // Only an exact match with the success message counts as a hit. Any other msg,
                // including a missing one, takes the else branch and shows the invite layout.
                if ("操作成功".equals(msg)) {
                    final JSONObject data = response.optJSONObject("data");
                    // The account data is read from the nested path data.user.info.
                    final JSONObject user = data.optJSONObject("user");
                    final JSONObject info = user.optJSONObject("info");
                    String friend = info.optString("id");
                    String photoUrl = info.optString("photoUrl");
                    String surname = info.optString("surname");
                    String phoneNumber = info.optString("phoneNumber");
                    // optInt gives 0 when gender is absent, so a missing gender is treated like 0
                    // below.
                    int gender = info.optInt("gender");
                    NearbyAccountResult.NearbyAccount item = new NearbyAccountResult.NearbyAccount();
                    item.setAccount(friend);
                    item.setPhotoUrl(photoUrl);
                    item.setPhoneNumber(phoneNumber);

                    // The display name is the surname plus an honorific. Gender 0 appends "先生" and
                    // any other value appends "女士"; for example surname "Li" with gender 1 gives
                    // "Li女士".
                    if (gender == 0) {
                        item.setNickname(surname + "先生");
                    } else {
                        item.setNickname(surname + "女士");
                    }
                    // Replaces the earlier result so the list shows only this lookup.
                    searchList.clear();
                    searchList.add(item);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.invite_layout).setVisibility(View.GONE);
                    // Type 1 selects the search row layout in AddFriendAdapter. Later lookups pass
                    // the same list back through setData to refresh the rows.
                    if (mAdapter == null) {
                        mAdapter = new AddFriendAdapter(mContext, searchList, 1);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new OnItemClickListener());
                    } else {
                        mAdapter.setData(searchList, 1);
                    }

                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.invite_layout).setVisibility(View.VISIBLE);
                }
            }

            // Only delegates to the base handler, so list and invite visibility keep their last
            // state.
            @Override
            public void onFailure(Throwable arg0, JSONObject tip) {
                super.onFailure(arg0, tip);
            }
        });
    }

    /**
     * return_layout closes the screen. invite_text asks CPSharePlatform for share info with
     * arguments 0 and "".
     */
    @OnClick({R.id.return_layout, R.id.invite_text})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.invite_text:
                CPSharePlatform.getInstance(mContext).getShareInfo(0, "");
                break;
        }
    }

    /**
     * Receives the adapter position of the tapped row. It compares the stored own phone number
     * with the row's phone and sends the request with the row's account id.
     */
    private class OnItemClickListener implements ChatMainFragment.MyItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            final String mePhone = SharedPreferencesUtil.getStringValue("phoneNumber");
            // Sending a request to yourself is refused with a toast. Any other row calls addFriend
            // with the id read from info.id.
            if (mePhone.equals(searchList.get(position).getPhoneNumber())) {
                ToastUtil.show(mContext, "您不能添加自己为好友！");
            } else {
                addFriend(searchList.get(position).getAccount());
            }
        }
    }

    /**
     * Reports page start and resume to analytics under the activity name; onPause reports the
     * matching end and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddFriendActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddFriendActivity");
        MobclickAgent.onPause(this);
    }
}

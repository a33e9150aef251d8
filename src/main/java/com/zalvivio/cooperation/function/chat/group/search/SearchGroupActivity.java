/*
 * Searches groups by name and lists the hits; tapping a hit opens GroupOutlineActivity with that
 * SearchGroupItem. A search runs only when the trimmed text is non-empty, and each response
 * replaces the contents of searchGroupItems. SearchGroupAdapter shares that same list instance, so
 * both read the same entries. An empty result is shown as a single placeholder row. Page start and
 * end are reported to the Umeng analytics agent in onResume and onPause.
 */
package com.zalvivio.cooperation.function.chat.group.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.group.model.SearchGroupResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询群
 */
public class SearchGroupActivity extends BaseActivity{

    @BindView(R.id.search_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.search_edit)
    EditText searchEdit;

    private SearchGroupAdapter mAdapter;
    /**
     * This list is created once and is only cleared and refilled, never reassigned. The adapter
     * built from it therefore keeps seeing current data, and click positions index into the same
     * rows the adapter shows.
     */
    private List<SearchGroupResult.SearchGroupItem> searchGroupItems = new ArrayList<>();

    private Context mContext;
    private ChatApiFactory apiFactory;

    public static void startActivity(Context mContext,Bundle mBundle){
        Intent intent = new Intent(mContext,SearchGroupActivity.class);
        intent.putExtras(mBundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_group);
        mContext = this;

        ButterKnife.bind(this);

        apiFactory = ChatApiFactory.create(mContext);
    }

    private void queryGroup(String groupName){
        SubscriberOnNextListener queryGroupNextListener = new SubscriberOnNextListener<SearchGroupResult>() {
            @Override
            public void onNext(SearchGroupResult apiResponse) {
                searchGroupItems.clear();
                // When zero groups come back, a single item with an empty id is added.
                // SearchGroupAdapter treats an empty id as its title row, which gets no click
                // listener, so the placeholder cannot open a group outline.
                if(apiResponse.getGroups().size()>0){
                    searchGroupItems.addAll(apiResponse.getGroups());
                }else{
                    SearchGroupResult.SearchGroupItem mItem = new SearchGroupResult.SearchGroupItem();
                    mItem.setId("");
                    searchGroupItems.add(mItem);
                }
                if(mAdapter==null){
                    mAdapter = new SearchGroupAdapter(mContext,searchGroupItems);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    linearLayoutManager.setStackFromEnd(true);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    mRecyclerView.setAdapter(mAdapter);

                    // The listener is set before the next layout pass creates view holders, which
                    // copy it when they are built.
                    mAdapter.setOnItemClickListener(new OnItemClickListener());
                }else{
                    // The argument is the same list the adapter already holds, so this call mainly
                    // triggers notifyDataSetChanged.
                    mAdapter.setData(searchGroupItems);
                }
            }
        };
        apiFactory.queryGroup(new ProgressSubscriber<>(queryGroupNextListener, mContext), groupName);
    }

    @OnClick({R.id.return_layout,R.id.search_text})
    public void onClick(View view){
        switch (view.getId()){

            case R.id.return_layout:
                finish();
                break;
            case R.id.search_text:
                String mContent = searchEdit.getText().toString().trim();
                // Blank or whitespace-only input sends no request.
                if(mContent.length()>0) {
                    queryGroup(mContent);
                }
                break;
        }
    }

    private class OnItemClickListener implements ChatMainFragment.MyItemClickListener{
        @Override
        public void onItemClick(View view, int position) {
            // position indexes searchGroupItems directly, which matches the adapter because both
            // use the same list.
            SearchGroupResult.SearchGroupItem item = searchGroupItems.get(position);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("item",item);
            GroupOutlineActivity.startActivity(mContext,mBundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchGroupActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchGroupActivity");
        MobclickAgent.onPause(this);
    }
}

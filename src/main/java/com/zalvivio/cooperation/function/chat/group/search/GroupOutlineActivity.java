/*
 * Shows the details of a group found by search. The SearchGroupItem passed as the parcelable
 * "item" supplies the avatar, name and notice text, and its id is used to fetch the member list
 * through ChatApiFactory.queryGroupMembers. filterRole reorders the members, putting the creator
 * first and then the managers, before GroupOutlineAdapter shows them. The add button forwards the
 * same id to ApplyGroupActivity under "id", the key that activity reads.
 */
package com.zalvivio.cooperation.function.chat.group.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.group.model.GroupMemberResult;
import com.zalvivio.cooperation.function.chat.group.model.SearchGroupResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 群详情
 */
public class GroupOutlineActivity extends BaseActivity{
    @BindView(R.id.outline_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.head_image)
    ImageView headImage;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.content_text)
    TextView contentText;

    private GroupOutlineAdapter mAdapter;

    private SearchGroupResult.SearchGroupItem searchGroupItem;

    private Context mContext;
    private ChatApiFactory apiFactory;

    public static void startActivity(Context mContext,Bundle mBundle){
        Intent intent = new Intent(mContext,GroupOutlineActivity.class);
        intent.putExtras(mBundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_outline);
        mContext = this;

        ButterKnife.bind(this);

        Bundle mBundle = getIntent().getExtras();
        // The Bundle must carry a SearchGroupItem under "item", as SearchGroupActivity supplies;
        // every view filled below depends on it.
        searchGroupItem = mBundle.getParcelable("item");

        initHeadImage(searchGroupItem.getPhotoUrl(),headImage);
        nameText.setText(searchGroupItem.getGroupName());
        contentText.setText(searchGroupItem.getGroupNotifycation());
        // apiFactory has to exist before obtainMembers runs, because the request is issued through
        // it.
        apiFactory = ChatApiFactory.create(mContext);

        obtainMembers(searchGroupItem.getId());
    }

    @OnClick({R.id.back_image,R.id.add_image})
    public void onClick(View view){
        switch (view.getId()){

            case R.id.back_image:
                finish();
                break;
            case R.id.add_image:
                Bundle mBundle = new Bundle();
                mBundle.putString("id",searchGroupItem.getId());
                ApplyGroupActivity.startActivity(mContext,mBundle);
                break;
        }
    }

    private void obtainMembers(String id){
        SubscriberOnNextListener queryGroupNextListener = new SubscriberOnNextListener<GroupMemberResult>() {
            @Override
            public void onNext(GroupMemberResult apiResponse) {
                // The adapter and layout manager are created only on the first response. A later
                // response, when an adapter already exists, changes nothing on screen.
                if(mAdapter==null){
                    mAdapter = new GroupOutlineAdapter(mContext,filterRole(apiResponse.getMembers()));
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    // stackFromEnd fills the list from the bottom of the RecyclerView, so a short
                    // member list sits against the lower edge.
                    linearLayoutManager.setStackFromEnd(true);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    mRecyclerView.setAdapter(mAdapter);
                }

            }
        };
        apiFactory.queryGroupMembers(new ProgressSubscriber<>(queryGroupNextListener, mContext), id);
    }

    //状态 3 创建人 2 管理员：创建人排在首位，其后是管理员
    private List<GroupMemberResult.GroupMember> filterRole(List<GroupMemberResult.GroupMember> members){
        // Statuses are handled one at a time in arrival order. A 3 is remembered as the creator,
        // and a later 3 replaces an earlier one. Each 2 is inserted at the front, each 1 is
        // appended, and any other status is dropped. Example: [A1, B2, C3, D2] gives [A], then [B,
        // A], then C is held as creator, then [D, B, A], and finally [C, D, B, A]. Managers
        // therefore end up in reverse of their input order.
        List<GroupMemberResult.GroupMember> temp = new ArrayList<>();
        GroupMemberResult.GroupMember creator = null;
        for(GroupMemberResult.GroupMember member:members){
            if(member.getStatus()==3){
                creator = member;
            }else if(member.getStatus()==2){
                temp.add(0,member);
            }else if(member.getStatus()==1){
                temp.add(member);
            }
        }
        // The creator is added last so that the front inserts of managers cannot push it out of
        // first place.
        if(creator!=null){
            temp.add(0,creator);
        }
        return temp;
    }


    private void initHeadImage(String uri,ImageView imageView){
        // Group avatars use ImageUtil.getGroupOptions, unlike member avatars in
        // GroupOutlineAdapter, which pick options by gender.
        DisplayImageOptions options = ImageUtil.getGroupOptions();
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

}

/*
 * Shows one contact's moments feed, loading it a page at a time through CirclePresenter, which
 * calls back into the CircleContract.View methods here. Each page result goes through
 * update2loadFriendData, which makes sure an OSS client with STS credentials exists (reusing
 * stored credentials or fetching new ones) before updateNewData hands the items to
 * CircleOtherAdapter. Like and comment changes edit the adapter's list in place and then rebind
 * only the affected visible row; adapter positions are data index plus one because the list has a
 * header row. A global layout listener follows the keyboard height so the comment bar and the list
 * offset track it, and the shared isLoading flag makes the return button and back key do nothing
 * while a load is in flight.
 */
package com.zalvivio.cooperation.function.chat.dynamic.friendmoment;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.bumptech.glide.Glide;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.adapter.CircleOtherAdapter;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.adapter.CircleOtherViewHolder;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model.CircleFriendAccount;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model.CircleFriendItem;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model.CircleFriendResult;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.contract.CircleContract;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CircleItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentConfig;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.FavortItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.presenter.CirclePresenter;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.CommentDialog;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.CommentListView;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.DivItemDecoration;
import com.zalvivio.cooperation.function.chat.dynamic.model.STSResult;
import com.zalvivio.cooperation.function.chat.msglist.ChatMsgDetailActivity;
import com.zalvivio.cooperation.function.view.pop.FriendMomentPop;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：好友动态主页
 */
public class MomentFriendActivity extends BaseActivity implements CircleContract.View {

    private Context mContext;
    @BindView(R.id.recyclerView)
    SuperRecyclerView recyclerView;
    @BindView(R.id.detail_layout)
    View detailView;
    @BindView(R.id.add_friend_layout)
    View addFriendView;
    @BindView(R.id.send_friend_layout)
    View sendFriendView;
    @BindView(R.id.sendIv)
    ImageView sendIv;
    @BindView(R.id.circleEt)
    EditText editText;
    @BindView(R.id.editTextBodyLl)
    LinearLayout edittextbody;
    @BindView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    private CirclePresenter presenter;
    private ChatApiFactory apiFactory;
    private LinearLayoutManager layoutManager;
    /**
     * Saved by updateEditTextBodyVisible when the comment bar opens and set to null when it is
     * hidden; the send button passes it to the presenter and the keyboard listener uses it to
     * scroll the list.
     */
    private CommentConfig commentConfig;
    /**
     * screenHeight, editTextBodyHeight and currentKeyboardH are cached by the layout listener, and
     * selectCircleItemH by measureCircleItemHighAndCommentItemOffset; getListviewOffset combines
     * all four.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    private int currentKeyboardH;
    private int selectCircleItemH;
    /**
     * Assigned later in initView than refreshListener, but only read inside the delayed refresh,
     * so it is set by then; each refresh registers it again because updateNewData removes it after
     * a short page.
     */
    private OnMoreListener onMoreListener;
    /**
     * Load type codes that travel to the presenter and come back in the callbacks: 1 replaces the
     * list and 2 appends to it.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    /**
     * Zero-based page index, reset to 0 on each pull refresh and incremented before each load-more
     * request.
     */
    private int mPage = 0;
    private CircleOtherAdapter circleAdapter;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Starts true because initView triggers the first refresh straight away.
     */
    private boolean isLoading = true; //数据加载中标识，true为加载中
    /**
     * Null until the first page result arrives; built either in obtainOss or in
     * update2loadFriendData from stored credentials.
     */
    private OSS mOss;  //oss客户类
    private FriendMomentPop morePopWindow;
    private String mFriendId;//好友accid
    private String mFriendName;//好友名称

    /**
     * The bundle must carry "friendId" and "friendName", which onCreate reads.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MomentFriendActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_friend);
        mContext = this;
        ButterKnife.bind(this);
        apiFactory = ChatApiFactory.create(mContext);
        mFriendId = getIntent().getExtras().getString("friendId");
        mFriendName = getIntent().getExtras().getString("friendName");
        // When the feed is the current user's own, the three action views are hidden;
        // updateNewData shows them again only when the server reports relation 1 or 2.
        if (mFriendId.equals(SharedPreferencesUtil.getNIMId())) {  //判断是否为自己的名片
            detailView.setVisibility(View.GONE);
            addFriendView.setVisibility(View.GONE);
            sendFriendView.setVisibility(View.GONE);
        }

        // Runs after ButterKnife binding and after mFriendId is read, because it starts the first
        // load with that id.
        initView();
    }

    //获取sts相关信息
    private void obtainOss(final int loadType, final CircleFriendResult result) {
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<STSResult>() {
            @Override
            public void onNext(STSResult stsResult) {
                // These four keys are the same ones update2loadFriendData reads back.
                SharedPreferencesUtil.putStringValue("accessKeyId", stsResult.getAccessKeyId());
                SharedPreferencesUtil.putStringValue("accessKeySecret", stsResult.getAccessKeySecret());
                SharedPreferencesUtil.putStringValue("stsToken", stsResult.getSecurityToken());
                SharedPreferencesUtil.putStringValue("stsExpiration", stsResult.getExpiration());
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsResult.getAccessKeyId(),
                        stsResult.getAccessKeySecret(), stsResult.getSecurityToken());
                mOss = new OSSClient(MomentFriendActivity.this.mContext, HttpConstant.OSS_ENDPOINT, credentialProvider); //阿里oss客户端
                // The adapter receives the client before updateNewData, so rows bind with it
                // already set.
                circleAdapter.setOss(mOss);
                updateNewData(loadType, result);
            }

            @Override
            public void onError(Throwable e) {
                update2loadDataError(loadType, e.getMessage());
            }
        };
        /* 获取sts秘钥 */
        apiFactory.getStsToken(new ProgressSubscriber<STSResult>(onNextListener, mContext));
    }

    private void initView() {
        presenter = new CirclePresenter(this);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        recyclerView.getMoreProgressView().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT; //获取加载进度条，并设置宽

        // While the comment bar is open, a touch on the list only closes it; returning true
        // consumes the touch so it does not also reach a row.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MomentFriendActivity.this.edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
        // Waits 2000 ms, then resets to page 0 and registers the load-more listener again, because
        // updateNewData may have removed it after a short page.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载当前用户朋友圈数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        mPage = 0;
                        recyclerView.setupMoreListener(onMoreListener, 1);
                        presenter.loadFriendData(TYPE_PULLREFRESH, mFriendId, mPage);

                    }
                }, 2000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE; Glide image requests are paused
                // during any scroll or fling and resumed once the list stops.
                if (newState == 0) {  //停止滑动，恢复图片加载查询
                    Glide.with(mContext).resumeRequests();
                } else {  //暂停图片加载查询
                    Glide.with(mContext).pauseRequests();
                }
            }
        });
        circleAdapter = new CircleOtherAdapter(this);
        circleAdapter.setCirclePresenter(presenter);
        recyclerView.setAdapter(circleAdapter);
        //加载更多
        onMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        ++mPage;
                        presenter.loadFriendData(TYPE_UPLOADREFRESH, mFriendId, mPage);

                    }
                }, 2000);
            }
        };
        // 触发自动刷新
        recyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });


        // 点击发送按钮后，发表评论
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    String content = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show(mContext, "评论内容不能为空...");
                        return;
                    }
                    presenter.addComment(content, commentConfig);
                }
                updateEditTextBodyVisible(View.GONE, null);
            }
        });

        setViewTreeObserver();
    }

    /**
     * The return button finishes only when no load is running; the detail button opens a popup
     * whose click removes the friend; the add button sends a friend request; the send button opens
     * a chat with this contact.
     */
    @OnClick({R.id.return_layout, R.id.detail_layout, R.id.add_friend_layout, R.id.send_friend_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                if (!isLoading) {  //数据加载完成后，并且不刷新网络异常下才可返回
                    finish();
                }
                break;
            case R.id.detail_layout:
                // A new popup is built on each click and dismissed after its action runs.
                morePopWindow = new FriendMomentPop(mContext);
                morePopWindow.showPopupWindow(findViewById(R.id.title_layout));
                morePopWindow.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delFriend();
                        morePopWindow.dismiss();
                    }
                });
                break;
            case R.id.add_friend_layout:
                addFriend(mFriendId);
                break;
            case R.id.send_friend_layout:
                Bundle bundle = new Bundle();
                bundle.putString("nickName", mFriendName);
                bundle.putString("contactId", mFriendId);
                ChatMsgDetailActivity.startActivity(mContext, bundle);
                break;
            default:
                break;
        }

    }

    //添加好友
    private void addFriend(String friendId) {
        // On success a toast says the request awaits the other side's confirmation; on failure the
        // error message is shown.
        SubscriberOnErrorListener addFriendResultOnNext = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String result) {
                ToastUtil.show(mContext, "添加成功，待对方确认");

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, e.getMessage());
            }

        };
        apiFactory.addFriend(new ProgressSubscriber<String>(addFriendResultOnNext, mContext), friendId);
    }

    //移除好友
    private void delFriend() {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String result) {
                setResult(RESULT_OK);
                finish();
            }
        };
        apiFactory.delFriend(new ProgressSubscriber<String>(mContext, onNextListener), mFriendId);
    }

    @Override
    public void update2DeleteCircle(final String circleId) {  //移除此动态并更新
        List<CircleFriendItem> circleItems = circleAdapter.getDatas();
        for (int i = 0; i < circleItems.size(); i++) {
            if (circleId.equals(circleItems.get(i).getId())) { //找到该circle并移除
                circleItems.remove(i);
                circleAdapter.notifyItemRemoved(i + 1); //因为有个HeadView，所以要+1
                break;
            }
        }
    }

    @Override
    public void update2AddFavorite(int circlePosition, FavortItem addItem) {
        if (addItem != null) {
            CircleFriendItem item = circleAdapter.getDatas().get(circlePosition);
            item.getLike().add(addItem);
            initLikeVIew(circlePosition + 1, item);
        }
    }

    @Override
    public void update2DeleteFavorite(int circlePosition) {
        CircleFriendItem item = circleAdapter.getDatas().get(circlePosition);
        List<FavortItem> items = item.getLike();
        for (int i = 0; i < items.size(); i++) {
            if (SharedPreferencesUtil.getNIMId().equals(items.get(i).getAccount())) {
                items.remove(i);
                initLikeVIew(circlePosition + 1, item);
                break;
            }
        }
    }

    //更新点赞布局视图
    private void initLikeVIew(int circlePosition, CircleFriendItem item) {
        RecyclerView.ViewHolder viewHolder = recyclerView.getRecyclerView().findViewHolderForLayoutPosition(circlePosition);
        if (viewHolder != null && viewHolder instanceof CircleOtherViewHolder) {
            CircleOtherViewHolder itemHolder = (CircleOtherViewHolder) viewHolder;
            // When no likes remain the praise list keeps its old data; initItemCommonView hides it
            // instead.
            if (item.hasFavort()) {
                itemHolder.praiseListView.setDatas(item.getLike());
            }
            initItemCommonView(item, itemHolder);

            // The button label toggles between cancel and like according to whether the current
            // user's account is among the likes.
            boolean isCurUserFavorite = item.isCurUserFavort(SharedPreferencesUtil.getNIMId());
            if (isCurUserFavorite) {
                itemHolder.praiseText.setText("取消");
            } else {
                itemHolder.praiseText.setText("点赞");

            }
        }
    }

    @Override
    public void update2AddComment(int circlePosition, CommentItem addItem) {
        if (addItem != null) {
            CircleFriendItem item = circleAdapter.getDatas().get(circlePosition);
            item.getComments().add(addItem); //更新数据
            initCommentView(circlePosition + 1, item);
        }
        editText.setText("");
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        CircleFriendItem item = circleAdapter.getDatas().get(circlePosition);
        List<CommentItem> items = item.getComments();
        for (int i = 0; i < items.size(); i++) {
            if (commentId.equals(items.get(i).getId())) { // 找到该条评论并移除
                items.remove(i);
                initCommentView(circlePosition + 1, item);
                break;
            }
        }
    }

    //更新评论布局视图
    private void initCommentView(final int circlePosition, final CircleFriendItem item) {
        RecyclerView.ViewHolder viewHolder = recyclerView.getRecyclerView().findViewHolderForLayoutPosition(circlePosition);
        if (viewHolder != null && viewHolder instanceof CircleOtherViewHolder) {
            CircleOtherViewHolder itemHolder = (CircleOtherViewHolder) viewHolder;
            if (item.hasComment()) {
                itemHolder.commentList.setDatas(item.getComments());
                itemHolder.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int commentPosition) {
                        // commentPosition indexes this item's comment list as it stands at the
                        // time of the long click.
                        final CommentItem commentItem = item.getComments().get(commentPosition);
                        final CommentDialog dialog = new CommentDialog(mContext, presenter, commentItem, circlePosition - 1); // the dialog takes the data index
                        dialog.show();
                    }
                });
            }
            initItemCommonView(item, itemHolder);
        }
    }

    /**
     * Visibility rules: with neither likes nor comments the whole block is hidden; with likes
     * only, the block and praise list show while the comment list and divider are hidden; the
     * divider shows only when both exist.
     */
    private void initItemCommonView(CircleFriendItem item, CircleOtherViewHolder itemHolder) {
        if (!item.hasComment() && !item.hasFavort()) {
            itemHolder.digCommentBody.setVisibility(View.GONE);
        } else {
            //处理评论
            if (item.hasComment()) {
                itemHolder.commentList.setVisibility(View.VISIBLE);
            } else {
                itemHolder.commentList.setVisibility(View.GONE);
            }
            //处理点赞
            if (item.hasFavort()) {
                itemHolder.praiseListView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.praiseListView.setVisibility(View.GONE);
            }

            itemHolder.digCommentBody.setVisibility(View.VISIBLE);
        }
        //处理点赞和评论间的横线
        itemHolder.digLine.setVisibility(item.hasFavort() && item.hasComment()
                ? View.VISIBLE
                : View.GONE);
    }


    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        measureCircleItemHighAndCommentItemOffset(commentConfig);
        //弹出键盘
        if (View.VISIBLE == visibility) {
            editText.requestFocus();
            //弹出键盘
            ConfigUtil.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            //隐藏键盘
            ConfigUtil.hideSoftInput(editText.getContext(), editText);
        }
    }

    @Override
    public void update2loadData(int loadType, List<CircleItem> datas) {

    }

    @Override
    public void update2loadDataError(int loadType, String errorMsg) {
        if (loadType == TYPE_PULLREFRESH) {
            recyclerView.setRefreshing(false);
        } else {
            recyclerView.hideMoreProgress();
            recyclerView.setLoadingMore(false);
        }
        isLoading = false;
        List<CircleFriendItem> datas = new ArrayList<>();
        CircleFriendResult result = new CircleFriendResult();
        result.setList(datas);
        result.setRelation(0);
        CircleFriendAccount account = new CircleFriendAccount();
        account.setPhotoUrl(SharedPreferencesUtil.getStringValue("photoUrl"));
        account.setGender(SharedPreferencesUtil.getIntValue("gender"));
        account.setNickname(SharedPreferencesUtil.getNickName());
        result.setAccount(account);
        updateNewData(loadType, result);
        ToastUtil.show(mContext, errorMsg);
    }


    @Override
    public void update2loadFriendData(int loadType, CircleFriendResult result) {
        // The OSS client is built again when it is missing or its credentials have expired. Data is
        // shown only after the adapter has been given a client, so rows never bind without one.
        String expiration = SharedPreferencesUtil.getStringValue("stsExpiration");//  秘钥过期时间
        // The stored expiration string is turned into epoch milliseconds by TimeUtil; the
        // credentials count as valid up to and including that instant.
        boolean stsValid = !TextUtils.isEmpty(expiration) && TimeUtil.getExpirationInGMTFormat(expiration) >= System.currentTimeMillis();
        if (mOss == null || !stsValid) {
            if (stsValid) {
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(SharedPreferencesUtil.getStringValue("accessKeyId"),
                        SharedPreferencesUtil.getStringValue("accessKeySecret"), SharedPreferencesUtil.getStringValue("stsToken"));
                mOss = new OSSClient(mContext, HttpConstant.OSS_ENDPOINT, credentialProvider); //阿里oss客户端
                circleAdapter.setOss(mOss);
                updateNewData(loadType, result);

            } else {
                obtainOss(loadType, result);
            }
        } else {
            updateNewData(loadType, result);
        }
    }

    //更新查询数据
    private void updateNewData(int loadType,CircleFriendResult result) {

        if (result.getRelation() == 1) {  //是好友
            detailView.setVisibility(View.VISIBLE);
            sendFriendView.setVisibility(View.VISIBLE);
        } else if (result.getRelation() == 2) { //可加好友
            addFriendView.setVisibility(View.VISIBLE);
        }
        List<CircleFriendItem> datas = result.getList();
        // A page shorter than 10 items is taken as the last one: with 7 items the load-more
        // listener is removed until the next pull refresh registers it again.
        if (datas.size() < 10) {// 是否还有更多的数据
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
        circleAdapter.setAccount(result.getAccount());
        // A pull refresh replaces the adapter's list, a load-more appends to it in place, and a
        // single notifyDataSetChanged redraws both cases.
        if (loadType == TYPE_PULLREFRESH) {
            recyclerView.setRefreshing(false);
            circleAdapter.setDatas(datas);
        } else if (loadType == TYPE_UPLOADREFRESH) {
            circleAdapter.getDatas().addAll(datas);
        }
        circleAdapter.notifyDataSetChanged();
        // Clearing the flag lets the back key and the return button work again.
        isLoading = false;
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    //获取状态栏高度
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //设置键盘监听
    private void setViewTreeObserver() {
        final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                if (r.top != statusBarH) {
                    //在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);
                // The listener fires on every layout and the scroll below causes another one, so
                // unchanged heights must return here.
                if (keyboardH == currentKeyboardH) {//有变化时才处理，否则会陷入死循环
                    return;
                }
                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = edittextbody.getHeight();
                // A height under 150 px is treated as a closed keyboard, which also closes the
                // comment bar.
                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                //偏移listview
                if (MomentFriendActivity.this.layoutManager != null && MomentFriendActivity.this.commentConfig != null) {
                    // Scrolls to the row being commented on (data index + 1) so it sits just above
                    // the comment bar and keyboard.
                    MomentFriendActivity.this.layoutManager.scrollToPositionWithOffset(MomentFriendActivity.this.commentConfig.circlePosition + 1, getListviewOffset(MomentFriendActivity.this.commentConfig));
                }
            }
        });
    }

    //偏移的距离，要以评论List的Header的位置作为参照物，去偏移
    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        //这里如果你的listview上面还有其它占高度的控件，则需要减去该控件高度，listview的headview除外。
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight;
        return listviewOffset;
    }

    //测量偏移量
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        //只能返回当前可见区域（列表可滚动）的子項
        View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition + 1 - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreferencesUtil.getNIMId().equals(mFriendId)) {
            MobclickAgent.onPageStart("MomentFriendActivity");
            MobclickAgent.onResume(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (SharedPreferencesUtil.getNIMId().equals(mFriendId)) {
            MobclickAgent.onPageEnd("MomentFriendActivity");
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLoading) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}

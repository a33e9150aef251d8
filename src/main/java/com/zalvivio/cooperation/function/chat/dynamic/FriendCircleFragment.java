/*
 * Friends' moments feed in a SuperRecyclerView: a header row with the current user's avatar and
 * nickname, then one row per moment with likes, comments and photos. Data comes through
 * CirclePresenter, which calls back the CircleContract.View methods here. Before a page is shown,
 * update2loadData makes sure an OSS client exists with unexpired STS credentials, fetching new
 * ones when needed, because photo URLs are signed with it. Pull-to-refresh resets to page 0 and
 * replaces the list, and scrolling to the end appends the next page. A page shorter than 10 items
 * turns load-more off. The bottom comment bar keeps its target moment in commentConfig.
 */
package com.zalvivio.cooperation.function.chat.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.bumptech.glide.Glide;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.FriendDetailClickListener;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.adapter.ImageOtherViewHolder;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model.CircleFriendResult;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.ImagePagerActivity;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.ImagePagerSize;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.contract.CircleContract;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CircleItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentConfig;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.FavortItem;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.PhotoInfo;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.presenter.CirclePresenter;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.CommentDialog;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.CommentListView;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.DivItemDecoration;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.MultiImageView;
import com.zalvivio.cooperation.function.chat.dynamic.model.STSResult;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.http.HttpConstant;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态：好友圈的动态列表，可点赞、评论、删除自己的动态，并发布新动态
 */
public class FriendCircleFragment extends BaseFragment implements CircleContract.View {

    /**
     * Load types passed to presenter.loadData and returned with its results. They decide whether
     * the new page replaces the list or is appended to it.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;

    /**
     * The hosting activity, taken in onCreate. It is used for the API factory, dialogs, toasts and
     * image loading.
     */
    private Context mContext;
    private View mView;
    private SuperRecyclerView recyclerView;
    private LinearLayout edittextbody;
    private EditText editText;
    private View sendIv;
    private LinearLayoutManager layoutManager;

    private CirclePresenter presenter;
    private ChatApiFactory apiFactory;
    private CircleAdapter circleAdapter;
    /**
     * Target of the comment being typed. It is set when the input bar opens and becomes null when
     * the bar closes.
     */
    private CommentConfig commentConfig;
    private OnMoreListener onMoreListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Zero-based page index. It is raised before each load-more and lowered again if that load
     * fails, so a retry asks for the same page.
     */
    private int mPage = 0;
    /**
     * Built from STS credentials before any page is shown. bindCircle uses it to sign photo URLs.
     */
    private OSS mOss;  //oss客户类
    /**
     * Main-thread handler for the delayed loads. onDestroy clears it so that no queued load runs
     * after the fragment is gone.
     */
    private Handler mHandler = new Handler();

    public static FriendCircleFragment newInstance() {
        FriendCircleFragment fragment = new FriendCircleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        apiFactory = ChatApiFactory.create(mContext);
        // 需在 attach 之后创建，presenter 从本页面取 Activity
        presenter = new CirclePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_friend_circle, container, false);
        recyclerView = (SuperRecyclerView) mView.findViewById(R.id.recyclerView);
        edittextbody = (LinearLayout) mView.findViewById(R.id.editTextBodyLl);
        editText = (EditText) mView.findViewById(R.id.circleEt);
        sendIv = mView.findViewById(R.id.sendIv);
        initView();
        return mView;
    }

    private void initView() {
        // Kept as a field so updateEditTextBodyVisible can scroll a moment into view.
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        recyclerView.getMoreProgressView().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 评论输入框打开时，点列表只关闭输入框
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    // Returning true consumes the touch, so it neither scrolls nor clicks the list
                    // while closing the bar.
                    return true;
                }
                return false;
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every refresh waits 2 seconds, including the automatic one on entry.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPage = 0;
                        // Re-attaches load-more, which updateNewData removes after a short page,
                        // so more pages can load after a refresh. The field is read when this
                        // runs, by which time initView has already assigned onMoreListener further
                        // down.
                        recyclerView.setupMoreListener(onMoreListener, 1);
                        presenter.loadData(TYPE_PULLREFRESH, mPage);
                    }
                }, 2000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView's idle state. While the list is dragged or settling, Glide
                // requests are paused, and they resume once scrolling stops.
                if (newState == 0) {  //停止滑动，恢复图片加载
                    Glide.with(mContext).resumeRequests();
                } else {
                    Glide.with(mContext).pauseRequests();
                }
            }
        });
        // The adapter is attached before the first load, so updateNewData always has a list to
        // fill.
        circleAdapter = new CircleAdapter();
        recyclerView.setAdapter(circleAdapter);
        onMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mPage is raised only when the delayed runnable runs. The matching
                        // decrement is in update2loadDataError.
                        ++mPage;
                        presenter.loadData(TYPE_UPLOADREFRESH, mPage);
                    }
                }, 2000);
            }
        };
        // 进入时自动刷新
        recyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                // Setting the refreshing state in code only shows the spinner and does not fire
                // the listener, so onRefresh is called directly to start the load.
                recyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

        // 发表评论
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of whitespace trims to empty and is rejected with a toast.
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(mContext, "评论内容不能为空...");
                    return;
                }
                // commentConfig was stored when the bar opened and names the moment this comment
                // belongs to.
                presenter.addComment(content, commentConfig);
                // Hiding also clears commentConfig. The typed text remains until update2AddComment
                // clears it.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
    }

    @Override
    public void update2loadData(int loadType, List<CircleItem> datas) {
        String expiration = SharedPreferencesUtil.getStringValue("stsExpiration");
        // Credentials count as valid when a stored expiration exists and, read as a GMT time, is
        // not earlier than now. An empty or missing value forces a fetch.
        boolean stsValid = !TextUtils.isEmpty(expiration) && TimeUtil.getExpirationInGMTFormat(expiration) >= System.currentTimeMillis();
        // There are three cases. If a client exists and the credentials are valid, it is reused.
        // If there is no client but the stored credentials are valid, a client is rebuilt from the
        // stored keys. If the credentials are expired, new ones are fetched, and a failed fetch
        // takes the load-error path.
        if (mOss == null || !stsValid) {
            // 本地的 sts 秘钥未过期时直接使用，否则重新获取
            if (stsValid) {
                // The client is rebuilt from the stored keys, for example after the fragment is
                // recreated while the stored token has not yet expired.
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(SharedPreferencesUtil.getStringValue("accessKeyId"),
                        SharedPreferencesUtil.getStringValue("accessKeySecret"), SharedPreferencesUtil.getStringValue("stsToken"));
                mOss = new OSSClient(mContext, HttpConstant.OSS_ENDPOINT, credentialProvider);
                updateNewData(loadType, datas);
            } else {
                obtainOss(loadType, datas);
            }
        } else {
            updateNewData(loadType, datas);
        }
    }

    //获取sts相关信息
    private void obtainOss(final int loadType, final List<CircleItem> datas) {
        SubscriberOnErrorListener<STSResult> onNextListener = new SubscriberOnErrorListener<STSResult>() {
            @Override
            public void onNext(STSResult stsResult) {
                // Saved so that later loads can reuse these credentials without a new request
                // until stsExpiration passes.
                SharedPreferencesUtil.putStringValue("accessKeyId", stsResult.getAccessKeyId());
                SharedPreferencesUtil.putStringValue("accessKeySecret", stsResult.getAccessKeySecret());
                SharedPreferencesUtil.putStringValue("stsToken", stsResult.getSecurityToken());
                SharedPreferencesUtil.putStringValue("stsExpiration", stsResult.getExpiration());
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsResult.getAccessKeyId(),
                        stsResult.getAccessKeySecret(), stsResult.getSecurityToken());
                mOss = new OSSClient(mContext, HttpConstant.OSS_ENDPOINT, credentialProvider);
                updateNewData(loadType, datas);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the page data is dropped and handled like a failed load, including
                // the page rollback for load-more.
                update2loadDataError(loadType, e.getMessage());
            }
        };
        // The loaded page waits in the listener's closure until the token request answers.
        apiFactory.getStsToken(new ProgressSubscriber<STSResult>(onNextListener, mContext));
    }

    //更新查询数据
    private void updateNewData(int loadType, List<CircleItem> datas) {
        // Every path into this method sets mOss first, so bindCircle can sign photo URLs. A null
        // result is treated as an empty page.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // 不足一页（10 条）时不再加载更多
        if (datas.size() < 10) {
            // For example, a refresh that returns 7 items removes the load-more listener. It comes
            // back only on the next pull-to-refresh.
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
        if (loadType == TYPE_PULLREFRESH) {
            recyclerView.setRefreshing(false);
            // A refresh replaces the adapter's list with the presenter's list object itself, so
            // later appends and removals change that object.
            circleAdapter.setDatas(datas);
        } else if (loadType == TYPE_UPLOADREFRESH) {
            // Load-more appends to the current list. Any other load type only triggers the redraw
            // below.
            circleAdapter.getDatas().addAll(datas);
        }
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2loadDataError(int loadType, String massage) {
        if (loadType == TYPE_PULLREFRESH) {
            recyclerView.setRefreshing(false);
        } else {
            recyclerView.hideMoreProgress();
            recyclerView.setLoadingMore(false);
            // Undoes the increment from onMoreAsked. For example, if loading page 3 fails, mPage
            // goes back to 2, so the next attempt asks for page 3 again.
            --mPage;
        }
        ToastUtil.show(mContext, massage);
    }

    @Override
    public void update2AddFavorite(int circlePosition, FavortItem addItem) {
        if (addItem != null) {
            // circlePosition indexes the data list. The adapter position is one higher because of
            // the header row.
            CircleItem item = circleAdapter.getDatas().get(circlePosition);
            // If the moment has no like list, the new like is not added and the row is left as it
            // was.
            if (item.getLike() == null) {
                return;
            }
            item.getLike().add(addItem);
            circleAdapter.notifyItemChanged(circlePosition + 1); // 有一个 HeadView，所以 +1
        }
    }

    @Override
    public void update2DeleteFavorite(int circlePosition) {
        // Matches by account against the current user's id. Only the first match is removed, and
        // nothing changes if there is no match.
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        List<FavortItem> items = item.getLike();
        for (int i = 0; items != null && i < items.size(); i++) {
            // 只移除当前用户的点赞
            if (SharedPreferencesUtil.getNIMId().equals(items.get(i).getAccount())) {
                items.remove(i);
                circleAdapter.notifyItemChanged(circlePosition + 1);
                break;
            }
        }
    }

    @Override
    public void update2AddComment(int circlePosition, CommentItem addItem) {
        if (addItem != null) {
            CircleItem item = circleAdapter.getDatas().get(circlePosition);
            // Without a comment list the new comment is not shown, but the input below is still
            // cleared.
            if (item.getComments() != null) {
                item.getComments().add(addItem);
                circleAdapter.notifyItemChanged(circlePosition + 1);
            }
        }
        editText.setText("");
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        CircleItem item = circleAdapter.getDatas().get(circlePosition);
        List<CommentItem> items = item.getComments();
        for (int i = 0; items != null && i < items.size(); i++) {
            // commentId must not be null. The first comment whose id equals it is removed.
            if (commentId.equals(items.get(i).getId())) {
                items.remove(i);
                circleAdapter.notifyItemChanged(circlePosition + 1);
                break;
            }
        }
    }

    @Override
    public void update2DeleteCircle(String circleId) {
        // Removing a moment shifts the positions that rows captured at bind time, so the whole
        // list is redrawn instead of a single row.
        List<CircleItem> circleItems = circleAdapter.getDatas();
        for (int i = 0; i < circleItems.size(); i++) {
            if (circleId.equals(circleItems.get(i).getId())) {
                circleItems.remove(i);
                circleAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // Hiding passes null here, which clears the comment target.
        this.commentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            editText.requestFocus();
            ConfigUtil.showSoftInput(editText.getContext(), editText);
            // 把要评论的动态滚到可见处
            if (commentConfig != null) {
                // Adding 1 skips the header row, and an offset of 0 puts the moment at the top of
                // the list.
                layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition + 1, 0);
            }
        } else if (View.GONE == visibility) {
            ConfigUtil.hideSoftInput(editText.getContext(), editText);
        }
    }

    @Override
    public void update2loadFriendData(int loadType, CircleFriendResult result) {
        // 本页只加载好友圈（loadData），不加载某个好友的动态
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FriendCircleFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FriendCircleFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed loads, so none reach the presenter after it is recycled.
        mHandler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.recycle();
        }
    }

    /**
     * 第 0 行是自己的头像和昵称，之后每行一条动态；没有动态时显示一行空白提示
     */
    private class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These values must differ from ImageOtherViewHolder.TYPE_IMAGE, because getItemViewType
         * returns all three.
         */
        private static final int TYPE_HEAD = 0;
        private static final int TYPE_EMPTY = 1;

        /**
         * Starts empty. setDatas swaps in the list from a refresh, and getDatas exposes that same
         * list for in-place edits.
         */
        private List<CircleItem> datas = new ArrayList<>();

        public List<CircleItem> getDatas() {
            return datas;
        }

        public void setDatas(List<CircleItem> datas) {
            this.datas = datas;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEAD;
            }
            // When there are no moments, any position after the header is the empty row.
            if (datas.size() == 0) {
                return TYPE_EMPTY;
            }
            return ImageOtherViewHolder.TYPE_IMAGE;
        }

        @Override
        public int getItemCount() {
            // 头部一行；没有数据时再加一行空白提示
            return datas.size() == 0 ? 2 : datas.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_HEAD) {
                return new HeaderViewHolder(inflater.inflate(R.layout.head_circle, parent, false));
            } else if (viewType == TYPE_EMPTY) {
                return new EmptyViewHolder(inflater.inflate(R.layout.part_empty_view, parent, false));
            }
            return new ImageOtherViewHolder(inflater.inflate(R.layout.adapter_circle_other_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The type is recomputed from the position so that each cast matches what
            // onCreateViewHolder built. The empty row needs no binding.
            int type = getItemViewType(position);
            if (type == TYPE_HEAD) {
                HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
                String photoUrl = SharedPreferencesUtil.getStringValue("photoUrl");
                // Gender 0 uses ImageUtil's man display options; any other value uses its woman
                // options.
                if (SharedPreferencesUtil.getIntValue("gender") == 0) {
                    ImageLoader.getInstance().displayImage(photoUrl, holder.headImage, ImageUtil.getManOptions());
                } else {
                    ImageLoader.getInstance().displayImage(photoUrl, holder.headImage, ImageUtil.getWomanOptions());
                }
                holder.nickText.setText(SharedPreferencesUtil.getNickName());
            } else if (type == ImageOtherViewHolder.TYPE_IMAGE) {
                // Subtracting 1 turns the adapter position into the data index.
                bindCircle((ImageOtherViewHolder) viewHolder, position - 1);
            }
        }

        private void bindCircle(ImageOtherViewHolder holder, final int circlePosition) {
            final CircleItem circleItem = datas.get(circlePosition);
            final String circleId = circleItem.getId();
            String content = circleItem.getContent();
            final List<CommentItem> commentsDatas = circleItem.getComments();
            boolean hasFavort = circleItem.hasFavort();
            boolean hasComment = circleItem.hasComment();

            // Holders are recycled, so every view a row may use is explicitly set shown or hidden
            // on each bind.
            holder.timeTitleText.setVisibility(View.GONE);
            holder.urlTipTv.setVisibility(View.GONE);
            holder.nameTv.setText(circleItem.getNickname());
            // One listener serves both the name and the avatar, opening the author's moments page.
            FriendDetailClickListener detailClickListener = new FriendDetailClickListener(mContext, circleItem);
            holder.nameTv.setOnClickListener(detailClickListener);
            holder.headIv.setOnClickListener(detailClickListener);
            holder.timeTv.setText(TextUtils.isEmpty(circleItem.getTime()) ? "" : TimeUtil.getTodayOrYesterday(circleItem.getTime()));
            holder.contentTv.setText(content);
            holder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

            // 只能删除自己的动态
            if (SharedPreferencesUtil.getNIMId().equals(circleItem.getAccount())) {
                holder.deleteBtn.setVisibility(View.VISIBLE);
                holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteDialog(circleId);
                    }
                });
            } else {
                holder.deleteBtn.setVisibility(View.GONE);
            }

            if (hasFavort || hasComment) {
                holder.digCommentBody.setVisibility(View.VISIBLE);
                if (hasFavort) {
                    holder.praiseListView.setDatas(circleItem.getLike());
                    holder.praiseListView.setVisibility(View.VISIBLE);
                } else {
                    holder.praiseListView.setVisibility(View.GONE);
                }
                if (hasComment) {
                    holder.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick(int commentPosition) {
                            CommentItem comment = commentsDatas.get(commentPosition);
                            new CommentDialog(mContext, presenter, comment, circlePosition).show();
                        }
                    });
                    holder.commentList.setDatas(commentsDatas);
                    holder.commentList.setVisibility(View.VISIBLE);
                } else {
                    holder.commentList.setVisibility(View.GONE);
                }
            } else {
                holder.digCommentBody.setVisibility(View.GONE);
            }
            // The divider shows only when both likes and comments are shown.
            holder.digLine.setVisibility(hasFavort && hasComment ? View.VISIBLE : View.GONE);

            // Computed at bind time. After a like is added or removed, notifyItemChanged rebinds
            // the row, so the label and the action switch.
            final boolean isCurUserFavort = circleItem.isCurUserFavort(SharedPreferencesUtil.getNIMId());
            holder.praiseText.setText(isCurUserFavort ? "取消" : "点赞");
            holder.praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCurUserFavort) {
                        presenter.deleteFavorite(circlePosition, circleId, false);
                    } else {
                        presenter.addFavorite(circlePosition, circleId, true);
                    }
                }
            });
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap creates a fresh config that carries the moment's data index and id
                    // to the presenter.
                    CommentConfig config = new CommentConfig();
                    config.circlePosition = circlePosition;
                    config.momentId = circleId;
                    presenter.showEditTextBody(config);
                }
            });

            if (circleItem.hasPhoto()) {
                final List<String> photoPaths = new ArrayList<>();
                List<PhotoInfo> photos = new ArrayList<>();
                // Each photo key becomes a signed URL. If signing fails, a null URL goes into both
                // lists, so photoPaths and photos keep the same length and indexes.
                for (String photoKey : circleItem.getPhotoList()) {
                    String url = null;
                    try {
                        // 签名地址 30 分钟内有效
                        url = mOss.presignConstrainedObjectURL("carpool-moment", photoKey, 30 * 60);
                    } catch (ClientException e) {
                        e.printStackTrace();
                    }
                    photoPaths.add(url);
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setmOss(mOss);
                    photoInfo.setUrl(url);
                    photoInfo.setUrlKey(photoKey);
                    photos.add(photoInfo);
                }
                holder.multiImageView.setVisibility(View.VISIBLE);
                holder.multiImageView.setList(photos);
                holder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The tapped image's measured size is passed along to ImagePagerActivity.
                        ImagePagerSize imagePagerSize = new ImagePagerSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                        // position indexes photoPaths, which lines up with the photos set on the
                        // grid.
                        ImagePagerActivity.startImagePagerActivity(mContext, photoPaths, position, imagePagerSize);
                    }
                });
            } else {
                holder.multiImageView.setVisibility(View.GONE);
            }
        }
    }

    private void showDeleteDialog(final String id) {
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
        builder.setMessage(R.string.string_delete_circle);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button calls deleteCircle. The list itself changes only when
                // update2DeleteCircle is called.
                presenter.deleteCircle(id);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Views of the header row, filled from stored profile values in onBindViewHolder.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView nickText;
        ImageView headImage;

        HeaderViewHolder(View itemView) {
            super(itemView);
            nickText = (TextView) itemView.findViewById(R.id.nick_text);
            headImage = (ImageView) itemView.findViewById(R.id.head_image);
        }
    }

    /**
     * The empty row shows its inflated layout as is and binds no data.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Shows a full-screen dimmed list of tree resources fetched page by page, with pull-to-refresh and
 * load-more. Opening it posts an immediate refresh. Each refresh or load-more waits two seconds,
 * sets mPage and calls getResourceList, whose response handler fills the adapter and turns
 * load-more off once no further pages are expected. mPage, adapter and the two listeners are
 * shared by these callbacks. The back and right buttons both dismiss.
 */
package com.zalvivio.cooperation.function.view.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.forest.ForestApiFactory;
import com.zalvivio.cooperation.function.forest.TreeResourcePopAdapter;
import com.zalvivio.cooperation.function.forest.model.TreeResourceResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class TreeResourcePop extends PopupWindow{

    private View conentView;
    private TreeResourcePopAdapter adapter;
    private Context mContext;
    private ForestApiFactory apiFactory;
    private SuperRecyclerView recyclerView;
    /**
     * Page last requested: 0 is a refresh, and higher values are appended.
     */
    private int mPage;
    private OnMoreListener onMoreListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public TreeResourcePop(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_tree_resource, null);
        mContext = context;
        apiFactory = ForestApiFactory.create(mContext);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0acacac);
        setBackgroundDrawable(dw);

        recyclerView = (SuperRecyclerView) conentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Created on the thread that calls onRefresh, normally the main thread, so the
                // delayed fetch runs there too.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset before the fetch so the next load-more asks for page 1.
                        mPage = 0;
                        // Re-attaches load-more, which a short or empty response may have removed;
                        // onMoreListener is assigned below, before this delayed code first runs.
                        recyclerView.setupMoreListener(onMoreListener, 1);
                        getResourceList(mPage);
                    }
                }, 2000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
        onMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request, so the response handler sees the page
                        // number just requested.
                        mPage++;
                        getResourceList(mPage);
                    }
                }, 2000);
            }
        };
        // Posted to the refresh view so the spinner shows and the first page loads after the view
        // is attached.
        recyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
        // The back button and the right button below both just close the popup.
        conentView.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        conentView.findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Requests one page; the handler captures page to decide between replacing and appending.
     */
    private void getResourceList(final int page) {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<TreeResourceResult>() {
            @Override
            public void onNext(TreeResourceResult result) {
                // The first response creates the adapter whatever its page; the opening refresh
                // makes that page 0.
                if (adapter == null) {
                    adapter = new TreeResourcePopAdapter(mContext, result.getList());
                    recyclerView.setAdapter(adapter);
                } else {
                    // Page 0 replaces the list, and any other page appends to it.
                    if (page == 0) {
                        adapter.refreshData(result.getList());
                    } else {
                        adapter.addData(result.getList());
                    }
                    adapter.notifyDataSetChanged();
                }
                //当刷新并且数据条数小于30，禁用加载更多
                if (page == 0 && result.getList().size() < 30) {
                    // 30 acts as the page size here; for example, a refresh returning 12 items
                    // turns load-more off until the next refresh re-attaches it.
                    recyclerView.removeMoreListener();
                    recyclerView.hideMoreProgress();
                }
                //加载更多为0，禁用加载更多
                if (result.getList().size() == 0) {
                    // An empty page of any number also ends load-more.
                    recyclerView.removeMoreListener();
                    recyclerView.hideMoreProgress();
                }
            }
        };
        // The page number is passed as is, counting from 0.
        apiFactory.getResourceList(new ProgressSubscriber<TreeResourceResult>(onNextListener, mContext), page);
    }

}

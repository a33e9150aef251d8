/*
 * Lists credit records page by page with pull-to-refresh. onCreate wires the header and footer
 * listeners and requests page 0, and that response creates the CreditDetailAdapter. A header pull
 * resets page to 0, replaces the adapter's list and re-enables the footer. A footer pull requests
 * the next page, appends it, and stops the footer once a page comes back empty. All three requests
 * share the page counter and the adapter, and go through apiFactory with a ProgressSubscriber
 * whose onNext receives the CreditList.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.sidemenu.personality.PersonApiFactory;
import com.zalvivio.cooperation.function.view.PullToRefreshView;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;

public class CreditDetailActivity extends AppCompatActivity {

    @BindView(R.id.credit_list)
    ListView creditListView;

    /**
     * Zero-based index of the last requested page; getMoreData raises it before requesting and
     * startRefresh resets it.
     */
    private int page = 0;
    /**
     * Null until the first page arrives in obtainCreditList; the refresh and load-more callbacks
     * skip the list update while it is null.
     */
    private CreditDetailAdapter adapter;
    private PersonApiFactory apiFactory;
    private Context mContext;
    private PullToRefreshView mPullToRefreshView;
    private PullToRefreshView.OnFooterRefreshListener mOnFooterRefreshListener;
    private PullToRefreshView.OnHeaderRefreshListener mOnHeaderRefreshListener;
    /**
     * Number of raw records received so far, not counting the header rows shown in the list.
     */
    private int total = 0;

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CreditDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_detail);
        mContext = this;
        ButterKnife.bind(this);
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("碳积分详情");
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);

        mOnHeaderRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                startRefresh();
            }
        };
        mOnFooterRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                getMoreData();
            }
        };
        mPullToRefreshView.setOnHeaderRefreshListener(mOnHeaderRefreshListener);
        mPullToRefreshView.setOnFooterRefreshListener(mOnFooterRefreshListener);
        // Must be set before obtainCreditList, which uses it immediately.
        apiFactory = PersonApiFactory.create(mContext);
        obtainCreditList();
    }

    /**
     * Replaces the list rather than appending, so pages beyond 0 loaded earlier are dropped.
     * startFootView re-enables a footer that an earlier empty page may have stopped, and both
     * complete calls end whichever pull indicator is showing.
     */
    private void startRefresh() {
        page = 0;
        SubscriberOnNextListener obtainCreditListOnNext =  new SubscriberOnNextListener<CreditList>() {
            @Override
            public void onNext(CreditList creditList) {
                total = creditList.getList().size();
                mPullToRefreshView.startFootView();
                if (adapter != null) {
                    adapter.setCreditList(creditList.getList());
                    adapter.notifyDataSetChanged();
                }
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.onFooterRefreshComplete();
            }
        };
        apiFactory.creditList(new ProgressSubscriber<>(obtainCreditListOnNext, mContext), page);
    }

    private void getMoreData() {
        // Incremented before the request, so the request asks for the page after the last one
        // loaded.
        page++;
        SubscriberOnNextListener obtainCreditListOnNext =  new SubscriberOnNextListener<CreditList>() {
            @Override
            public void onNext(CreditList creditList) {

                int firstNewRow = creditListView.getCount();
                if (adapter != null) {
                    adapter.setCmList(creditList.getList());
                    adapter.notifyDataSetChanged();
                }
                // An empty page appends nothing, because filterDay emits no header without
                // records, and it calls stopFootView, which startRefresh later undoes with
                // startFootView.
                if (creditList.getList().size() == 0) {
                    mPullToRefreshView.stopFootView();
                }
                if (page != 0) {
                    // firstNewRow holds the row count from before this page, header rows included,
                    // so the selection lands on the first appended row.
                    creditListView.setSelection(firstNewRow);
                }
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.onFooterRefreshComplete();
                total += creditList.getList().size();
            }
        };
        apiFactory.creditList(new ProgressSubscriber<>(obtainCreditListOnNext, mContext), page);
    }

    /**
     * Called only from onCreate, while page is still 0. If the adapter already exists, the page is
     * appended through setCmList instead of replacing the list, and unlike the other callbacks
     * this one leaves the pull indicators alone.
     */
    private void obtainCreditList() {
        SubscriberOnNextListener obtainCreditListOnNext =  new SubscriberOnNextListener<CreditList>() {
            @Override
            public void onNext(CreditList creditList) {
                total = creditList.getList().size();
                if (adapter != null) {
                    adapter.setCmList(creditList.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new CreditDetailAdapter(mContext, creditList.getList());
                    creditListView.setAdapter(adapter);
                }
            }
        };
        apiFactory.creditList(new ProgressSubscriber<>(obtainCreditListOnNext, mContext), page);
    }

    @OnClick({R.id.return_layout})
    public void OnClick(View view) {
        finish();
    }
}

/*
 * Shows one theme as a horizontal pager of preview images with a page indicator, lets the user
 * apply it, and shows the user's credit balance. onCreate reads the theme fields from the intent
 * and builds the pager. It then reuses a preview folder already under Downloads/theme_pre_unzip or
 * downloads the theme, and either way passes the folder path to initThemeContent. Applying posts
 * the theme id, downloads the returned Android resource URL and stores the saved path in shared
 * preferences. themeLoad then makes the back and return actions finish with RESULT_OK. Every
 * network call goes through the shared ThemeApiFactory with a ProgressSubscriber.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.MeCredit;
import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model.Individuality;
import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model.PreviewColor;
import com.zalvivio.cooperation.helper.recyclerview.LayoutAdapter;
import com.zalvivio.cooperation.helper.recyclerview.RecyclerViewPager;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ThemeChangeActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    protected RecyclerViewPager mRecyclerView;
    @BindView(R.id.theme_name)
    protected TextView themeName;
    @BindView(R.id.theme_use)
    protected TextView themeUse;
    @BindView(R.id.content_bg)
    protected ImageView contentBg;
    @BindView(R.id.me_credit)
    TextView meCredit;
    private LayoutAdapter layoutAdapter;
    private Context mContext;
    private ThemeApiFactory apiFactory;
    /**
     * Filled from the intent extras themeName, themeUrl, themeDescription and themeId; themeShort
     * is matched against cached folder names, and themeId is posted when applying.
     */
    private String themeShort, themeUrl,themeDescription,themeId;
    /**
     * Folder holding the current preview files, taken from the cache scan or from the download
     * result.
     */
    private String selectedFolder;
    /**
     * Set once an applied theme has been saved; read on leaving to decide whether to return
     * RESULT_OK.
     */
    private boolean themeLoad = false;

    /**
     * Starts the screen with a bare intent; onCreate reads four string extras, which this helper
     * does not set.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ThemeChangeActivity.class);
        context.startActivity(intent);
    }

    /**
     * One indicator dot per preview page, rebuilt by initTips and restyled by setImageBackground.
     */
    private ImageView[] tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_change);
        mContext = this;
        // Binding must precede initThemeView, which uses mRecyclerView, and initThemeView must run
        // before initThemeContent, which fills layoutAdapter.
        ButterKnife.bind(this);
        apiFactory = ThemeApiFactory.create(mContext);

        themeShort = getIntent().getStringExtra("themeName");
        themeUrl = getIntent().getStringExtra("themeUrl");
        themeDescription = getIntent().getStringExtra("themeDescription");
        themeId = getIntent().getStringExtra("themeId");
        initThemeView();

        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "theme_pre_unzip");
        if (root.exists()) {
            // Each folder whose name contains themeShort overwrites selectedFolder, so the last
            // match in listing order wins.
            for (File folder : root.listFiles()) {
                if (folder.getName().contains(themeShort)) {
                    selectedFolder = folder.getPath();
                }
            }
            if (selectedFolder != null) {
                initThemeContent(selectedFolder);
            }else{
                downloadTheme(themeUrl);
            }
        }else {
            downloadTheme(themeUrl);
        }
        // Credits are requested whichever way the preview is obtained.
        getCredits();

    }

    private void downloadTheme(String url) {
        SubscriberOnNextListener getThemeItemOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String path) {
                // The emitted string is treated as the preview folder and kept in selectedFolder.
                selectedFolder = path;
                initThemeContent(path);
            }
        };
        apiFactory.getThemeItem(new ProgressSubscriber<String>
                (getThemeItemOnNext, mContext), url);
    }

    private void initThemeContent(String folder) {
        List<String> contentPaths = getItemPaths(folder);
        String bgPath = getItemBg(folder);
        Glide.with(mContext).load(bgPath).into(contentBg);
        themeName.setText(themeDescription);
        themeUse.setText("使用"+themeDescription);
        // Dots are built from the same list the adapter receives, so dot count equals page count,
        // and dot 0 is focused to match the scroll to position 0.
        initTips(contentPaths);
        getItemColor(folder);
        layoutAdapter.addItem(contentPaths);
        layoutAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    private void initThemeView() {
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layout);
        layoutAdapter = new LayoutAdapter(this, mRecyclerView);
        mRecyclerView.setAdapter(layoutAdapter);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scales each visible page by its distance from the centred slot; padding is the
                // gap on each side of a centred page, taken from the first child's width, so pages
                // are assumed equal in width. Example with a 1080 px pager and 800 px pages:
                // padding is 140; a page at left 140 gets rate 0 and scale 1, one at left -260
                // gets rate 0.5 and scale 0.95, and one left of -660 gets scale 0.9.
                int childCount = mRecyclerView.getChildCount();
                int width = mRecyclerView.getChildAt(0).getWidth();
                int padding = (mRecyclerView.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    float rate = 0;
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                        v.setScaleX(1 - rate * 0.1f);
                    } else {
                        // Pages right of the centred slot grow from 0.9 as they approach it: with
                        // the same numbers, left 940 gives rate 0 and scale 0.9, and left 540
                        // gives rate 0.5 and scale 0.95; beyond 940 the rate stays 0.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                        v.setScaleX(0.9f + rate * 0.1f);
                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Moves the focused dot to the page the pager settles on.
                setImageBackground(newPosition);
            }
        });

        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // After layout and before any scroll, pages beside the centred one are shrunk to
                // 0.9 to match what onScrolled produces. With one or two children, the neighbour
                // is child 1 at position 0 and child 0 otherwise. With three or more children,
                // children 0 and 2 are shrunk and child 1 is left as is.
                if (mRecyclerView.getChildCount() < 3) {
                    if (mRecyclerView.getChildAt(1) != null) {
                        if (mRecyclerView.getCurrentPosition() == 0) {
                            View v1 = mRecyclerView.getChildAt(1);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        } else {
                            View v1 = mRecyclerView.getChildAt(0);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        }
                    }
                } else {
                    if (mRecyclerView.getChildAt(0) != null) {
                        View v0 = mRecyclerView.getChildAt(0);
                        v0.setScaleY(0.9f);
                        v0.setScaleX(0.9f);
                    }
                    if (mRecyclerView.getChildAt(2) != null) {
                        View v2 = mRecyclerView.getChildAt(2);
                        v2.setScaleY(0.9f);
                        v2.setScaleX(0.9f);
                    }
                }
            }
        });

    }

    /**
     * 初始化提示布局
     *
     * @param contentPaths
     */
    private void initTips(List<String> contentPaths) {
        //获得ViewGroup容器
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);

        // Clearing first keeps repeated calls from stacking a second set of dots.
        group.removeAllViews();
        //根据页面数量，动态生成相应数量的ImageView添加至容器ViewGroup
        tips = new ImageView[contentPaths.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            tips[i] = imageView;
            if (i == 0) {
                //初始时，第一个页面被选中
                tips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
            //ImageView宽高包裹内容
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            //设置间隔
            layoutParams.leftMargin = 5;
            // Both margins are raw pixels, not dp.
            layoutParams.rightMargin = 5;
            group.addView(imageView, layoutParams);
        }

    }

    /**
     * 获取皮肤布局
     *
     * @param folder
     * @return
     */
    private List<String> getItemPaths(String folder) {
        File file = new File(folder);
        List<String> contentPaths = new ArrayList<>();
        // Any name containing the digit 1 or 2 becomes a page, in listFiles order, which is not
        // sorted. For example, preview1.png, preview2.png and bg3.png yield the first two as
        // pages, and a name like 12.png would match as well.
        for (File item : file.listFiles()) {
            if (item.getName().contains("1") || item.getName().contains("2")) {
                contentPaths.add(item.getPath());
            }
        }
        return contentPaths;
    }

    private void getItemColor(String folder) {
        File file = new File(folder);
        String contentPaths = "";
        // No break, so if several names contain theme_description.json the last one listed is
        // read; if none matches, the path stays empty.
        for (File item : file.listFiles()) {
            if (item.getName().contains("theme_description.json")) {
                contentPaths = item.getPath();
            }
        }
        // Reading and parsing run on the io scheduler; only the colour is applied on the main
        // thread.
        Observable.just(contentPaths)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String path) {
                        FileInputStream f = null;
                        BufferedReader bis = null;
                        String jsonData = "";
                        try {
                            f = new FileInputStream(path);
                            bis = new BufferedReader(new InputStreamReader(f));
                            String line;
                            while ((line = bis.readLine()) != null) {
                                // Lines are joined without separators; this is harmless for JSON,
                                // where newlines between tokens are only whitespace.
                                jsonData += line;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Closing the reader also closes the wrapped stream, so the stream
                                // is closed directly only when the reader was never created.
                                if (bis != null) {
                                    bis.close();
                                } else if (f != null) {
                                    f.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Gson gson = new Gson();
                        PreviewColor pc = gson.fromJson(jsonData, PreviewColor.class);
                        // The colour string sits at preview.color.name in the description JSON and
                        // must be in a form Color.parseColor accepts, such as #RRGGBB.
                        return pc.getPreview().getColor().getName();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Any failure in reading or parsing ends here and does nothing, so the title
                    // keeps its current colour.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String color) {
                        themeName.setTextColor(Color.parseColor(color));
                    }
                });
    }

    private String  getItemBg (String folder){
        File file = new File(folder);
        String contentBg = "";
        for (File item : file.listFiles()) {
            // The first name containing 3 is the background; an empty string is returned if none
            // matches.
            if (item.getName().contains("3")) {
                contentBg = item.getPath();
                break;
            }
        }
        return contentBg;
    }


    @OnClick({R.id.return_layout, R.id.theme_use})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                // RESULT_OK tells the caller that a theme was applied during this visit.
                if (themeLoad){
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.theme_use:
                getIndividualityInfo(themeId);
                break;
            default:
                break;
        }
    }

    private void getIndividualityInfo(String id){
        SubscriberOnErrorListener getIndividualityInfoOnNext = new SubscriberOnErrorListener<Individuality>() {
            @Override
            public void onNext(Individuality individulityInfo) {
                // The response carries the chosen theme's Android resource URL, which is
                // downloaded next; a failure shows its message as a toast.
                downloadIndividuality(individulityInfo.getIndividulityInfo().getResAndroidUrl());
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext,t.getMessage());
            }
        };
        apiFactory.setIndividulityInfo(new ProgressSubscriber<Individuality>
                (getIndividualityInfoOnNext, mContext), id);
    }

    private void downloadIndividuality(String url){
        SubscriberOnNextListener getThemeItemOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String path) {
                // The saved path goes under the preference key themeLoad; the flag set below makes
                // leaving return RESULT_OK.
                SharedPreferencesUtil.putStringValue("themeLoad",path);
                ToastUtil.show(mContext,"主题应用成功！");
                themeLoad = true;
            }
        };
        apiFactory.getIndividulity(new ProgressSubscriber<String>
                (getThemeItemOnNext, mContext), url);
    }

    /**
     * 设置选中的Tip的背景
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Exactly one dot is focused; a position outside the array leaves every dot unfocused.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    /**
     * 获取碳积分
     */
    private void getCredits(){
        SubscriberOnNextListener getCreditOnNext = new SubscriberOnNextListener<MeCredit>() {
            @Override
            public void onNext(MeCredit credit) {
                // Shown as the number followed by 碳积分.
                meCredit.setText(credit.getCredits() + "碳积分");
            }
        };
        apiFactory.getCredits(new ProgressSubscriber<MeCredit>
                (getCreditOnNext, mContext));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the return button; after finish, the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (themeLoad){
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}

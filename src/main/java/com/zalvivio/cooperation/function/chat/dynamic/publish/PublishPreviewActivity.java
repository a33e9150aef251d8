/*
 * Shows the chosen images full-screen in a pager with an index counter and lets the user delete
 * them one at a time. It works on its own copy of the list taken from the intent. Once anything is
 * deleted, isOperate is set, and leaving through the back key or the back button returns the
 * remaining list as "paths" with RESULT_OK. Deleting the last image returns the empty list and
 * closes the screen at once, while leaving without any deletion sets no result.
 */
package com.zalvivio.cooperation.function.chat.dynamic.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.ImagePagerAdapter;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.ImagePagerSize;

import java.util.ArrayList;
import java.util.List;

public class PublishPreviewActivity extends BaseActivity {
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_IMAGESIZE = "imagesize";

    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.number_text)
    TextView numberText;

    public ImagePagerSize imageSize;
    private Context mContext;
    private ArrayList<String> imgUrls;
    private ImagePagerAdapter mAdapter;

    private int startPos;
    /**
     * Index of the page on screen, kept current by onPageSelected and read by the delete button;
     * it starts at 0.
     */
    private int selected;
    private boolean isOperate = false;

    /**
     * Copies the list into a new ArrayList for the intent, so deletions made here never change the
     * caller's list.
     */
    public static void startImagePagerActivity(Activity context, List<String> imgUrls, int position, ImagePagerSize imageSize, int request) {
        Intent intent = new Intent(context, PublishPreviewActivity.class);
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_IMAGESIZE, imageSize);
        context.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_preview);
        mContext = this;

        ButterKnife.bind(this);

        // A missing position falls back to the first page.
        startPos = getIntent().getIntExtra(INTENT_POSITION, 0);
        imgUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        imageSize = (ImagePagerSize) getIntent().getSerializableExtra(INTENT_IMAGESIZE);

        mAdapter = new ImagePagerAdapter(this);
        mAdapter.setData(imgUrls);
        mAdapter.setImageSize(imageSize);

        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                selected = position;
                numberText.setText((selected + 1) + "/" + imgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(startPos);

        addGuideView(startPos, imgUrls);
    }

    /**
     * Writes the counter as the one-based position over the total, so position 0 of 3 images gives
     * "1/3"; a null or empty list leaves the counter as it is.
     */
    private void addGuideView(int position, ArrayList<String> imgUrls) {
        if (imgUrls != null && imgUrls.size() > 0) {
            numberText.setText((position + 1) + "/" + imgUrls.size());
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives the edited
        // list; without a deletion the caller sees a cancel.
        if (isOperate) {
            Intent intent = new Intent();
            intent.putExtra("paths", imgUrls);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @OnClick({R.id.back_layout, R.id.del_text})
    public void onClick(View view) {
        if (view.getId() == R.id.back_layout) {
            if (isOperate) {
                Intent intent = new Intent();
                intent.putExtra("paths", imgUrls);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (view.getId() == R.id.del_text) {
            imgUrls.remove(selected);
            isOperate = true;
            if (imgUrls.size() == 0) {
                Intent intent = new Intent();
                intent.putExtra("paths", imgUrls);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // After a delete the counter shows the page left on screen, with n the new count.
                if (selected >= imgUrls.size()) {
                    // Example: with three images and the third on screen, deleting it leaves two,
                    // so selected drops from 2 to 1 and the counter reads "2/2".
                    selected = imgUrls.size() - 1;
                }
                addGuideView(selected, imgUrls);
                mAdapter.refreshData(imgUrls);
            }
        }
    }
}

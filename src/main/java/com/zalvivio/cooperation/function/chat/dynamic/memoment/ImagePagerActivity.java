/*
 * Full-screen image viewer started through startImagePagerActivity, which packs the URL list,
 * start index and thumbnail size into the Intent. onCreate reads those extras back, hands the list
 * and size to an ImagePagerAdapter and jumps to the start page. The counter is updated from the
 * page-change listener and also once directly, because setCurrentItem does not fire onPageSelected
 * when the target is already current, as with position 0 on a fresh pager.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态图片的全屏浏览：左右滑动查看，顶部显示"当前/总数"
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_IMAGESIZE = "imagesize";

    private ViewPager viewPager;
    private TextView numberText;
    private ArrayList<String> imgUrls;

    /**
     * The list is copied into a new ArrayList because putStringArrayListExtra takes an ArrayList;
     * a null list throws NullPointerException in that copy.
     */
    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImagePagerSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_IMAGESIZE, imageSize);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        viewPager = (ViewPager) findViewById(R.id.pager);
        numberText = (TextView) findViewById(R.id.number_text);
        findViewById(R.id.back_layout).setOnClickListener(this);

        int startPos = getIntent().getIntExtra(INTENT_POSITION, 0);
        imgUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // This can be null if the extra was absent; the adapter then lays pages out to fill the
        // screen.
        ImagePagerSize imageSize = (ImagePagerSize) getIntent().getSerializableExtra(INTENT_IMAGESIZE);

        ImagePagerAdapter adapter = new ImagePagerAdapter(this);
        adapter.setData(imgUrls);
        adapter.setImageSize(imageSize);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
        viewPager.setCurrentItem(startPos);
        showNumber(startPos);
    }

    private void showNumber(int position) {
        if (imgUrls != null && imgUrls.size() > 0) {
            // Shows a 1-based index: position 2 of 5 URLs reads 3/5. With no URLs the text is left
            // unchanged.
            numberText.setText((position + 1) + "/" + imgUrls.size());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            finish();
        }
    }
}

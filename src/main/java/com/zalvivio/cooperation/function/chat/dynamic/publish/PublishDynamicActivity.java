/*
 * Lets the user write text, attach images from the gallery (at most nine per pick) or the camera,
 * choose who can see the post, and publish it. The paths list backs the image grid, and
 * reloadImage keeps an empty-string entry at its end that the adapter draws as the add tile.
 * Publishing first makes sure STS credentials are valid, fetching and caching new ones through
 * obtainOss when the stored expiration is missing or past. pullFile then uploads each real image
 * to OSS on a worker thread, and on full success addMoment posts the text, the visibility flag and
 * the uploaded object keys.
 */
package com.zalvivio.cooperation.function.chat.dynamic.publish;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.MemberClickListener;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.ImagePagerSize;
import com.zalvivio.cooperation.function.chat.dynamic.model.MomentResult;
import com.zalvivio.cooperation.function.chat.dynamic.model.STSResult;
import com.zalvivio.cooperation.function.sidemenu.personality.photopreview.MediaChoseActivity;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PublishDynamicActivity extends BaseActivity {
    /**
     * Request codes for the gallery picker, the visibility chooser and the preview screen;
     * onActivityResult tells the results apart by these values.
     */
    public static final int REQUEST_IMAGE = 2000;
    public static final int REQUEST_TYPE = 2001;
    public static final int REQUEST_PREVIEW = 2002;

    @BindView(R.id.image_grid)
    GridView imageGrid;
    @BindView(R.id.public_text)
    TextView publicText;
    @BindView(R.id.confirm_text)
    TextView confirmText;
    @BindView(R.id.content_edit)
    EditText contentEdit;

    private Context mContext;
    /**
     * Image paths shown in the grid, handed to publishGridAdapter as the same list object; an
     * empty string marks the add tile and is skipped on upload.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private PublishImageAdapter publishGridAdapter;
    /**
     * Visibility sent with the moment; it starts as public and is changed only by the REQUEST_TYPE
     * result.
     */
    private boolean isPublic = true;

    private OSS mOss;
    private ChatApiFactory apiFactory;
    /**
     * OSS object keys of the uploaded images, filled by pullFile in the same order as paths and
     * sent by addMoment.
     */
    private List<String> pathKeys = new ArrayList<>();

    /**
     * Together these decide whether the confirm button is enabled: it stays on while either one is
     * true.
     */
    private boolean hasContent = false;
    private boolean hasPhoto = false;

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PublishDynamicActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_dynamic);

        ButterKnife.bind(this);
        mContext = this;

        TextView tvTitleName = (TextView) findViewById(R.id.title_name);
        tvTitleName.setText("发布动态");
        apiFactory = ChatApiFactory.create(mContext);

        // Seeds the grid with the add tile so an empty draft shows one tile; the contains check
        // stops it from being added twice.
        if (!paths.contains("")) {
            paths.add("");
        }
        publishGridAdapter = new PublishImageAdapter(mContext, paths);
        imageGrid.setAdapter(publishGridAdapter);

        // Starts disabled because there is neither text nor a photo yet; the text watcher and
        // initImageGrid switch it on.
        confirmText.setClickable(false);
        publishGridAdapter.setOnItemClick(new MemberClickListener() {
            @Override
            public void onAddClick() {
                // Offers two sources: the gallery picker in multi-select mode capped at nine
                // picks, whose list comes back under REQUEST_IMAGE, or the camera started through
                // ImageUtil.
                AddImageDialog.Builder builder = new AddImageDialog.Builder(mContext)
                        .setSelectListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mContext, MediaChoseActivity.class);
                                intent.putExtra("chose_mode", MediaChoseActivity.MODE_MULTIPLE);
                                intent.putExtra("max_chose_count", 9);
                                startActivityForResult(intent, REQUEST_IMAGE);
                            }
                        })
                        .setTakeListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ImageUtil.startCamera(PublishDynamicActivity.this);
                            }
                        });

                builder.create().show();
            }

            @Override
            public void onMinusClick(View view, int position) {

                // Drops the add tile so the preview pages through real images only. The tapped
                // position still matches because the add tile is always appended last, and
                // reloadImage puts the tile back when the preview returns a list.
                if (paths.contains("")) {
                    paths.remove("");
                }

                // The tapped tile's measured size is passed to the preview for sizing its pager
                // images.
                ImagePagerSize imageSize = new ImagePagerSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                PublishPreviewActivity.startImagePagerActivity(PublishDynamicActivity.this, paths, position, imageSize, REQUEST_PREVIEW);
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only text counts as empty. Clearing the text disables the
                // button only when no photo is attached, which mirrors the check in initImageGrid.
                String content = s.toString().trim();
                if (content.length() > 0) {
                    hasContent = true;
                    confirmText.setBackgroundResource(R.drawable.shape_corner5_36a4f6);
                    confirmText.setTextColor(Color.parseColor("#ffffff"));
                    confirmText.setClickable(true);

                } else {
                    hasContent = false;
                    if (!hasPhoto) {
                        confirmText.setBackgroundResource(R.drawable.shape_corner5_ececec);
                        confirmText.setTextColor(Color.parseColor("#a7a7a7"));
                        confirmText.setClickable(false);
                    }

                }
            }
        });


        initGridView();
    }

    private void initGridView() {
        // Sizes the grid to one or two tile heights, measured from item 0 with unspecified specs.
        // The count includes the add tile, so 5 images plus the tile give 6 entries and two rows,
        // while 4 images plus the tile give 5 entries and one row.
        if (paths.size() > 5) {
            ViewGroup.LayoutParams layoutParams = imageGrid.getLayoutParams();
            View view = publishGridAdapter.getView(0, null, imageGrid);
            view.measure(0, 0);
            layoutParams.height = view.getMeasuredHeight() * 2;
            imageGrid.setLayoutParams(layoutParams);

        } else {
            ViewGroup.LayoutParams layoutParams = imageGrid.getLayoutParams();
            View view = publishGridAdapter.getView(0, null, imageGrid);
            view.measure(0, 0);
            layoutParams.height = view.getMeasuredHeight();
            imageGrid.setLayoutParams(layoutParams);
        }
    }

    /**
     * The visibility chooser answers under REQUEST_TYPE, and the confirm button starts the
     * upload-then-post chain.
     */
    @OnClick({R.id.return_layout, R.id.is_public_layout, R.id.confirm_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;

            case R.id.is_public_layout:
                Intent intent = new Intent(mContext, IsPublicActivity.class);
                startActivityForResult(intent, REQUEST_TYPE);
                break;

            case R.id.confirm_text:
                submitMoment();
                break;

        }
    }

    private void submitMoment() {

        // Reuses the cached STS credentials while the stored expiration is still in the future;
        // otherwise obtainOss requests new ones. Both branches build a fresh OSSClient and end in
        // pullFile.
        String stsExpiration = SharedPreferencesUtil.getStringValue("stsExpiration");
        if (TextUtils.isEmpty(stsExpiration) ||
                TimeUtil.getExpirationInGMTFormat(stsExpiration) < System.currentTimeMillis()) { // sts过期
            obtainOss();
        } else {
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                    SharedPreferencesUtil.getStringValue("accessKeyId"),
                    SharedPreferencesUtil.getStringValue("accessKeySecret"),
                    SharedPreferencesUtil.getStringValue("stsToken"));

            mOss = new OSSClient(mContext, HttpConstant.OSS_ENDPOINT, credentialProvider);
            pullFile(mOss);
        }

    }

    private void obtainOss() {
        SubscriberOnErrorListener<STSResult> listener = new SubscriberOnErrorListener<STSResult>() {
            @Override
            public void onNext(STSResult data) {
                // Caches the credentials and their expiration so later calls to submitMoment can
                // skip this request until the credentials expire.
                SharedPreferencesUtil.putStringValue("accessKeyId", data.getAccessKeyId());
                SharedPreferencesUtil.putStringValue("accessKeySecret", data.getAccessKeySecret());
                SharedPreferencesUtil.putStringValue("stsToken", data.getSecurityToken());
                SharedPreferencesUtil.putStringValue("stsExpiration", data.getExpiration());


                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                        data.getAccessKeyId(), data.getAccessKeySecret(), data.getSecurityToken());


                mOss = new OSSClient(getApplicationContext(), HttpConstant.OSS_ENDPOINT, credentialProvider);
                pullFile(mOss);
            }

            @Override
            public void onError(Throwable e) {
                // A failed token request only shows the error message; nothing is uploaded or
                // posted.
                ToastUtil.show(mContext, e.getMessage());
            }
        };

        apiFactory.getStsToken(new ProgressSubscriber<STSResult>(listener, mContext));
    }

    /**
     * Uploads every real image on a worker thread and then posts the moment on the UI thread. The
     * empty add-tile entry is skipped. A failed upload stops here: nothing is posted.
     */
    private void pullFile(final OSS oss) {
        final String phoneNum = SharedPreferencesUtil.getPhoneNumber();
        // Cleared before each attempt so that a retry after a failed upload does not post keys
        // left over from the earlier run.
        pathKeys.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        // The key joins the phone number, current millis and a random 0–999998,
                        // with no separators. Two images in the same millisecond differ only by
                        // the random part.
                        String momentId = phoneNum + System.currentTimeMillis() + new Random().nextInt(999999);
                        // The key is recorded before its upload runs, so the key order follows the
                        // order of paths.
                        pathKeys.add(momentId);
                        if (!executeUploadTask(oss, momentId, path)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(mContext, "图片上传失败");
                                }
                            });
                            return;
                        }
                    }
                }
                // addMoment reads the text field and starts a network call with a progress UI, so
                // it is posted back to the UI thread, and only once every image has uploaded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addMoment();
                    }
                });
            }
        }).start();
    }

    /**
     * putObject is a blocking call: it returns once the object is stored, or it throws. Returns
     * whether the object was stored; failures are also logged.
     */
    private boolean executeUploadTask(OSS oss, String momentId, String path) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("carpool-moment", momentId, path);

        try {
            PutObjectResult putResult = oss.putObject(put);
            LogUtil.d("PutObject", "UploadSuccess");
            LogUtil.d("ETag", putResult.getETag());
            LogUtil.d("RequestId", putResult.getRequestId());
            return true;
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();
        } catch (ServiceException e) {
            // 服务异常
            LogUtil.e("RequestId", e.getRequestId());
            LogUtil.e("ErrorCode", e.getErrorCode());
            LogUtil.e("HostId", e.getHostId());
            LogUtil.e("RawMessage", e.getRawMessage());
        }
        // Reached only after a ClientException or a ServiceException; pullFile treats false as a
        // failed upload and stops.
        return false;
    }

    private void addMoment() {
        // The trimmed text may be empty when only photos are attached; the moment then carries
        // just the image keys.
        String content = contentEdit.getText().toString().trim();

        SubscriberOnErrorListener<MomentResult> listener = new SubscriberOnErrorListener<MomentResult>() {
            @Override
            public void onNext(MomentResult data) {
                // RESULT_OK tells the calling screen that a moment was posted before this screen
                // closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, e.getMessage());
            }
        };

        apiFactory.addMoment(new ProgressSubscriber<>(listener, mContext), content,
                isPublic, pathKeys);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {// 从相册选择
                // Replaces the whole list with the picker's selection, dropping earlier picks and
                // camera shots; reloadImage then re-adds the add tile.
                paths = data.getStringArrayListExtra("data");

                reloadImage();
            } else if (requestCode == REQUEST_TYPE) {
                // Defaults to public when the chooser sends no flag.
                isPublic = data.getBooleanExtra("checkType", true);
                if (isPublic) {
                    publicText.setText("所有人");
                } else {
                    publicText.setText("好友可见");
                }

            } else if (requestCode == 1001) {
                // Request code 1001 brings back the camera shot stored in ImageUtil.mPhotoFile.
                // The add tile is removed first so the new path lands before it once reloadImage
                // appends the tile again.
                File cameraFile = ImageUtil.mPhotoFile;
                if (paths.size() <= 9) {
                    if (paths.contains("")) {
                        paths.remove("");
                    }
                    paths.add(cameraFile.getPath());

                    reloadImage();
                }
            } else if (requestCode == REQUEST_PREVIEW) {
                // The preview returns the list left after its deletions, without the add tile.
                paths = data.getStringArrayListExtra("paths");

                reloadImage();
            }
        }
    }

    private void reloadImage() {
        // initImageGrid runs before the add tile is re-added so it counts only real images. With
        // the tile already in the list the size could never be 0, and the button could not turn
        // off.
        initImageGrid();
        if (!paths.contains("")) {
            paths.add("");
        }
        publishGridAdapter.setData(paths);

        initGridView();
    }

    private void initImageGrid() {
        if (paths.size() == 0) {
            hasPhoto = false;
            if (!hasContent) {
                confirmText.setBackgroundResource(R.drawable.shape_corner5_ececec);
                confirmText.setTextColor(Color.parseColor("#a7a7a7"));
                confirmText.setClickable(false);
            }

        } else {
            hasPhoto = true;
            confirmText.setBackgroundResource(R.drawable.shape_corner5_36a4f6);
            confirmText.setTextColor(Color.parseColor("#ffffff"));
            confirmText.setClickable(true);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking pairs onPageStart here with onPageEnd in onPause.
        MobclickAgent.onPageStart("PublishDynamicActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PublishDynamicActivity");
        MobclickAgent.onPause(this);
    }
}

/*
 * Drives the signed-in user's profile screen: avatar, formatted phone number, nickname, hobby
 * labels, member status and level, plus entries for settings pages, cache cleanup, the version
 * update and log-off. onCreate runs once. It binds the views, builds the avatar picker popup,
 * shows the app version and cache size, and starts a single version check. onResume calls initView
 * each time the screen returns, which re-reads SharedPreferences and the theme folder and
 * re-queries member status and level. Avatar, nickname and label edits come back through
 * onActivityResult, and a new avatar file goes to uploadPhoto, which stores the returned URL in
 * preferences.
 */
package com.zalvivio.cooperation.function.sidemenu.personality;

import com.zalvivio.cooperation.http.HttpConstant;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.AppManager;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.group.chat.DetailEditActivity;
import com.zalvivio.cooperation.function.login.LoginActivity;
import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model.PreviewUse;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonman.CarbonManActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.model.CarMember;
import com.zalvivio.cooperation.function.sidemenu.personality.model.MemberLevel;
import com.zalvivio.cooperation.function.sidemenu.personality.photopreview.BitmapWorkerTask;
import com.zalvivio.cooperation.function.sidemenu.personality.photopreview.MediaChoseActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.PriorityActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.RuleProtocolActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.SettingApiFactory;
import com.zalvivio.cooperation.function.sidemenu.setting.VersionUpdateDialog;
import com.zalvivio.cooperation.function.sidemenu.setting.aboutus.AboutCarPoolActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.feedback.QuestionListActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.model.VersionInfo;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.UsedLocationActivity;
import com.zalvivio.cooperation.ui.view.LabelSingleView;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.FileUtil;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PersonalActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate before any other use. It is the context handed to the API
     * factories, subscribers, image loaders and every screen launch.
     */
    private Context mContext;

    @BindView(R.id.pic_iv)
    ImageView head;
    @BindView(R.id.total_text)
    TextView totalText;
    @BindView(R.id.version_image)
    ImageView versionImage;
    @BindView(R.id.version_text)
    TextView versionText;
    private PersonApiFactory apiFactory;
    /**
     * Unlike the bound views, this one is looked up with findViewById on every initView call.
     */
    private TextView phone_tv; // 手机号码
    @BindView(R.id.nick_value)
    TextView nickName_tv; // 昵称
    @BindView(R.id.nick_text)
    TextView nickText; // 昵称

    /**
     * Request codes for the chooser, nickname and label screens. The camera and crop steps use the
     * literal codes 1001 and 1002 in onActivityResult, so a new code must avoid all five values.
     */
    private static final int REQUEST_IMAGE = 2000;
    private static final int REQUEST_NAME = 2001; // 昵称
    private static final int REQUEST_LABEL = 2002; // 标签

    /**
     * Built once in initPop. onActivityResult dismisses it after a crop or chooser result that
     * comes back OK.
     */
    private PopupWindow popup;
    private View popView;
    /**
     * Last status received by queryCarMember. It stays 0 until the first response arrives and is
     * forwarded to CarbonManActivity when the row is tapped.
     */
    private int carBonManStatus; // 碳满
    @BindView(R.id.carbon_man)
    RelativeLayout carbonMan;
    @BindView(R.id.carbon_man_iv)
    ImageView carbonManIcon; // 碳满
    @BindView(R.id.carbon_man_title)
    TextView carbonManName; // 碳满
    @BindView(R.id.label_one)
    LabelSingleView labelOne; // 标签
    @BindView(R.id.label_two)
    LabelSingleView labelTwo; // 标签
    @BindView(R.id.label_three)
    LabelSingleView labelThree; // 标签
    @BindView(R.id.label_four)
    LabelSingleView labelFour; // 标签
    /**
     * Result of splitting the stored "hobbys" string on commas. Because it is a field, it keeps
     * the previous split when the stored value is null.
     */
    private String labels[];

    private SettingApiFactory settingApiFactory;
    /**
     * Null until versionCheck receives a response. showUpdateVersionDialog does nothing while it
     * is null.
     */
    private VersionInfo versionInfo;
    @BindView(R.id.personal_bg)
    ImageView personalBg;
    /**
     * Replaced by the list from each chooser result that comes back OK.
     */
    private ArrayList<String> paths = new ArrayList<>();

    /**
     * Copies the given bundle's extras into the intent and launches this screen from the supplied
     * context.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        mContext = this;
        // Binding must come before any access to versionText, totalText or the other bound views.
        // Both factories must exist before onResume's initView sends its queries.
        ButterKnife.bind(this);
        apiFactory = PersonApiFactory.create(mContext);
        initPop();
        versionText.setText(ConfigUtil.getVerName(mContext));
        settingApiFactory = SettingApiFactory.create(mContext);
        // Runs only here, so the "new version" marker reflects the state when the screen was
        // created, not each resume.
        versionCheck();

        // Shows the size of the moment cache folder. The clear-cache click recomputes it the same
        // way after deleting.
        totalText.setText(FileUtil.getAutoFileOrFilesSize(FileUtil.getMomentFile()
                .getPath()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running initView here, not in onCreate, makes changes made on other screens show up on
        // return. These include nickname, labels, theme and member status. It also sends the
        // member and level requests again on each resume.
        initView();
        MobclickAgent.onPageStart("PersonalActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Fills the profile from SharedPreferences, starts the label, member and level refreshes, and
     * applies the downloaded theme background and nickname colour when a theme path is stored.
     */
    private void initView() {
        String photoUrl = SharedPreferencesUtil.getStringValue("photoUrl");
        int gender = SharedPreferencesUtil.getIntValue("gender");
        // A stored gender of 0 uses the man placeholder options for the avatar; any other value
        // uses the woman options.
        if (gender == 0) {// 男
            ImageLoader.getInstance().displayImage(photoUrl, head,
                    ImageUtil.getManOptions());
        } else {
            ImageLoader.getInstance().displayImage(photoUrl, head,
                    ImageUtil.getWomanOptions());
        }

        // 手机号码
        phone_tv = (TextView) findViewById(R.id.phone_value);
        String oldPN = SharedPreferencesUtil.getStringValue("phoneNumber");
        // A missing number leaves the view's existing text. Otherwise the number is shown as
        // formatted by ConfigUtil.to334.
        if (oldPN != null) {
            phone_tv.setText(ConfigUtil.to334(oldPN));
        }

        // 昵称
        String surname = SharedPreferencesUtil.getStringValue("surname");
        // With an empty surname, nickName_tv keeps whatever text it already had from the layout or
        // a previous resume.
        if (!TextUtils.isEmpty(surname)) {
            if (gender == 0) {// 男
                nickName_tv.setText(surname + "先生");
            } else {
                nickName_tv.setText(surname + "女士");
            }
        }
        String nickName = SharedPreferencesUtil.getStringValue("nickName");
        // Must run after the surname step. When no nickname is stored, nickText copies
        // nickName_tv, so the surname-plus-title text is the fallback.
        if (TextUtils.isEmpty(nickName)) {
            nickText.setText(nickName_tv.getText().toString());
        } else {
            nickText.setText(nickName);
        }

        // 个性标签
        initUserLabel();
        // 碳员状态
        queryCarMember();
        // 用户等级
        obtainLevel();

        // Shows the cached title at once, before queryCarMember answers; that response later
        // overwrites both the views and the cache. The probation string picks the probation icon
        // and any other non-empty title picks the full-member icon. An empty cache leaves the row
        // untouched.
        String manName = SharedPreferencesUtil.getStringValue("carbonMan");
        if (!TextUtils.isEmpty(manName)) {
            if (manName.equals("见习碳员")) {
                carbonMan.setVisibility(View.VISIBLE);
                carbonManIcon.setImageResource(R.mipmap.personal_probation);
                carbonManName.setText(manName);
            } else {
                carbonMan.setVisibility(View.VISIBLE);
                carbonManIcon.setImageResource(R.mipmap.personal_once_man);
                carbonManName.setText(manName);
            }
        }

        // The stored path is scanned one level deep. Subfolders whose names contain "xxhdpi" are
        // searched for home_page_bg.png. Entries whose names contain "json" go to getItemColor.
        // listFiles returns null for a missing or non-directory path, which the ternary turns into
        // an empty loop.
        String themePath = SharedPreferencesUtil.getStringValue("themeLoad");
        if (!TextUtils.isEmpty(themePath)) {
            File file = new File(themePath);
            File[] items = file.listFiles();
            for (File item : items != null ? items : new File[0]) {
                if (item.getName().contains("xxhdpi")) {
                    File[] bgFiles = item.listFiles();
                    for (File bgFile : bgFiles != null ? bgFiles : new File[0]) {
                        if ("home_page_bg.png".equals(bgFile.getName())) {
                            // If several matching folders hold the image, each match starts a
                            // Glide load into the same view, and Glide keeps only the latest
                            // request for a target.
                            Glide.with(mContext).load(bgFile.getPath()).into(personalBg);
                        }
                    }
                }
                // Each matching entry starts its own asynchronous read, so with several matches
                // the last one to finish sets the colour.
                if (item.getName().contains("json")) {
                    String contentPaths = item.getPath();
                    getItemColor(contentPaths);
                }
            }
        } else {
            // Without a stored theme the bundled background is used, so switching back to no theme
            // restores it on the next resume.
            Glide.with(mContext).load(R.mipmap.personal_bg).into(personalBg);
        }
    }

    /**
     * Reads the theme JSON on an io thread, parses it with Gson into PreviewUse, and takes
     * homePage.color.name. That colour string is applied to nickName_tv on the main thread through
     * Color.parseColor.
     */
    private void getItemColor(String contentPaths) {
        Observable.just(contentPaths)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String path) {
                        String jsonData = "";
                        BufferedReader bis = null;
                        try {
                            FileInputStream f = new FileInputStream(path);
                            bis = new BufferedReader(new InputStreamReader(f));
                            String line;
                            while ((line = bis.readLine()) != null) {
                                // Lines are concatenated with no separator. JSON ignores
                                // whitespace between tokens, so dropping the line breaks does not
                                // change how the document parses.
                                jsonData += line;//直到返回值为null 循环结束
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closing the BufferedReader also closes the InputStreamReader and
                            // FileInputStream it wraps.
                            if (bis != null) {
                                try {
                                    bis.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Gson gson = new Gson();
                        PreviewUse pu = gson.fromJson(jsonData, PreviewUse.class);
                        return pu.getHomePage().getColor().getName();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String color) {
                        nickName_tv.setTextColor(Color.parseColor(color));
                    }
                });
    }

    /**
     * Finds home_page_tag.png in the theme's xxhdpi folders; the bitmap stays null without a
     * theme, and the last match wins. It then clears all four label views and fills up to four
     * from the comma-separated "hobbys" preference.
     */
    private void initUserLabel() {
        Bitmap tagBitmap = null;
        String themePath = SharedPreferencesUtil.getStringValue("themeLoad");
        if (!TextUtils.isEmpty(themePath)) {
            File file = new File(themePath);
            File[] items = file.listFiles();
            for (File item : items != null ? items : new File[0]) {
                if (item.getName().contains("xxhdpi")) {
                    File[] bgFiles = item.listFiles();
                    for (File bgFile : bgFiles != null ? bgFiles : new File[0]) {
                        if ("home_page_tag.png".equals(bgFile.getName())) {
                            tagBitmap = ImageUtil.getBitmap(bgFile.getPath());
                        }
                    }
                }
            }
        }
        // Cleared first so that labels removed in AddLabelActivity disappear when REQUEST_LABEL
        // triggers a redraw.
        labelOne.setContent("");
        labelTwo.setContent("");
        labelThree.setContent("");
        labelFour.setContent("");
        String hobbys = SharedPreferencesUtil.getStringValue("hobbys");
        if (hobbys != null) {
            // Example: "run,read,chess" splits into three entries and fills labels one to three.
            // An empty string splits into one empty entry, which case 1 skips, so no label is
            // shown.
            labels = hobbys.split(",");
        }
        if (labels != null && labels.length > 0) {
            switch (labels.length) {
                case 1:
                    if (!"".equals(labels[0])) {
                        labelOne.setContent(labels[0], tagBitmap);
                    }
                    break;
                case 2:
                    labelOne.setContent(labels[0], tagBitmap);
                    labelTwo.setContent(labels[1], tagBitmap);
                    break;
                case 3:
                    labelOne.setContent(labels[0], tagBitmap);
                    labelTwo.setContent(labels[1], tagBitmap);
                    labelThree.setContent(labels[2], tagBitmap);
                    break;
                case 4:
                    labelOne.setContent(labels[0], tagBitmap);
                    labelTwo.setContent(labels[1], tagBitmap);
                    labelThree.setContent(labels[2], tagBitmap);
                    labelFour.setContent(labels[3], tagBitmap);
                    break;
                // More than four entries matches no case, so all four views stay cleared.
                default:
                    break;
            }
        }
    }

    /**
     * Maps the server status to the member row. Status 0 hides the row. Statuses 1 to 4 show the
     * probation icon and title, for example status 3. Status 5 shows the full-member icon and
     * title. Any other value leaves the views unchanged.
     */
    private void queryCarMember() {
        SubscriberOnNextListener queryCarMemberOnNext = new SubscriberOnNextListener<CarMember>() {

            @Override
            public void onNext(CarMember carMember) {
                carBonManStatus = carMember.getStatus();
                String name = "";
                if (carBonManStatus == 0) {
                    carbonMan.setVisibility(View.GONE);
                } else if (carBonManStatus > 0 && carBonManStatus < 5) {
                    carbonMan.setVisibility(View.VISIBLE);
                    carbonManIcon.setImageResource(R.mipmap.personal_probation);
                    name = "见习碳员";
                    carbonManName.setText(name);
                } else if (carBonManStatus == 5) {
                    carbonMan.setVisibility(View.VISIBLE);
                    carbonManIcon.setImageResource(R.mipmap.personal_once_man);
                    name = "碳员";
                    carbonManName.setText(name);
                }
                // Cached for the next initView. Status 0 and unmatched values store an empty
                // string, so the next resume skips the cached-title branch.
                SharedPreferencesUtil.putStringValue("carbonMan", name);
            }
        };
        apiFactory.queryCarMember(new ProgressSubscriber(queryCarMemberOnNext, mContext));
    }

    /**
     * Requests the member level and passes it to initUserLevel when the response arrives.
     */
    private void obtainLevel() {
        SubscriberOnNextListener getMemberLevelOnNext = new SubscriberOnNextListener<MemberLevel>() {

            @Override
            public void onNext(MemberLevel memberLevel) {
                initUserLevel(memberLevel.getLevel());
            }
        };
        apiFactory.getMemberLevel(new ProgressSubscriber(getMemberLevelOnNext, mContext));
    }

    /**
     * Shows the first `level` of the five level views cumulatively. For example, level 3 makes
     * views one, two and three visible. Values outside 1 to 5 change nothing. Views are only ever
     * made visible here; their starting visibility comes from the layout.
     */
    private void initUserLevel(int level) {
        View level1 = findViewById(R.id.level_one);
        View level2 = findViewById(R.id.level_two);
        View level3 = findViewById(R.id.level_three);
        View level4 = findViewById(R.id.level_four);
        View level5 = findViewById(R.id.level_five);
        switch (level) {
            case 1:
                level1.setVisibility(View.VISIBLE);
                break;
            case 2:
                level1.setVisibility(View.VISIBLE);
                level2.setVisibility(View.VISIBLE);
                break;
            case 3:
                level1.setVisibility(View.VISIBLE);
                level2.setVisibility(View.VISIBLE);
                level3.setVisibility(View.VISIBLE);
                break;
            case 4:
                level1.setVisibility(View.VISIBLE);
                level2.setVisibility(View.VISIBLE);
                level3.setVisibility(View.VISIBLE);
                level4.setVisibility(View.VISIBLE);
                break;
            case 5:
                level1.setVisibility(View.VISIBLE);
                level2.setVisibility(View.VISIBLE);
                level3.setVisibility(View.VISIBLE);
                level4.setVisibility(View.VISIBLE);
                level5.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * ButterKnife routes clicks on every id listed in the annotation to this method. An id added
     * to the switch must also be added here, or its case never runs.
     */
    @OnClick({R.id.return_layout, R.id.personal_label, R.id.carbon_man, R.id.pic_iv, R.id.me_nick_layout,
            R.id.priority_layout, R.id.used_address_layout,
            R.id.question_suggest_layout, R.id.clear_image_layout,
            R.id.version_layout, R.id.protocol_layout, R.id.about_us, R.id.exit_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.personal_label:
                Intent intent = new Intent(this, AddLabelActivity.class);
                startActivityForResult(intent, REQUEST_LABEL);
                break;
            case R.id.pic_iv:
                // The popup was sized to match the parent in initPop, so bottom gravity with zero
                // offsets covers the window.
                popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.carbon_man:
                Bundle data = new Bundle();
                // Forwards the last status from queryCarMember, which is 0 if that request has not
                // answered yet.
                data.putInt("carBonManStatus", carBonManStatus);
                CarbonManActivity.startActivity(mContext, data);
                break;
            case R.id.me_nick_layout:
                data = new Bundle();
                // DetailEditActivity receives the displayed nickname and type 2. Its edited text
                // comes back under REQUEST_NAME in the "content" extra.
                data.putString("content", nickText.getText().toString());
                data.putInt("type", 2);
                Intent notifyIntent = new Intent(mContext, DetailEditActivity.class);
                notifyIntent.putExtras(data);
                startActivityForResult(notifyIntent, REQUEST_NAME);
                break;
            case R.id.priority_layout:
                // 修改接单优先
                PriorityActivity.startActivity(mContext);
                break;
            case R.id.used_address_layout:
                // 常用地址
                UsedLocationActivity.startActivity(mContext);
                break;
            case R.id.question_suggest_layout:
                // 问题反馈
                QuestionListActivity.startActivity(mContext);
                break;
            case R.id.clear_image_layout:
                // 清理图片缓存
                FileUtil.deleteMomentFile();
                ToastUtil.show(mContext, "已清理缓存");
                totalText.setText(FileUtil.getAutoFileOrFilesSize(FileUtil.getMomentFile()
                        .getPath()));
                break;
            case R.id.version_layout:
                // 检查新版本
                showUpdateVersionDialog();
                break;
            case R.id.protocol_layout:
                // 服务协议
                RuleProtocolActivity.startActivity(mContext);
                break;
            case R.id.about_us:
                // 关于
                AboutCarPoolActivity.startActivity(mContext);
                break;
            case R.id.exit_text:
                // 退出系统
                logOff();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. A cancelled camera, crop or chooser therefore
        // leaves the popup open and changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera result: starts a 600x600 crop of ImageUtil.mPhotoFile whose result
                // arrives under 1002. If no app handles the crop intent, startActivityForResult
                // throws, and the catch shows a toast instead.
                case 1001: {// 调用系统相机返回
                    try {
                        Intent intent = ImageUtil.getCropImageIntent(Uri.fromFile(ImageUtil.mPhotoFile), 600, 600);
                        startActivityForResult(intent, 1002);
                    } catch (Exception e) {
                        Toast.makeText(this, "找不到可以裁剪照片的应用", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                // Crop result: when ImageUtil.mPhotoFile exists, it is decoded, shown as a round
                // bitmap, and uploaded. The popup is dismissed in either case.
                case 1002: {
                    if (ImageUtil.mPhotoFile != null && ImageUtil.mPhotoFile.exists()) {
                        File recordFile = ImageUtil.mPhotoFile;
                        Bitmap bitmap = BitmapFactory.decodeFile(recordFile.getPath());
                        head.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
                        uploadPhoto(recordFile);
                    }
                    popup.dismiss();
                    break;
                }
                // From MediaChoseActivity. Only the first returned path is used for the preview
                // and the upload.
                case REQUEST_IMAGE:
                    paths = data.getStringArrayListExtra("data");
                    if (paths.size() > 0) {
                        // The preview is decoded by BitmapWorkerTask off the main thread, while
                        // the same path is uploaded at once.
                        BitmapWorkerTask task = new BitmapWorkerTask(head);
                        task.execute(paths.get(0));
                        File file = new File(paths.get(0));
                        uploadPhoto(file);
                    }
                    popup.dismiss();
                    break;
                // The edited nickname is only stored locally and shown. No server call is made
                // here.
                case REQUEST_NAME:
                    String nick = data.getStringExtra("content");
                    SharedPreferencesUtil.putStringValue("nickName", nick);
                    nickText.setText(nick);
                    break;
                case REQUEST_LABEL:
                    // Redraws the labels and tag image from the stored "hobbys" value and theme
                    // folder.
                    initUserLabel();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts an existing file to HttpConstant.UPLOAD_HEAD and does nothing for a null or missing
     * file. Only a response code of "0000" stores data.fileURL as the new "photoUrl", reloads the
     * avatar from it and shows the success toast. Any other code, and any failure, is left to the
     * base handler.
     */
    private void uploadPhoto(File file) {
        /**
         * 图片上传接口
         */
        if (file != null && file.exists()) {
            HttpClient.post(mContext, HttpConstant.UPLOAD_HEAD, file, new MyJsonHttpResponseHandler(mContext) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    LogUtil.e("pic", response.toString());
                    String code = response.optString("code");
                    if (!"".equals(code) && code.equals("0000")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // optString returns an empty string, not null, when the key is absent.
                            String fileURL = data.optString("fileURL");
                            if (fileURL != null) {
                                SharedPreferencesUtil.putStringValue("photoUrl", fileURL);
                                // Placeholders cover loading, failure and empty URI. RGB_565
                                // stores two bytes per pixel instead of the four of ARGB_8888,
                                // halving memory for the decoded avatar.
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .showImageOnLoading(R.mipmap.default_header)
                                        .showImageOnFail(R.mipmap.default_header)
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .showImageForEmptyUri(R.mipmap.default_header)
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                        .build();
                                ImageLoader.getInstance().displayImage(fileURL, head, options);
                            }
                        }
                        ToastUtil.show(mContext, "上传成功");
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String message) {
                    super.onFailure(throwable, message);
                }
            });
        }
    }

    /**
     * Builds the avatar picker once: a focusable popup that matches the parent, with cancel,
     * camera and chooser buttons. The chooser opens in single mode so only one path is expected
     * under REQUEST_IMAGE.
     */
    private void initPop() {
        popView = getLayoutInflater().inflate(R.layout.pop_add_image, null);
        popup = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        //实例化一个ColorDrawable颜色
        ColorDrawable dw = new ColorDrawable(0xb5333333);
        // 设置弹出窗体的背景
        popup.setBackgroundDrawable(dw);

        popView.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popView.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击拍照执行相机的意图
                ImageUtil.startCamera(PersonalActivity.this);
            }
        });
        popView.findViewById(R.id.select_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent0 = new Intent(mContext, MediaChoseActivity.class);
                intent0.putExtra("chose_mode", MediaChoseActivity.MODE_SINGLE);
                startActivityForResult(intent0, REQUEST_IMAGE);
            }
        });
    }

    /**
     * Stores the server's version info for the later dialog and switches the version icon when an
     * update is needed. It is called once from onCreate.
     */
    private void versionCheck() {
        SubscriberOnNextListener versionCheckOnNext = new SubscriberOnNextListener<VersionInfo>() {

            @Override
            public void onNext(VersionInfo version) {
                versionInfo = version;
                if (versionInfo.isNeedUpdate()) {
                    versionImage.setImageResource(R.mipmap.new_version);
                }
            }
        };
        settingApiFactory.versionCheck(new ProgressSubscriber(versionCheckOnNext, mContext));
    }

    /**
     * Opens the update dialog only after versionCheck has answered and reported an update. A tap
     * before that, or when no update exists, does nothing. The dialog button opens the info's URL
     * with ACTION_VIEW and then dismisses the dialog.
     */
    private void showUpdateVersionDialog() {
        if (versionInfo != null && versionInfo.isNeedUpdate()) {
            VersionUpdateDialog.Builder builder = new VersionUpdateDialog.Builder(mContext);
            builder.setMessage(versionInfo.getDescription());
            builder.setClickListener(new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(versionInfo.getUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }


    /**
     * Both the success and error paths clear "token" and "deviceUuid", close every activity and
     * open LoginActivity, so the user leaves the screen even when the server call fails. Both
     * paths also log out of the NIMClient auth service.
     */
    private void logOff() {
        SubscriberOnErrorListener logOffOnNext = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String content) {
                // finishAllActivity runs before LoginActivity is started, so the new login screen
                // is not closed along with the rest; mContext is still used as the launch context
                // afterwards.
                AppManager.getAppManager().finishAllActivity();
                SharedPreferencesUtil.remove("token");
                SharedPreferencesUtil.remove("deviceUuid");
                NIMClient.getService(AuthService.class).logout();
                LoginActivity.startActivity(mContext, new Bundle());
                finish();
            }

            @Override
            public void onError(Throwable t) {
                AppManager.getAppManager().finishAllActivity();
                SharedPreferencesUtil.remove("token");
                SharedPreferencesUtil.remove("deviceUuid");
                NIMClient.getService(AuthService.class).logout();
                LoginActivity.startActivity(mContext, new Bundle());
                finish();
            }
        };
        settingApiFactory.logOff(new ProgressSubscriber(logOffOnNext, mContext));
    }
}

/*
 * Shows the signed-in user's profile screen. On every resume, values cached in the "markIdTable"
 * preference store fill the avatar, name, phone, work, label and verification views, and three
 * POST requests fill the carbon mileage, the carbon-man entry and the level indicators when their
 * responses arrive. Taps on the rows go through onClick to other screens, to the photo popup built
 * once in onCreate, or to sign-out. Photo results come back through onActivityResult, either
 * straight from the media picker or through a crop step on ImageUtil.mPhotoFile. Each of these
 * ends in uploadPhoto, whose success stores the new photo URL and reruns initView.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.app.AppManager;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.ui.preview.BitmapWorkerTask;
import com.zalvivio.cooperation.ui.preview.MediaChoseActivity;
import com.zalvivio.cooperation.ui.view.LabelSingleView;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.zalvivio.cooperation.util.UnitUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class PersonalActivity extends BaseActivity implements OnClickListener {

    /**
     * Avatar view. initView loads it from the stored photo URL, and after a pick or crop it shows
     * the local picture before the upload has finished.
     */
    private ImageView head;

    private Context mContext;

    private TextView nickName_tv;
    private TextView work_tv;
    private TextView phone_tv;

    /**
     * Photo-source popup created in initPop. Tapping the avatar shows it, and its cancel button or
     * a handled OK image result dismisses it.
     */
    private PopupWindow popup;
    private View popView;
    /**
     * Request code for the media picker launched from the popup. onActivityResult reads the chosen
     * paths from the "data" string-list extra.
     */
    public static final int REQUEST_IMAGE = 2000;

    /**
     * Replaced by the picker's result list; only the first entry is ever used.
     */
    private ArrayList<String> paths = new ArrayList<String>();

    private LabelSingleView labelOne;
    private LabelSingleView labelTwo;
    private LabelSingleView labelThree;
    private LabelSingleView labelFour;

    private RelativeLayout carbonMan;

    private String[] labels;

    /**
     * Last status stored by obtainCarbonMan and passed to CarbonManActivity on click. The
     * carbon-man click listener is attached only after a response has set this to a value from 1
     * to 4.
     */
    private int carBonManStatus;


    /**
     * Request code for WorkInfoActivity; its result carries the new text in the "work" extra.
     */
    private static final int RETURN_WORK_INFO = 2001;
    public static final int REQUEST_LABEL = 2002;

    /**
     * Copies the extras of data into the launch intent, so callers choose what the screen
     * receives.
     */
    public static void startActivity(Context context, Bundle data) {
        Intent it = new Intent(context, PersonalActivity.class);
        it.putExtras(data);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // Kept so the anonymous response handlers and popup listeners can pass the activity as a
        // Context.
        mContext = this;
        // Every row registered here is routed through onClick. The carbon-man layout is left out
        // here and registered only by obtainCarbonMan.
        findViewById(R.id.return_layout).setOnClickListener(this);
        findViewById(R.id.pic_iv).setOnClickListener(this);
        findViewById(R.id.identity_layout).setOnClickListener(this);
        findViewById(R.id.car_info_layout).setOnClickListener(this);
        findViewById(R.id.work_layout).setOnClickListener(this);
        findViewById(R.id.exit_layout).setOnClickListener(this);
        findViewById(R.id.priority_layout).setOnClickListener(this);
        findViewById(R.id.couple_info_layout).setOnClickListener(this);
        findViewById(R.id.personal_label).setOnClickListener(this);
        head = (ImageView) findViewById(R.id.pic_iv);
        nickName_tv = (TextView) findViewById(R.id.nick_value);
        work_tv = (TextView) findViewById(R.id.work_value);
        labelOne = (LabelSingleView) findViewById(R.id.label_one);
        labelTwo = (LabelSingleView) findViewById(R.id.label_two);
        labelThree = (LabelSingleView) findViewById(R.id.label_three);
        labelFour = (LabelSingleView) findViewById(R.id.label_four);
        carbonMan = (RelativeLayout) findViewById(R.id.carbon_man);
        // The popup is built once, so onClick and onActivityResult show and dismiss the same
        // instance.
        initPop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume shows values stored by other screens when the user returns,
        // and it resends the three profile requests.
        initView();
    }

    private void initView() {
        String photoUrl = SharedPreferenceUtil.getValue("markIdTable", "photoUrl", mContext);
        // The default header image covers loading, failure and an empty URI. RGB_565 stores two
        // bytes per pixel instead of the four used by ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_header)
                .showImageOnFail(R.mipmap.default_header)
                .cacheInMemory(true)
                .cacheOnDisc(true).showImageForEmptyUri(R.mipmap.default_header)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(photoUrl, head, options);
        phone_tv = (TextView) findViewById(R.id.phone_value);
        // A null phone number leaves the view's existing text unchanged.
        String oldPN = SharedPreferenceUtil.getValue("markIdTable", "phoneNumber", PersonalActivity.this);
        if (oldPN != null) {
            phone_tv.setText(oldPN);
        }
        String surname = SharedPreferenceUtil.getValue("markIdTable", "surname", mContext);
        int gender = SharedPreferenceUtil.getIntValue("markIdTable", "gender", mContext);
        // Gender 0 gets one honorific suffix and every other value gets the other. With no stored
        // surname, the name view keeps its previous text.
        if (!TextUtils.isEmpty(surname)) {
            if (gender == 0) {
                nickName_tv.setText(surname + "先生");
            } else {
                nickName_tv.setText(surname + "女士");
            }
        }
        String workInfo = SharedPreferenceUtil.getValue("markIdTable", "workInfo", mContext);
        if (workInfo != null && !workInfo.equals("")) {
            work_tv.setText(workInfo);
        }
        // These three requests are independent: each callback touches only its own views, so the
        // order in which responses arrive does not change the result.
        obtainCarbonMileage();
        initUserLabel();
        obtainCarbonMan();
        obtainLevel();//获取用户等级

        // Only status 2 shows the verified icon. Every other value shows the unverified icon,
        // including whatever the store returns for a missing key.
        int authStatus = SharedPreferenceUtil.getIntValue("markIdTable", "authStatus", mContext);
        int carStatus = SharedPreferenceUtil.getIntValue("markIdTable", "driverAuthStatus", mContext);
        ImageView authTV = (ImageView) findViewById(R.id.auth_status);
        ImageView carAuthTV = (ImageView) findViewById(R.id.car_auth);

        if (authStatus == 2) {
            authTV.setImageResource(R.mipmap.authed);
        } else {
            authTV.setImageResource(R.mipmap.no_auth);
        }
        if (carStatus == 2) {
            carAuthTV.setImageResource(R.mipmap.authed);
        } else {
            carAuthTV.setImageResource(R.mipmap.no_auth);
        }
    }


    /**
     * First clears all four label views, so a shorter list leaves no stale text. It then fills
     * them in order from the comma-separated hobbys value. For example, "a,b,c" fills three labels
     * and leaves the fourth empty, while five or more parts fall to the default branch and show
     * none. An empty stored string splits to one empty element, and case 1 checks for that, so
     * nothing is written.
     */
    private void initUserLabel() {
        labelOne.setContent("");
        labelTwo.setContent("");
        labelThree.setContent("");
        labelFour.setContent("");

        String hobbys = SharedPreferenceUtil.getValue("markIdTable", "hobbys", mContext);
        if (hobbys != null) {
            labels = hobbys.split(",");
        }

        if (labels != null && labels.length > 0) {
            switch (labels.length) {
                case 1:
                    if (!"".equals(labels[0])) {
                        labelOne.setContent(labels[0]);
                    }
                    break;
                case 2:
                    labelOne.setContent(labels[0]);
                    labelTwo.setContent(labels[1]);
                    break;
                case 3:
                    labelOne.setContent(labels[0]);
                    labelTwo.setContent(labels[1]);
                    labelThree.setContent(labels[2]);
                    break;
                case 4:
                    labelOne.setContent(labels[0]);
                    labelTwo.setContent(labels[1]);
                    labelThree.setContent(labels[2]);
                    labelFour.setContent(labels[3]);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Posts an empty body. On code "0000" with a data object, it shows totle, available and spend
     * after UnitUtil.getKM conversion, and a missing field reads as 0 through optInt. Any other
     * code, or a failure, leaves the previous text in place.
     */
    private void obtainCarbonMileage() {
        String server = "https://api.carpool.example/carpool-server-api/userinfo/getcarbonmileage";
        HttpClient.post(mContext, server, new String(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject responseBody) {
                super.onSuccess(responseBody);
                String code = responseBody.optString("code");
                if (!"".equals(code)) {
                    if (code.equals("0000")) {
                        JSONObject data = responseBody.optJSONObject("data");
                        if (data != null) {
                            int totle = data.optInt("totle");
                            int available = data.optInt("available");
                            int spend = data.optInt("spend");

                            TextView totalCarbon = (TextView) findViewById(R.id.total_carbon);
                            totalCarbon.setText("" + UnitUtil.getKM(totle));

                            TextView availableCarbon = (TextView) findViewById(R.id.available_carbon);
                            availableCarbon.setText("" + UnitUtil.getKM(available));

                            TextView spendCarbon = (TextView) findViewById(R.id.spend_carbon);
                            spendCarbon.setText("" + UnitUtil.getKM(spend));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                super.onFailure(error, errorResponse);

            }
        });
    }

    private void obtainCarbonMan() {
        String url = "https://api.carpool.example/carpool-server-api/userinfo/querycarmember";
        HttpClient.post(mContext, url, new String(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String code = response.optString("code");
                // Comparing from the literal side keeps an unexpected code from throwing.
                if ("0000".equals(code)) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        carBonManStatus = data.optInt("status");
                        // Status 0 or 5 hides the entry, and 1 through 4 shows it and makes it
                        // clickable. Any other value leaves both visibility and listener as they
                        // were.
                        if (carBonManStatus == 0 || carBonManStatus == 5) {
                            carbonMan.setVisibility(View.GONE);
                        } else if (carBonManStatus >= 1 && carBonManStatus <= 4) {
                            carbonMan.setVisibility(View.VISIBLE);
                            carbonMan.setOnClickListener(PersonalActivity.this);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject arg1) {
                super.onFailure(arg0, arg1);
            }
        });
    }

    /**
     * 获取用户的等级
     */
    private void obtainLevel() {
        String url = "https://api.carpool.example/carpool-server-api/userinfo/getlevle";
        HttpClient.post(mContext, url, new String(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String code = response.optString("code");
                if ("0000".equals(code)) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        // A missing level reads as 0, which matches no case in initUserLevel, so
                        // nothing changes.
                        initUserLevel(data.optInt("level"));
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject arg1) {
                super.onFailure(arg0, arg1);
            }
        });
    }

    /**
     * 显示用户等级
     *
     * @param level
     */
    private void initUserLevel(int level) {
        View level1 = findViewById(R.id.level_one);
        View level2 = findViewById(R.id.level_two);
        View level3 = findViewById(R.id.level_three);
        View level4 = findViewById(R.id.level_four);
        View level5 = findViewById(R.id.level_five);
        // Level n makes the first n indicators visible; for example, 3 shows the first three. This
        // method only sets views to visible, so values outside 1 to 5 change nothing.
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
        }
    }

    @Override
    public void onClick(View v) {
        // The label and work screens are started for a result so that onActivityResult can refresh
        // their views. The other targets are plain launches, and onResume picks up what they
        // stored.
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.personal_label:
                Intent intent = new Intent(this, AddLabelActivity.class);
                startActivityForResult(intent, REQUEST_LABEL);
                break;
            case R.id.pic_iv:
                // Anchoring at the bottom with zero offsets places the full-screen popup over the
                // whole window.
                popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.carbon_man:
                Bundle data = new Bundle();
                data.putInt("carBonManStatus", carBonManStatus);
                // The status passed here is the one most recently stored by obtainCarbonMan.
                CarbonManActivity.startActivity(mContext, data);
                break;
            case R.id.work_layout:
                WorkInfoActivity.startActivity(PersonalActivity.this, RETURN_WORK_INFO);
                break;
            case R.id.priority_layout:
                PriorityActivity.startActivity(mContext);
                break;
            case R.id.identity_layout:
                IdentityActivity.startActivity(PersonalActivity.this);
                break;
            case R.id.car_info_layout:
                CarInfoActivity.startActivity(PersonalActivity.this);
                break;
            case R.id.couple_info_layout:
                CoupleIdentifyActivity.startActivity(mContext);
                break;
            case R.id.exit_layout:
                // Sign-out happens only after the server confirms it; see exitSignIn.
                exitSignIn();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, including the popup dismiss calls
        // below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    paths = data.getStringArrayListExtra("data");
                    // The first path is decoded for the avatar by BitmapWorkerTask and also
                    // uploaded as a File. An empty list skips both steps but still closes the
                    // popup.
                    if (paths.size() > 0) {
                        BitmapWorkerTask task = new BitmapWorkerTask(head);
                        task.execute(paths.get(0));
                        File file = new File(paths.get(0));
                        uploadPhoto(file);
                    }
                    popup.dismiss();
                    break;
                case RETURN_WORK_INFO:
                    String work = data.getStringExtra("work");
                    // A missing "work" extra yields null, which blanks the work text.
                    work_tv.setText(work);
                    break;
                case REQUEST_LABEL:
                    // Re-reads the stored hobbys into the four label views.
                    initUserLabel();
                    break;
                case 1001:
                    try {
                        // Builds a 600 by 600 crop intent for ImageUtil.mPhotoFile and expects its
                        // result under request 1002. Any exception from building or starting it
                        // shows a long toast instead.
                        Intent intent = ImageUtil.getCropImageIntent(Uri.fromFile(ImageUtil.mPhotoFile), 600, 600);
                        startActivityForResult(intent, 1002);
                    } catch (Exception ex) {
                        Toast.makeText(PersonalActivity.this, "找不到可以裁剪照片的应用", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1002:
                    // Decodes the file at ImageUtil.mPhotoFile, shows it through
                    // ImageUtil.toRoundBitmap, and uploads that same file.
                    if (ImageUtil.mPhotoFile != null && ImageUtil.mPhotoFile.exists()) {
                        File recordFile = ImageUtil.mPhotoFile;
                        Bitmap bitmap = BitmapFactory.decodeFile(recordFile.getPath());
                        head.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
                        uploadPhoto(recordFile);
                    }
                    popup.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts the file to the photo endpoint. On code "0000" with a data object, the returned
     * fileURL is saved as photoUrl, and initView reloads the avatar from it, which also resends
     * the three profile requests. The success toast shows whenever the code is "0000", even
     * without a data object.
     */
    private void uploadPhoto(File file) {
        if (file == null || file.exists()) {
            String server = "https://api.carpool.example/carpool-server-api/userinfo/modifyphoto";
            HttpClient.post(mContext, server, file, new MyJsonHttpResponseHandler(mContext) {

                @Override
                public void onSuccess(JSONObject responseBody) {
                    super.onSuccess(responseBody);
                    LogUtil.e("pic", responseBody.toString());
                    String code = responseBody.optString("code");
                    if (!"".equals(code)) {
                        if (code.equals("0000")) {
                            JSONObject data = responseBody.optJSONObject("data");
                            if (data != null) {
                                String fileURL = data.optString("fileURL");
                                if (fileURL != null) {
                                    SharedPreferenceUtil.modify("markIdTable", "photoUrl", fileURL,
                                            PersonalActivity.this.mContext);
                                    initView();
                                }
                            }
                            ToastUtil.show(mContext, "上传成功");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, JSONObject errorResponse) {
                    super.onFailure(error, errorResponse);
                }

            });

        }
    }

    private void exitSignIn() {
        String param = new String();
        String url = "https://api.carpool.example/carpool-server-api/user/logoff";
        // Posts an empty body to the log-off endpoint, and success is judged by the msg text
        // rather than by a code field.
        HttpClient.post(mContext, url, param, new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    if (!"".equals(msg)) {
                        // Only this exact success text triggers sign-out. Any other msg leaves the
                        // stored session and the open screens unchanged.
                        if (msg.equals("操作成功")) {
                            // All activities are finished through AppManager before the stored
                            // token and deviceUuid are blanked and the sign-in screen opens. The
                            // finish call afterwards closes this screen as well.
                            AppManager.getAppManager().finishAllActivity();
                            SharedPreferenceUtil.modify("markIdTable", "token", "",
                                    PersonalActivity.this.mContext);
                            SharedPreferenceUtil.modify("markIdTable", "deviceUuid", "",
                                    PersonalActivity.this.mContext);
                            SigninActivity.startActivity(mContext, new Bundle());
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject arg1) {
                super.onFailure(arg0, arg1);
                // A failure only logs a message, so the stored session remains.
                LogUtil.i("exit SignIn", "退出失败！");
            }
        });
    }

    /**
     * Builds the photo-source popup as a full-screen, focusable window over popView, with its
     * three buttons wired to cancel, camera and gallery.
     */
    private void initPop() {
        popView = getLayoutInflater().inflate(R.layout.pop_add_image, null);
        popup = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popup.setFocusable(true);
        // A background drawable is set together with outside-touch so that touches outside the
        // popup's content can close it.
        popup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb5333333);
        popup.setBackgroundDrawable(dw);
        popView.findViewById(R.id.pop_cancel).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }

                });
        popView.findViewById(R.id.take_photo).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This activity is passed in, so any result the camera flow requests comes
                        // back to onActivityResult.
                        ImageUtil.startCamera(PersonalActivity.this);
                    }
                });
        popView.findViewById(R.id.select_photo).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker's result returns under REQUEST_IMAGE, and onActivityResult
                        // then reads the chosen path list.
                        Intent intent0 = new Intent(mContext,
                            MediaChoseActivity.class);
                        intent0.putExtra("chose_mode", 0);
                        startActivityForResult(intent0, REQUEST_IMAGE);
                    }
                });

    }

}

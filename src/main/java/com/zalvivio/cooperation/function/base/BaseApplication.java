/*
 * Sets up the process and holds shared in-memory state. onCreate registers the singleton,
 * configures the image loader, reads whether a local record exists, registers for push messages
 * and starts the instant-messaging SDK with stored credentials. The rest keeps values that other
 * code reads and writes through getInstance(): group and friend lists with lookups, themes, the
 * car icon path, driver and passenger status codes, the advert flag, and a cache of fixed points
 * per user that holds at most five users.
 */
package com.zalvivio.cooperation.function.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.function.chat.group.model.GroupItemResult;
import com.zalvivio.cooperation.function.passenger.match.model.FixedPoint;
import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model.ThemeItem;
import com.zalvivio.cooperation.function.welcome.WelcomeActivity;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {

    /**
     * Status codes for driverStatus, which starts at DRIVER_DEFAULT.
     */
    public static final int DRIVER_DEFAULT = 1, GO_PASSENGER = 2;
    /**
     * Status codes for passengerStatus, which starts at PASSENGER_DEFAULT.
     */
    public static final int PASSENGER_DEFAULT = 1, GO_DRIVER = 2, GO_TOGETHER = 3;

    /**
     * Set in onCreate; getInstance returns null before the application object has been created.
     */
    private static BaseApplication instance;
    /**
     * Static, so the value is not tied to one object; its setter and getter synchronize on the
     * instance.
     */
    private static int driverStatus = 1;
    private static int passengerStatus = 1;
    public static boolean recordExist;
    private String carIconPath;

    private RecordHelper recordHelper;
    public static final boolean DEBUG = false;

    //all group items
    private List<GroupItemResult.GroupItem> groupItems;

    //all friends
    private Map<String, List<FriendItemResult.FriendItem>> allFriendMap;
    /**
     * 个人收藏地址
     */
    private Map<String, Map<Integer, List<FixedPoint>>> fixedPointMap = new LinkedHashMap<>();
    /**
     * True at each process start; MainFragment clears it once an advert dialog has been shown.
     */
    private boolean enableAd = true;


    private static final String TAG = "Init";

    public static BaseApplication getInstance() {
        return BaseApplication.instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so the image downloader below already receives a non-null instance.
        BaseApplication.instance = this;

        // The image cache pairs a usage-frequency memory cache with an unlimited disk cache in
        // ImageUtil's storage directory, naming files by hash code. The loader has to be
        // initialised before any ImageLoader display call, which is why it happens here.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .writeDebugLogs().memoryCache(new UsingFreqLimitedMemoryCache(2 * 1000 * 1000))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(new File(ImageUtil.getStorageDirectory())))
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(BaseApplication.instance))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        ImageLoader.getInstance().init(configuration);

        recordHelper = new RecordHelper(this);

        // Cached in the static recordExist so later checks need not query the helper.
        setRecordExist(recordHelper.isRecordExists());

        initUmengPush();

        // loginInfo returns null when no account or token was stored, so init then receives no
        // login details.
        NIMClient.init(this, loginInfo(), options());

        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 友盟推送初始化
     */
    private void initUmengPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        mPushAgent.setResourcePackageName("com.zalvivio.cooperation");

        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // The token is kept under the key deviceId; a failed registration is ignored.
                SharedPreferencesUtil.putStringValue("deviceId", deviceToken);
                LogUtil.e("deviceToken", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }


    // 如果返回值为 null，则全部使用默认参数。
    private SDKOptions options() {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给 SDK 完成，需要添加以下配置。
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = WelcomeActivity.class; // 点击通知栏跳转到该 Activity
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        options.statusBarNotificationConfig = config;

        // 配置保存图片，文件，log 等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        // The SDK keeps its data under the external storage root, in a folder named after the
        // package with a nim subfolder.
        options.sdkStorageRootPath = sdkPath;

        options.preloadAttach = true;

        // 用户信息提供者
        options.userInfoProvider = new UserInfoProvider() {
            // The provider supplies no user data: every lookup returns null and only the default
            // icon, the launcher icon, is given.
            @Override
            public UserInfo getUserInfo(String account) {
                return null;
            }

            @Override
            public int getDefaultIconResId() {
                return R.mipmap.ic_launcher;
            }

            @Override
            public Bitmap getTeamIcon(String teamId) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(String account) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
                return null;
            }
        };
        return options;
    }

    /**
     * Returns stored credentials only when both account and token are non-empty; either one
     * missing gives null.
     */
    private LoginInfo loginInfo() {
        String account = SharedPreferencesUtil.getStringValue("nimAccount");
        String token = SharedPreferencesUtil.getStringValue("nimToken");

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Scans every group and returns the last item whose id matches, or null when none does;
     * groupItems must have been set before calling.
     */
    public GroupItemResult.GroupItem queryGroupById(String groupId) {
        GroupItemResult.GroupItem queryItem = null;

        for (GroupItemResult.GroupItem item : groupItems) {
            if (groupId.equals(item.getGroupId())) {
                queryItem = item;
            }
        }
        return queryItem;
    }

    public List<GroupItemResult.GroupItem> getGroupItems() {
        return groupItems;
    }

    public void setGroupItems(List<GroupItemResult.GroupItem> groupItems) {
        this.groupItems = groupItems;
    }


    public boolean isEnableAd() {
        return enableAd;
    }

    public void setEnableAd(boolean enableAd) {
        this.enableAd = enableAd;
    }

    public synchronized void setDriverStatus(int state) {
        driverStatus = state;
    }

    public synchronized int getDriverStatus() {
        return driverStatus;
    }

    public int getPassengerStatus() {
        return passengerStatus;
    }

    public void setPassengerStatus(int status) {
        passengerStatus = status;
    }

    public boolean isRecordExist() {
        return recordExist;
    }

    public void setRecordExist(boolean recordExist) {
        BaseApplication.recordExist = recordExist;
    }

    //保存用户主题
    private List<ThemeItem> themes;

    public List<ThemeItem> getThemes() {
        return themes;
    }

    public void setThemes(List<ThemeItem> themes) {
        this.themes = themes;
    }


    public static StringBuilder pushMsg = new StringBuilder();


    public Map<String, List<FriendItemResult.FriendItem>> getAllFriendMap() {
        return allFriendMap;
    }

    public void setAllFriendMap(Map<String, List<FriendItemResult.FriendItem>> mFriendMap) {
        this.allFriendMap = mFriendMap;
    }

    public String getCarIconPath() {
        return carIconPath;
    }

    public void setCarIconPath(String carIconPath) {
        this.carIconPath = carIconPath;
    }

    /**
     * Returns the first friend whose getFriend() equals friendId, walking the lists in the map's
     * value order; null if the map was never set or nothing matches.
     */
    public FriendItemResult.FriendItem queryFriendById(String friendId) {
        FriendItemResult.FriendItem queryItem = null;
        if (allFriendMap != null) {
            for (List<FriendItemResult.FriendItem> items : allFriendMap.values()) {
                for (FriendItemResult.FriendItem item : items) {
                    if (friendId.equals(item.getFriend())) {
                        queryItem = item;
                        return queryItem;
                    }
                }
            }

        }
        return queryItem;
    }

    /**
     * Stores pointList for one user and type, replacing any earlier list of that type while
     * keeping the user's other types. Because the LinkedHashMap keeps insertion order and
     * re-putting a known key keeps its place, with users A to E cached, adding F evicts A even if
     * A was updated last.
     */
    public void addFixedPoint(String userId, int type, List<FixedPoint> pointList) {
        Map<Integer, List<FixedPoint>> typeMap;
        if (isExistIndex(userId)) {
            typeMap = fixedPointMap.get(userId);
        } else {
            typeMap = new HashMap<>();
        }
        typeMap.put(type, pointList);

        fixedPointMap.put(userId, typeMap);
        // keep at most five entries, dropping the oldest one
        if (fixedPointMap.size() > 5) {
            String temp = "";
            Iterator<String> iterator = fixedPointMap.keySet().iterator();
            if (iterator.hasNext()) {
                temp = iterator.next();
            }
            fixedPointMap.remove(temp);
        }
    }

    /**
     * Returns the stored list itself, or a new empty list when the user or type is absent, so a
     * miss never yields null.
     */
    public List<FixedPoint> queryFixedPointByIndex(String userId, int type) {
        List<FixedPoint> items = new ArrayList<>();
        for (String key : fixedPointMap.keySet()) {
            if (userId.equals(key)) {
                if (fixedPointMap.get(key).containsKey(type)) {
                    items = fixedPointMap.get(key).get(type);
                }
            }
        }
        return items;
    }

    public boolean isExistIndex(String userId) {
        if (fixedPointMap.containsKey(userId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * MultiDex.install has to run this early, before onCreate, so classes in secondary dex files
     * can load on devices without native multidex support.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}

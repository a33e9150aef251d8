/*
 * Collects the key names used for local key-value persistence, grouped by the comments into
 * general, account, location, theme, messaging, GPS-guide and step-count entries. Each constant is
 * the literal key string, so changing a value leaves entries saved under the old key unreachable
 * through the new one.
 */
package com.zalvivio.cooperation.constant;

/**
 * 专用于本地持久化存储的键名
 * */
public class PConstant {

    //通用节点
    public static final String TOKEN = "token";
    /**
     * Constant names and key values differ in places, for example UNIQUE_ID stores under
     * deviceUuid while DEVICE_ID below stores under deviceId, so the two never collide.
     */
    public static final String STAR_MEMBER = "isStarMember";
    public static final String UNIQUE_ID = "deviceUuid";

    //账户通用
    public static final String GENDER = "gender";
    /**
     * CAR_STATUS writes to driverAuthStatus, which sits alongside the separate authStatus and
     * passengerAuthStatus keys.
     */
    public static final String CAR_STATUS = "driverAuthStatus";
    public static final String AUTH_STATUS = "authStatus";
    public static final String CARBON_MAN = "carbonMan";
    public static final String PASSENGER_STATUS = "passengerAuthStatus";
    public static final String CITY_CODE = "cityCode";
    public static final String NICK_NAME = "nickName";
    public static final String SURNAME = "surname";
    public static final String GIVEN_NAME = "givenName";

    public static final String PHOTO_URL = "photoUrl";

    //账户公有（没证件信息）
    public static final String USE_MODE = "useMode";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String HOBBYS = "hobbys";
    public static final String SMOKE = "smoke";
    public static final String PREFER_SMOKE = "preferSmoke";
    public static final String PREFER_COMMUNICATION = "preferCommunication";
    public static final String PREFER_GENDER = "preferGender";
    public static final String PREFER_PUBLIC = "preferPublic";
    public static final String COMMUNICATION = "communication";
    public static final String COUPLE_STATUS = "coupleStatus";
    public static final String PASSENGER_TIP = "passengerTip";
    /**
     * There are six numbered driver tip keys, driverTip1 to driverTip6, and only one passenger tip
     * key.
     */
    public static final String DRIVER_TIP1 = "driverTip1";
    public static final String DRIVER_TIP2 = "driverTip2";
    public static final String DRIVER_TIP3 = "driverTip3";
    public static final String DRIVER_TIP4 = "driverTip4";
    public static final String DRIVER_TIP5 = "driverTip5";
    public static final String DRIVER_TIP6 = "driverTip6";
    public static final String US_EMAIL = "usEmail";
    public static final String US_PHONE1 = "usPhone1";
    public static final String US_PHONE2 = "usPhone2";
    public static final String US_WEIBO = "usWeibo";
    public static final String US_WECHAT = "usWechat";

    public static final String DEVICE_ID = "deviceId";

    //工作、住所（经纬度、地址）
    public static final String HOME_LOC = "homeLocation";
    public static final String HOME_LL = "homeLatLon";
    public static final String WORK_LOC = "workLocation";
    public static final String WORK_LL = "workLatLon";

    //主题存储
    public static final String THEME_LOAD = "themeLoad";

    //NIM标识
    public static final String NIM_ACCOUNT = "nimAccount";
    public static final String NIM_TOKEN = "nimToken";

    //gps引导
    public static final String GUIDE_ENABLE = "guideEnable";

    //步数计数
    public static final String HISTORY_STEP = "historyStep";
    public static final String HISTORY_STEP_TIME = "historyStepTime";
    public static final String TODAY_STEP = "todayStep";
    public static final String IDCARD_SECRET = "cardSecret";
}

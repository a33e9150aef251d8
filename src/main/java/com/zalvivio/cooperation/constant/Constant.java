/*
 * Holds the app's shared constants as static finals: role names, identifier strings,
 * trip-direction flags, storage key names, analytics event codes, object-storage settings, a city
 * code, prompt texts and strategy labels. Every value is a compile-time constant, so Java inlines
 * it into the classes that use it, and those classes must be recompiled when a value here changes.
 */
package com.zalvivio.cooperation.constant;

public class Constant {

    //package name
    public static final String PACKAGE_NAME = "com.zalvivio.cooperation";

    public static final String DRIVER = "driver";
    public static final String PASSENGER = "passenger";

    /**
     * These identifiers repeat the PACKAGE_NAME value as literal text instead of building on the
     * constant, so renaming the package means editing each string.
     */
    public static final String SELECT_COUPON = "com.zalvivio.cooperation.select.coupon";

    public static final String FIND_ROUTE = "com.zalvivio.cooperation.route.record";

    //往返标识
    public static final String HOME2COMPANY = "home_to_company";
    public static final String COMPANY2HOME = "company_to_home";

    //主题号、信息号
    public static final String THEME_PRE = "theme_pre_";
    public static final String THEME_INFO = "theme_info_";
    /**
     * 1000 * 60 * 60 is int arithmetic giving 3,600,000, and the trailing 24L widens the product
     * to long: 86,400,000 milliseconds.
     */
    public static final long ONE_DAY = 1000 * 60 * 60 * 24L;//一天

    //注册的key-value名，唯一标识
    public static final String DRIVER_INFO = "com.zalvivio.cooperation.driver.info";
    public static final String PASSENGER_INFO = "com.zalvivio.cooperation.passenger.info";
    public static final String DRIVER_DATE_INFO= "com.zalvivio.cooperation.driver.date.info";
    public static final String PASSENGER_DATE_INFO = "com.zalvivio.cooperation.passenger.date.info";
    //只有本应用（同一签名）能发出应用内广播
    public static final String BROADCAST_PERMISSION = "com.zalvivio.cooperation.permission.BROADCAST";

    public static final int PIC_MAX = 5;

    /******************************友盟统计**************************************************/
    //注册
    public static final String UM_REGISTER = "0000001";
    public static final String UM_IDID = "0000002";
    public static final String UM_CARID = "0000003";
    public static final String UM_CARID_COUNT = "0000004";
    public static final String UM_FIRST_CARRY = "0000005";
    public static final String UM_CARRY_R = "0000006";
    public static final String UM_TAKE_R = "0000007";
    public static final String UM_MATCH_S = "0000008";
    public static final String UM_P_SETTING = "0000009";
        //司机端设置项
    public static final String UM_S_SETTING = "0000010";
        //搭车身份识别
    public static final String UM_A_IDENTIFY = "0000011";
    public static final String UM_P_IDENTIFY = "0000012";
    public static final String UM_M_IDENTIFY = "0000012";
    public static final String UM_R_IDENTIFY = "0000012";
    public static final String UM_D_IDENTIFY = "0000012";
        //车辆认证
    public static final String UM_M_CAR = "0000014";
    public static final String UM_P_CAR = "0000014";
    public static final String UM_R_CAR = "0000014";
    public static final String UM_D_CAR = "0000014";
    public static final String UM_C_CAR = "0000013";
        //情侣卡
    public static final String UM_C_COUPLE = "0000015";
    public static final String UM_A_COUPLE = "0000016";
    public static final String UM_I_COUPLE = "0000017";
        //行程友邻
    public static final String UM_M_FRIEND = "0000018";
    public static final String UM_R_FRIEND = "0000019";
    public static final String UM_N_FRIEND = "0000020";
    public static final String UM_G_FRIEND = "0000021";
    public static final String UM_D_FRIEND = "0000022";
        //其它
    public static final String UM_P_CLICK = "0000023";
    public static final String UM_DIALOG_EXCEPTION = "0000024";
        //招财猫
    public static final String UM_GET_C = "1000001";
    public static final String UM_USE_C = "1000002";

    //STS相关的存储键名
    public static final String STS_KEY         = "accessKeyId";
    public static final String STS_SECRET      = "accessKeySecret";
    public static final String STS_TOKEN       = "stsToken";
    public static final String STS_EXPIRATION  = "stsExpiration";

    /**
     * The endpoint and the bucket name are used as a pair to address object storage.
     */
    public static final String STS_END_POINT   = "https://oss-cn-shenzhen.aliyuncs.com";
    public static final String STS_BUCKET      = "carpool-moment";
    public static final String MOMENT_URL      = "moment_url";

    /**
     * Kept as a string so that the leading zero is preserved.
     */
    public static final String SZ_CITY_CODE    = "0755";
    /**
     * These are the driver-side and passenger-side prompts. They ask whether to continue after the
     * passenger's pickup point has been passed, or after the driver has gone far.
     */
    public static final String DSYSTEM_CANCEL  = "您已经过乘客上车点，是否继续搭载？";
    public static final String PSYSTEM_CANCEL  = "车主已走了很远，是否继续搭乘？";

    /**
     * These are display labels reading "plan 1" to "plan 3".
     */
    public static final String STRATEGY1       = "方案1";
    public static final String STRATEGY2       = "方案2";
    public static final String STRATEGY3       = "方案3";
}

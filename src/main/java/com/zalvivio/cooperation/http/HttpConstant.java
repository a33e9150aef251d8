/*
 * Holds the request addresses the app uses as string constants, each formed by appending a fixed
 * path to one base address. The base and the OSS endpoint are read from system properties once,
 * when the class is initialized, and each derived field is then computed in declaration order.
 * Because the base comes from a method call, none of these fields is a compile-time constant, so
 * callers read them from this class at run time instead of having them copied into their own code.
 * A property therefore only takes effect if it is set before this class is first loaded.
 */
package com.zalvivio.cooperation.http;

/**
 * Worked example: with carpool.server set to S, USER_SIGNIN is S followed by
 * /user/logonorregister, and CREDIT_STATISTIC is S followed by
 * /carpool-promote/carbonCredits/dailyStatistic. With the property unset, the endpoints use the
 * built-in base, but CREDIT_STATISTIC switches to a separate promote host, because it checks the
 * property for null itself instead of using SERVER_ADDRESS. OSS_ENDPOINT reads only carpool.oss,
 * so changing carpool.server leaves it as it is. A base ending in a slash would produce double
 * slashes, since every path already begins with one.
 */
public class HttpConstant {
    /**
     * Changing this moves every endpoint below. The system property carpool.server overrides it.
     */
    private static final String SERVER_ADDRESS = System.getProperty("carpool.server", "https://biz.carpool-backend.example/carpool-server-api");

    // 登陆
    public final static String USER_SIGNIN = SERVER_ADDRESS + "/user/logonorregister";
    // 获取用户信息
    public final static String USER_INFO = SERVER_ADDRESS + "/v2/info/userinfo";
    // 获取变更点列表
    public static final String GET_FIXED = SERVER_ADDRESS + "/v2/point/getfixed";
    // 获取NIM token
    public static final String GET_NIM = SERVER_ADDRESS + "/friend/querytoken";
    // 获取广告
    public static final String GET_ADS = SERVER_ADDRESS + "/info/getadvertisement";
    // 模糊搜索
    public static final String AVAILABLE_CAR = SERVER_ADDRESS + "/v2/info/availablecar";
    // 获取驳回理由列表
    public static final String REJECT_REASON_LIST = SERVER_ADDRESS + "/info/rejectreasonlist";
    // 请求发布上下班行程
    public static final String PASSENGER_PATH = SERVER_ADDRESS + "/passenger/passengerpath";
    // 乘客调用司机
    public static final String CHOSEN_DRIVER = SERVER_ADDRESS + "/passenger/chosendriver";
    // 乘客生效状态响应
    public static final String PASSENGER_STATUS = SERVER_ADDRESS + "/passenger/marchstatus";
    // 乘客上车
    public static final String TAKE_ON_CAR = SERVER_ADDRESS + "/passenger/takeoncar";
    // 乘客拒绝乘车
    public static final String PREJECT_TAKE = SERVER_ADDRESS + "/passengerspecial/rejecttake";
    // 乘客发布point to point 行程
    public static final String PASSENGER_P2P = SERVER_ADDRESS + "/passengerspecial/pppassengerpath";
    // 上传司机位置
    public static final String DRIVER_LOCATION = SERVER_ADDRESS + "/driver/location";
    // 司机确认乘客
    public static final String DRIVER_P2P = SERVER_ADDRESS + "/driverspecial/confirmppmatch";
    // 司机开车
    public static final String DRIVER_PATH = SERVER_ADDRESS + "/driver/driverpath";
    // 司机接客
    public static final String TAKE_OFF_CAR = SERVER_ADDRESS + "/driver/takeoffcar";
    // 司机拒绝乘车
    public static final String DREJECT_TAKE = SERVER_ADDRESS + "/driverspecial/rejecttake";
    // 上传行程结束状态信息
    public static final String RECORD_ITEM = SERVER_ADDRESS + "/record/record";
    // 获取行程列表
    public static final String RECORD_LIST = SERVER_ADDRESS + "/record/recordlist";
    // 查询Notification
    public static final String GET_NOTIFICATION = SERVER_ADDRESS + "/info/getnotification";
    // 添加通讯录
    public static final String CONNECT_INFO = SERVER_ADDRESS + "/info/connectinfo";
    // 修改共同行程信息
    public static final String COMMON_LOCATION = SERVER_ADDRESS + "/userinfo/modifycommonloaction";
    // 获取共同行程
    public static final String GET_COMMON_LOCATION = SERVER_ADDRESS + "/userinfo/getcommonloaction";
    // 申请变的人与司机的关系
    public static final String RELATED_APPLY = SERVER_ADDRESS + "/userrelated/relatedapply";
    // 查看变更人申请记录
    public static final String QUERY_APPLY = SERVER_ADDRESS + "/userrelated/queryapply";
    // 变的人确认变的关系
    public static final String RELATED_CONFIRM = SERVER_ADDRESS + "/userrelated/relatedconform";
    // getCarInfoList
    public static final String CARINFO_LIST = SERVER_ADDRESS + "/info/carinfolist";
    // getPermissionInfo
    public static final String PERMISSION_INFO = SERVER_ADDRESS + "/userinfo/getpermissioninfo";
    // 申请变更人角色权限
    public static final String MODIFY_PREFERENCE = SERVER_ADDRESS + "/userinfo/modifypreference";
    // 上传头像
    public static final String UPLOAD_HEAD = SERVER_ADDRESS + "/userinfo/modifyphoto";
    // 上传群组头像
    public static final String UPLOAD_GROUP_HEAD = SERVER_ADDRESS + "/chatgroup/modifyphoto";
    // 上传身份信息
    public static final String UPLOAD_IDENTIFY = SERVER_ADDRESS + "/userinfo/modifyauthinfo";
    // 获取车辆信息列表
    public static final String CAR_LIST = SERVER_ADDRESS + "/userinfo/getcarlist";
    // getTransCarMember
    public static final String TRANSMIT_CAR_MEMBER = SERVER_ADDRESS + "/userinfo/transmitcarmember";
    // 获取常用的评论
    public static final String USED_COMMENTS = SERVER_ADDRESS + "/comments/getmostusedcomments";
    // 乘客是否生效
    public static final String QUERY_STATUS = SERVER_ADDRESS + "/record/querystatus";
    // 司机确认乘客评论司机
    public static final String COMMENT = SERVER_ADDRESS + "/comments/comment";
    // 司机确认乘客是否与乘客同行
    public static final String RECORD_LIKE = SERVER_ADDRESS + "/record/like";
    // 司机确认上传建议
    public static final String RECORD_SUGGEST = SERVER_ADDRESS + "/record/suggestion";
    // 上传投诉乘客/司机
    public static final String RECORD_COMPLAINT = SERVER_ADDRESS + "/record/complaint";
    // 添加接送信息
    public static final String ADD_CAR_INFO = SERVER_ADDRESS + "/userinfo/addcarinfo";
    // 常去地点
    public static final String ADD_COMMON_PATH = SERVER_ADDRESS + "/userinfo/addcommonpath";
    // 获取常用的个人标签
    public static final String USED_HOBBY = SERVER_ADDRESS + "/userinfo/getmostusedhobby";
    // 更新司机标签
    public static final String MODIFY_HOBBY = SERVER_ADDRESS + "/userinfo/modifyhobby";
    // 选择接送信息
    public static final String CHOOSE_CAR = SERVER_ADDRESS + "/userinfo/choosecar";
    // 设置推荐账号
    public static final String INVITE_ACCOUNT = SERVER_ADDRESS + "/userinfo/setinviteaccount";
    // 注销账户
    public static final String LOGOFF = SERVER_ADDRESS + "/user/logoff";
    // 失效车辆信息
    public static final String DISABLE_CAR = SERVER_ADDRESS + "/userinfo/disablecar";
    // 获取分享网址
    public static final String SHARE_URL = SERVER_ADDRESS + "/user/shareurl";
    // 碳积分统计页 (a page of the promote site; with carpool.server set, the server serves it)
    public static final String CREDIT_STATISTIC = (System.getProperty("carpool.server") == null
            ? "https://activity.example" : SERVER_ADDRESS) + "/carpool-promote/carbonCredits/dailyStatistic";
    // 阿里OSS服务地址 (system property carpool.oss overrides it)
    public static final String OSS_ENDPOINT = System.getProperty("carpool.oss", "https://oss-cn-shenzhen.aliyuncs.com");

}

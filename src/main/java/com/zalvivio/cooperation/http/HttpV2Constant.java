/*
 * Builds the URL of each v2 server endpoint by appending a fixed path to one base address. The
 * base is read from a system property during static initialization, so the property must be set
 * before the class is first used; later changes leave the URLs as they were. Because that read
 * happens at run time, these fields are not compile-time constants, and callers see the values
 * computed at class load.
 */
package com.zalvivio.cooperation.http;

public class HttpV2Constant {
    private static final String DEV_SERVER_ADDRESS = "http://dev.carpool.example:8069/carpool-server-api";
    /**
     * Used when the property is absent; ADD_PATH then becomes this address followed by
     * /v2/point/addpath. Paths are joined with no separator handling, so an override ending in a
     * slash gives a double slash.
     */
    private static final String PROD_SERVER_ADDRESS = "https://api.carpool.example/carpool-server-api";
    /**
     * Every endpoint below is built from this one choice. The system property carpool.server
     * overrides it.
     */
    private static final String SERVER_ADDRESS = System.getProperty("carpool.server", PROD_SERVER_ADDRESS);
    //添加定点路线
    public static final String ADD_PATH = SERVER_ADDRESS + "/v2/point/addpath";
    //删除定点路线
    public static final String DEL_PATH = SERVER_ADDRESS + "/v2/point/delpath";
    //修改定点路线
    public static final String MODIFY_PATH = SERVER_ADDRESS + "/v2/point/modifypath";
    //查询定点路线
    public static final String QUERY_PATH = SERVER_ADDRESS + "/v2/point/querypath";
    //通过id查询定点路线
    public static final String QUERY_PATH_ID = SERVER_ADDRESS + "/v2/point/querypathbyid";

    /**
     * Shares the /v2/point prefix with the route endpoints above and is built the same way from
     * the chosen base.
     */
    public static final String GET_FIXED = SERVER_ADDRESS + "/v2/point/getfixed";

    public static final String GET_FIXED_INFO = SERVER_ADDRESS + "/v2/point/getfixedinfo";
    //查询用户信息
    public static final String USER_INFO = SERVER_ADDRESS + "/v2/info/userinfo";
    //查询附近可用车辆
    public static final String AVAILABLE_CAR = SERVER_ADDRESS + "/v2/info/availablecar";
    //乘客上车
    public static final String TAKE_ON = SERVER_ADDRESS + "/v2/driver/takeoncar";
    //乘客下车
    public static final String TAKE_OFF = SERVER_ADDRESS + "/v2/driver/takeoffcar";
    //司机上报位置
    public static final String LOCATION = SERVER_ADDRESS + "/v2/driver/location";
    //查询乘客路线
    public static final String PASSENGER_PATH = SERVER_ADDRESS + "/v2/passenger/passengerpath";
    //查询司机路线
    public static final String DRIVER_PATH = SERVER_ADDRESS + "/v2/driver/driverpath";
    //查询乘客的匹配进度
    public static final String MATCH_STATUS = SERVER_ADDRESS + "/v2/passenger/marchstatus";

}

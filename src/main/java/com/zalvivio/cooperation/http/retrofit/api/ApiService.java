/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Endpoint groups include driver and
 * passenger carpooling, moments and comments, chat groups and rooms, friends, the tree, water and
 * energy game, the credit shop and coupons, and profile and car setup. Retrofit builds an
 * implementation from the annotations, and each method returns an RxJava 1 Observable, so an
 * RxJava call adapter must be registered on the Retrofit builder. All but three methods POST to a
 * path relative to the base URL and have the reply converted into HttpResult around a payload
 * type. The two streaming downloads and the final test method instead take a URL at call time and
 * hand back the raw Response.
 */
package com.zalvivio.cooperation.http.retrofit.api;

import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model.CircleFriendResult;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CircleResult;
import com.zalvivio.cooperation.function.chat.dynamic.model.CommentResult;
import com.zalvivio.cooperation.function.chat.dynamic.model.MomentResult;
import com.zalvivio.cooperation.function.chat.dynamic.model.STSResult;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.function.chat.group.model.ChatRoomResult;
import com.zalvivio.cooperation.function.chat.group.model.CreateGroupResult;
import com.zalvivio.cooperation.function.chat.group.model.GroupItemResult;
import com.zalvivio.cooperation.function.chat.group.model.GroupMemberResult;
import com.zalvivio.cooperation.function.chat.group.model.NearbyAccountResult;
import com.zalvivio.cooperation.function.chat.group.model.SearchGroupResult;
import com.zalvivio.cooperation.function.chat.msglist.model.RelationResult;
import com.zalvivio.cooperation.function.driver.IconsResult;
import com.zalvivio.cooperation.function.driver.chosecar.CarList;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths;
import com.zalvivio.cooperation.function.driver.datecar.model.MatchStatusResult;
import com.zalvivio.cooperation.function.driver.match.coupon.AvailableCouponResult;
import com.zalvivio.cooperation.function.driver.recordpath.model.RecordSuccessResult;
import com.zalvivio.cooperation.function.forest.model.DrinkTimeListResult;
import com.zalvivio.cooperation.function.forest.model.DrinkTimeResult;
import com.zalvivio.cooperation.function.forest.model.FootsRankResult;
import com.zalvivio.cooperation.function.forest.model.ForestQueryResult;
import com.zalvivio.cooperation.function.forest.model.FriendTreeResult;
import com.zalvivio.cooperation.function.forest.model.TreeListResult;
import com.zalvivio.cooperation.function.forest.model.TreeResourceResult;
import com.zalvivio.cooperation.function.forest.model.WaterTreeResult;
import com.zalvivio.cooperation.function.login.UserInfo;
import com.zalvivio.cooperation.function.passenger.datecar.model.DateSearchDriverResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.DriverDetailResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPathResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerStatusResult;
import com.zalvivio.cooperation.function.passenger.model.OperateAreaResult;
import com.zalvivio.cooperation.function.share.ShareInfo;
import com.zalvivio.cooperation.function.sidemenu.coupon.CouponListResult;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.BannerList;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.GoodList;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.MeCredit;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.VirtualList;
import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model.Individuality;
import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model.ThemeList;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.AddCarResult;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarPrefix;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.model.IdentificationResult;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage.CarbonMileageList;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage.CreditList;
import com.zalvivio.cooperation.function.sidemenu.personality.model.CarMember;
import com.zalvivio.cooperation.function.sidemenu.personality.model.CarbonMileage;
import com.zalvivio.cooperation.function.sidemenu.personality.model.MemberLevel;
import com.zalvivio.cooperation.function.sidemenu.personality.model.NickNameResult;
import com.zalvivio.cooperation.function.sidemenu.setting.feedback.CommonQuestion;
import com.zalvivio.cooperation.function.sidemenu.setting.model.VersionInfo;
import com.zalvivio.cooperation.http.retrofit.entity.HttpResult;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * An instance comes from Retrofit.create, and every call goes through the base URL, converters and
 * call adapter set on that builder. No path starts with a slash, so each is appended to the base
 * URL's own path, which Retrofit requires to end in '/'; adding a leading slash would resolve
 * against the host root and drop that path. Methods with no parameter still send a POST, and
 * Retrofit supplies an empty body for them. A RequestBody argument is sent unchanged, so the
 * caller chooses its content and media type; this interface fixes no field names. The Observables
 * are cold: nothing is sent until subscription, and subscribing twice sends the request twice.
 */
public interface ApiService {
    /**
     * ------------------参数请求接口------------
     **/

    /*************************************************接口请求接口声明************************************************************/
    /********************私人拼车*********************/
    //登录
    @POST("user/logonorregister")
    Observable<HttpResult<UserInfo>> getUserInfo(@Body RequestBody body);
    //获取验证码
    @POST("user/verificationcode")
    Observable<HttpResult<String>> getIdentifyCode(@Body RequestBody body);
    //用户注销
    @POST("user/logoff")
    Observable<HttpResult<String>> logOff();
    //获取所有车辆列表
    @POST("userinfo/getcarlist")
    Observable<HttpResult<CarList>> getCarList();
    //选择车辆
    @POST("userinfo/choosecar")
    Observable<HttpResult<String>> chooseCar(@Body RequestBody body);
    //获取车主的常用路线
    @POST("userinfo/getcommonpaths")
    Observable<HttpResult<Paths>> getCommonPaths();
    //添加路线
    @POST("userinfo/addcommonpath")
    Observable<HttpResult<RecordSuccessResult>> addCommonPaths(@Body RequestBody body);
    //删除路线
    @POST("userinfo/delcommonpath")
    Observable<HttpResult<String>> delCommonPath(@Body RequestBody body);
    //获取车主的模拟车队
    @POST("userinfo/querycarmember")
    Observable<HttpResult<CarMember>> queryCarMember();
    //获取会员碳排放
    @POST("userinfo/getcarbonmileage")
    Observable<HttpResult<CarbonMileage>> getCarbonMileage();
    //车主的匹配状态
    @POST("appointmentdriver/marchstatus")
    Observable<HttpResult<MatchStatusResult>> matchStatus();
    //车主取消拼车
    @POST("appointmentdriver/cancelpath")
    Observable<HttpResult<String>> cancelPath();
    //车主添加拼车
    @POST("appointmentdriver/driverpath")
    Observable<HttpResult<String>> dateDriverPath(@Body RequestBody body);
    //车主出发
    @POST("appointmentdriver/go")
    Observable<HttpResult<String>> dateGo();
    //车主更新会员等级
    @POST("userinfo/getlevle")
    Observable<HttpResult<MemberLevel>> getLevel();
    //获取运营城市地区
    @POST("info/operatearea")
    Observable<HttpResult<OperateAreaResult>> getOperateArea();
    //乘客储存拼车出发路线
    @POST("appointmentpath/add")
    Observable<HttpResult<PassengerPathResult>> addPassengerPath(@Body RequestBody body);
    //乘客删除拼车路线
    @POST("appointmentpath/delete")
    Observable<HttpResult<PassengerPathResult>> delPassengerPath(@Body RequestBody body);
    //乘客修改拼车路线
    @POST("appointmentpath/modify")
    Observable<HttpResult<PassengerPathResult>> modifyPassengerPath(@Body RequestBody body);
    //乘客获取拼车路线
    @POST("appointmentpath/list")
    Observable<HttpResult<PassengerPathResult>> getPassengerPaths();
    //乘客匹配搜索司机
    @POST("appointmentpassenger/passengerpath")
    Observable<HttpResult<DateSearchDriverResult>> getCommonDrivers(@Body RequestBody body);
    //乘客获取司机拼车路线详情
    @POST("appointmentpassenger/pathinfo")
    Observable<HttpResult<DriverDetailResult>> driverDetailPath(@Body RequestBody body);
    //乘客与司机确认
    @POST("appointmentpassenger/passengerchoose")
    Observable<HttpResult<String>> dateChooseDriver(@Body RequestBody body);
    //乘客匹配状态
    @POST("passenger/marchstatus")
    Observable<HttpResult<PassengerStatusResult>> pMatchStatus();
    //获取乘客的碳排放列表
    @POST("record/carbonmileagelist")
    Observable<HttpResult<CarbonMileageList>> carbonMileageList(@Body RequestBody body);
    //行程确认后给与车主碳币和水
    @POST("account/giveenergyorwater")
    Observable<HttpResult<String>> energyOrWater(@Body RequestBody body);
    /********************朋友圈*********************/
    //发朋友圈
    @POST("moment/add")
    Observable<HttpResult<MomentResult>> addMoment(@Body RequestBody body);
    //朋友圈详细信息
    @POST("moment/view")
    Observable<HttpResult<CircleResult>> friendCircle(@Body RequestBody body);
    //朋友圈列表
    @POST("moment/list")
    Observable<HttpResult<CircleFriendResult>> friendCircleOther(@Body RequestBody body);
    //朋友圈评论
    @POST("moment/comment")
    Observable<HttpResult<CommentResult>> executeComment(@Body RequestBody body);
    //朋友圈点赞
    @POST("moment/like")
    Observable<HttpResult<String>> executeLike(@Body RequestBody body);
    //删除评论
    @POST("moment/delcomment")
    Observable<HttpResult<String>> executeDelComment(@Body RequestBody body);
    //删除朋友圈
    @POST("moment/del")
    Observable<HttpResult<String>> executeDelCircle(@Body RequestBody body);
    /*******************发现页面************************/
    //获取banner
    @POST("info/getbanners")
    Observable<HttpResult<BannerList>> getBanners();
    /*********************状态栏***********************/
    //获取阿里云访问oss的sts临时token
    @POST("user/ststoken")
    Observable<HttpResult<STSResult>> getStsToken();
    /*********************环信接口**********************/
    //查询我的群
    @POST("chatgroup/grouplist")
    Observable<HttpResult<GroupItemResult>> groupList();
    //添加群成员
    @POST("chatgroup/add")
    Observable<HttpResult<String>> addMember(@Body RequestBody body);
    //加入公开群申请
    @POST("chatgroup/apply")
    Observable<HttpResult<String>> applyGroup(@Body RequestBody body);
    //是否同意群申请
    @POST("chatgroup/confirm")
    Observable<HttpResult<String>> confirmMember(@Body RequestBody body);
    //创建群
    @POST("chatgroup/create")
    Observable<HttpResult<CreateGroupResult>> createGroup(@Body RequestBody body);
    //踢人
    @POST("chatgroup/kick")
    Observable<HttpResult<String>> kickMember(@Body RequestBody body);
    //修改群简介/邀请规则/加入规则
    @POST("chatgroup/modify")
    Observable<HttpResult<String>> modifyGroup(@Body RequestBody body);
    //查询公开群接口
    @POST("chatgroup/query")
    Observable<HttpResult<SearchGroupResult>> queryGroup(@Body RequestBody body);
    //查询群成员
    @POST("chatgroup/groupmembers")
    Observable<HttpResult<GroupMemberResult>> queryGroupMembers(@Body RequestBody body);
    //增加群管理员
    @POST("chatgroup/addadmin")
    Observable<HttpResult<String>> addAdmin(@Body RequestBody body);
    //群成员删除群管理员
    @POST("chatgroup/removeadmin")
    Observable<HttpResult<String>> removeAdmin(@Body RequestBody body);
    //群成员退出群
    @POST("chatgroup/quit")
    Observable<HttpResult<String>> quitGroup(@Body RequestBody body);
    //删除群
    @POST("chatgroup/remove")
    Observable<HttpResult<String>> removeGroup(@Body RequestBody body);

    /**************************聊天室***************************/
    @POST("chatroom/querychatroom")
    Observable<HttpResult<ChatRoomResult>> queryChatRoom();
    /*******************************积分商城*************************/
    //获取积分排行榜
    @POST("foot/footsrank")
    Observable<HttpResult<FootsRankResult>> footsRank(@Body RequestBody body);
    //足迹兑换水
    @POST("foot/footstowater")
    Observable<HttpResult<WaterTreeResult>> foots2Water(@Body RequestBody body);
    //浇水树判断是否能够继续浇水
    @POST("water/watertree")
    Observable<HttpResult<WaterTreeResult>> waterTree();
    //树列表查询
    @POST("tree/gettreelist")
    Observable<HttpResult<TreeListResult>> queryTreeList();
    //新种树
    @POST("tree/newtree")
    Observable<HttpResult<String>> plantTree(@Body RequestBody body);
    //获取积分商城商品列表
    @POST("goods/goodslist")
    Observable<HttpResult<GoodList>> getGoodList();
    //我的积分
    @POST("userinfo/getcredits")
    Observable<HttpResult<MeCredit>> getCredits();
    //获取虚拟商品列表
    @POST("goods/getvirtuallist")
    Observable<HttpResult<VirtualList>> getVirtualList();
    //获取交换碳币列表
    @POST("credits/creditslist")
    Observable<HttpResult<CreditList>> creditList(@Body RequestBody body);
    //获取可使用优惠卷列表
    @POST("coupon/availablelist")
    Observable<HttpResult<AvailableCouponResult>> availableCouponList(@Body RequestBody body);
    //获取优惠卷列表及详情
    @POST("coupon/list")
    Observable<HttpResult<CouponListResult>> couponList();
    /*******************************************树*******************************************/
    //添加用户好友
    @POST("friend/addfriend")
    Observable<HttpResult<String>> addFriend(@Body RequestBody body);
    //删除用户好友
    @POST("friend/delfriend")
    Observable<HttpResult<String>> delFriend(@Body RequestBody body);
    //修改昵称
    @POST("userinfo/modifynickname")
    Observable<HttpResult<NickNameResult>> modifyNick(@Body RequestBody body);
    //浇水时间设置
    @POST("water/setdrinktime")
    Observable<HttpResult<DrinkTimeResult>> setDrinkTime(@Body RequestBody body);
    //获取提醒浇水时间列表
    @POST("water/getdrinktimelist")
    Observable<HttpResult<DrinkTimeListResult>> drinkTimeList();
    //删除浇水时间
    @POST("water/deldrinktime")
    Observable<HttpResult<String>> delDrinkTime(@Body RequestBody body);
    //启用开启提醒
    @POST("water/enabledisable")
    Observable<HttpResult<String>> enableDrinkTime(@Body RequestBody body);
    //分享获得能量
    @POST("energy/sharegetenergy")
    Observable<HttpResult<WaterTreeResult>> shareGetEnergy();
    //返回分享好友url及图片url
    @POST("user/shareurl")
    Observable<HttpResult<ShareInfo>> getShareUrl(@Body RequestBody body);
    //获取个性商品信息
    @POST("individuality/individuality")
    Observable<HttpResult<ThemeList>> getThemeList();
    //设置个性商品参数
    @POST("individuality/setindividuality")
    Observable<HttpResult<Individuality>> setIndividulityInfo(@Body RequestBody body);
    /***********************界面选择数据**********************/
    @POST("info/carprefix")
    Observable<HttpResult<CarPrefix>> getCarPrefix();
    /******************关于、反馈********************************/
    @POST("info/commonproblem")
    Observable<HttpResult<CommonQuestion>> getCommonProblem();
    /**
     * Like the other info/ endpoints (operating area, banners, car prefixes, common problems and
     * icons), this takes no argument. Its reply can therefore vary only with the server and with
     * whatever the shared HTTP client attaches to every request. The VersionInfo payload arrives
     * inside HttpResult like the others, so callers unwrap it the same way before deciding
     * anything.
     */
    @POST("info/versioncheck")
    Observable<HttpResult<VersionInfo>> versionCheck();
    /***************************添加车辆****************************/
    @POST("info/geticons")
    Observable<HttpResult<IconsResult>> getIcons();
    @POST("userinfo/addcarinfo")
    Observable<HttpResult<AddCarResult>>addCar(@Body RequestBody body);
    /**
     * Posts a caller-built body to userinfo/modifyauthinfo, the same userinfo/ prefix used by
     * addCar, car choice, paths, credits and the nickname change. Unlike the many endpoints typed
     * HttpResult<String>, its reply is converted into IdentificationResult, so a converter failure
     * on that type surfaces as an error on the Observable rather than as a string.
     */
    @POST("userinfo/modifyauthinfo")
    Observable<HttpResult<IdentificationResult>> modifyAuthInfo(@Body RequestBody body);
    @Streaming
    @GET
    Observable<Response<ResponseBody>> getIconImage(@Url String imageUrl);

    /**************************换肤接口**************************/
    @Streaming
    @GET
    Observable<Response<ResponseBody>> getThemeItem(@Url String itemUrl);
    /**************************用户关系**************************/
    @POST("friend/relation")
    Observable<HttpResult<RelationResult>> queryRelation(@Body RequestBody body);
    /**************************获取好友树**************************/
    @POST("friend/friendlist")
    Observable<HttpResult<FriendItemResult>> queryFriendList();
    /**
     * Not interchangeable with queryFriendList just above. That method calls friend/friendlist and
     * yields FriendItemResult, while this one calls account/getfriendlist and yields
     * FriendTreeResult. Swapping them would make the converter parse one payload shape as the
     * other. Both take no argument, so the list returned depends on what the shared client sends
     * with every request.
     */
    @POST("account/getfriendlist")
    Observable<HttpResult<FriendTreeResult>> friendTree();
    @POST("account/query")
    Observable<HttpResult<ForestQueryResult>>queryForest();
    /**************************抢水滴**************************/
    @POST("account/getresourcelist")
    Observable<HttpResult<TreeResourceResult>>getResourceList(@Body RequestBody body);
    /**************************附近的人**************************/
    @POST("friend/nearbyaccount")
    Observable<HttpResult<NearbyAccountResult>>getNearbyAccount(@Body RequestBody body);
    /**************************TEST**************************/
    @POST
    Observable<Response<String>>getStringData(@Url String imageUrl, @Body RequestBody body);
}

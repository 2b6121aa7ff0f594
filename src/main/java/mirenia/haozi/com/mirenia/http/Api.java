/*
 * Holds the server endpoint URLs as string constants, each built by appending a path to the shared
 * host. There are two route families: paths under mirenia/index.php, split by module such as
 * app/order, app/money and app/user, and paths under api. Every field is a static final String
 * built only from literals, so Java treats each one as a compile-time constant and copies its
 * value into the classes that use it. Changing the host or a path therefore means those classes
 * must be recompiled as well.
 */
package mirenia.haozi.com.mirenia.http;

public class Api {
    /**
     * Ends with a slash, and each path below is appended directly, with no separator added.
     */
    public static final String SHIKA_HOST = "https://www.server.example/";

    /**
     * This route, like renzheng and chaqun, points to scripts under alipay-sdk/aop/test rather
     * than to the index.php routes.
     */
    public static final String QRBIND = SHIKA_HOST + "alipay-sdk/aop/test/pay.php";


    public static final String driver_editdriverinfo = SHIKA_HOST + "mirenia/index.php/app/driver/editdriverinfo";
    /**
     * Uses the home module rather than app, as do GetVersioninfo and Gentqiniutoken.
     */
    public static final String get_code = SHIKA_HOST + "mirenia/index.php/home/Vcode/GetSMScode";



    public static final String renzheng = SHIKA_HOST + "alipay-sdk/aop/test/renzheng.php";
    public static final String chaqun = SHIKA_HOST + "alipay-sdk/aop/test/chaqun.php";

    public static final String GetVersioninfo = SHIKA_HOST + "mirenia/index.php/Home/Advert/GetVersioninfo";

    /**
     * The company, trainee, pay, topic and user-photo routes use the api prefix instead of
     * index.php.
     */
    public static final String COMPANY_BIND = SHIKA_HOST + "/api/fd/company/bind";
    public static final String COMPANY_MINE = SHIKA_HOST + "/api/fd/company/mine";

    /**
     * Ends with a slash, as do CMN_TOPIC_CONTENT and USER_UPDATEPHOTO, so any text a caller
     * appends becomes the next path segment.
     */
    public static final String TRAINEE_COURSE = SHIKA_HOST + "/api/fd/trainee/course/";//学员课程
    public static final String order_fare_comment = SHIKA_HOST + "/mirenia/index.php/app/order/fare_comment";
    public static final String fa_piao_apply = SHIKA_HOST + "mirenia/index.php/app/fa_piao/apply";//发票

    public static final String Gentqiniutoken = SHIKA_HOST + "mirenia/index.php/home/Advert/Gentqiniutoken";//七牛token

    /**
     * All routes in this block share the app/money module prefix, and only the final path element
     * differs.
     */
    public static final String money_recharge = SHIKA_HOST + "mirenia/index.php/app/money/recharge";//充值
    /**
     * Also ends with a slash, unlike the other index.php routes.
     */
    public static final String weixinpay_weixinpay = SHIKA_HOST + "mirenia/index.php/api/weixinpay/weixinpay/";
    public static final String money_setpsswd = SHIKA_HOST + "mirenia/index.php/app/money/setpsswd";//设置钱包密码

    public static final String money_getwalletinfo = SHIKA_HOST + "mirenia/index.php/app/money/getwalletinfo";//获取钱包信息
    public static final String money_getwithdrawmoney = SHIKA_HOST + "mirenia/index.php/app/money/getwithdrawmoney";//获取提现的账号和密码
    public static final String money_withdrawmoney = SHIKA_HOST + "mirenia/index.php/app/money/withdrawmoney";//提现
    public static final String money_getwalletlog = SHIKA_HOST + "mirenia/index.php/app/money/getwalletlog";//获取钱包流水
    public static final String money_getinitsta = SHIKA_HOST + "mirenia/index.php/app/money/getinitsta";//首页获取用户钱包信息
    public static final String money_coupondk = SHIKA_HOST + "mirenia/index.php/app/money/coupondk";//核销礼券
    public static final String money_walletpay = SHIKA_HOST + "mirenia/index.php/app/money/walletpay";//钱包支付
    public static final String money_getconpon = SHIKA_HOST + "mirenia/index.php/app/money/getconpon";//分享获得优惠券


    public static final String API_PAY_PAGE = SHIKA_HOST + "/api/pay/page";//充值记录
    public static final String CMN_TOPIC_CONTENT = SHIKA_HOST + "/api/cmn/topic/content/";
    public static final String CMN_TOPIC_PAGE = SHIKA_HOST + "/api/cmn/topic/page";
    public static final String USER_RESETPASSWORD = SHIKA_HOST + "/api/resetPassword";
    public static final String USER_UPDATEPHOTO = SHIKA_HOST + "/api/sys/user/updatePhoto/";

    /**
     * Order routes share the app/order prefix, and driver_catch, driver_push, bytheway_search,
     * fare_arrive, fare_up and order_cancle below use it too.
     */
    public static final String order_add = SHIKA_HOST + "mirenia/index.php/app/order/add";//提交订单
    public static final String order_page = SHIKA_HOST + "mirenia/index.php/app/order/page";//查询订单列表
    public static final String order_detail = SHIKA_HOST + "mirenia/index.php/app/order/detail";//查询订单详细信息
    public static final String order_cal_price = SHIKA_HOST + "mirenia/index.php/app/order/cal_price";//预约单费用查询
    public static final String driver_search = SHIKA_HOST + "mirenia/index.php/app/order/driver_search";//抢单与订单查询
    public static final String driver_start = SHIKA_HOST + "mirenia/index.php/app/order/driver_start";

    /**
     * Car routes live under app/car.
     */
    public static final String car_param = SHIKA_HOST + "mirenia/index.php/app/car/param";//汽车信息
    public static final String car_editcarinfo = SHIKA_HOST + "mirenia/index.php/app/car/editcarinfo";//编辑驾车司机信息

    public static final String driver_catch = SHIKA_HOST + "mirenia/index.php/app/order/driver_catch";//抢单与订单查询
    /**
     * getusrinfo, editusrinfo, login, reg and user_newpasswd all sit under the app/user module.
     */
    public static final String getusrinfo = SHIKA_HOST + "mirenia/index.php/app/user/getusrinfo";//用户infor
    public static final String editusrinfo = SHIKA_HOST + "mirenia/index.php/app/user/editusrinfo";//用户info上次

    public static final String order_cancle_tip = SHIKA_HOST + "mirenia/index.php/app/order/cancle_tip";//获取违约扣除金额


    public static final String driver_push = SHIKA_HOST + "mirenia/index.php/app/order/driver_push";//推单

    public static final String bytheway_search = SHIKA_HOST + "mirenia/index.php/app/order/bytheway_search";//代驾位置查询


    public static final String fare_arrive = SHIKA_HOST + "mirenia/index.php/app/order/fare_arrive";//到达目的地
    public static final String fare_up = SHIKA_HOST + "mirenia/index.php/app/order/fare_up";
    public static final String order_cancle = SHIKA_HOST + "mirenia/index.php/app/order/cancle";


    //用户登录
    public static final String login = SHIKA_HOST + "mirenia/index.php/app/user/login";
    //用户注册
    public static final String reg = SHIKA_HOST + "mirenia/index.php/app/user/reg";
    /**
     * Uses the app/param module, unlike the user routes around it.
     */
    public static final String pingjia = SHIKA_HOST + "mirenia/index.php/app/param/pingjia";//评价定义
    public static final String user_newpasswd = SHIKA_HOST + "mirenia/index.php/app/user/newpasswd";//修改密码
}

/*
 * Holds the app's server endpoints as public static final strings, each built by concatenation
 * from HOST and PORT, then from a module prefix such as module_comm, module_app, module_user,
 * module_gps or module_lbs. Because every part is itself a constant, the compiler folds each URL
 * into one literal and inlines it wherever it is read, so changing HOST or PORT also needs those
 * readers recompiled. Comm_Share_DX is the only entry that is display text rather than a URL.
 */
package com.dormevo.cameraeyizco.common;

public class Constants {
    public static final String HOST = "203.0.113.10";
    public static final String PORT = "8982";

    /**
     * 分享好友
     */
    public static final String Comm_Share_DX = "友盟货的分享";

    public static final String BASE_URL = "http://" + HOST + ":" + PORT + "/cargotaxi/api";

    public static final String module_comm = BASE_URL + "/common";                          //通用接口

    public static final String moduleManual = module_comm + "/manual";                      //帮助说明
    public static final String moduleAbout = module_comm + "/aboutus";                      //关于
    public static final String moduleConnectus = module_comm + "/contactus";                //联系方式
    public static final String moduleProtocal = module_comm + "/agreement";                 //服务条款
    public static final String moduleQuestion = module_comm + "/faq";                       //常见问题
    public static final String moduleUpdateSuggestion = module_comm + "/suggestion/save";   //意见反馈
    public static final String moduleSendRgcode = module_comm + "/smsCode/getCode";         //获得验证码

    public static final String module_app = BASE_URL + "/app"; //APP
    public static final String moduleUpgrade = module_app + "/upgrade";                     //检查版本更新
    public static final String moduleStartImage = module_app + "/startImage";               //获取开机画面

    /**
     * The two payment signing pages do not use BASE_URL: they sit under /cargotaxi/_pay, outside
     * the /api prefix, so they are built from HOST and PORT directly.
     */
    public static final String module_pay_zfb_url = "http://" + HOST + ":" + PORT + "/cargotaxi/_pay/alipay/wssecure/sign.jsp";  //支付宝签名
    public static final String module_pay_wx_url = "http://" + HOST + ":" + PORT + "/cargotaxi/_pay/tenpay/prepayinfo.jsp";   //微信签名

    public static final String module_user = BASE_URL + "/customer";//用户管理
    public static final String moduleLogin = module_user + "/login";//登录
    public static final String moduleRegister = module_user + "/regist";                    //注册
    public static final String moduleFindPassword = module_user + "/findPassword";          //忘记密码

    public static final String module_gps = BASE_URL + "/gps"; //GPS

    /**
     * Despite its name this prefix is the /order path; modulePriceTable, for instance, becomes
     * BASE_URL + /order/priceTable/list.
     */
    public static final String module_lbs = BASE_URL + "/order"; //订单
    public static final String moduleOrderTable = module_lbs + "/list";                     //我的订单
    public static final String modulePriceTable = module_lbs + "/priceTable/list";          //定价管理
    public static final String modulePricePage = module_lbs + "/priceTable/page";          //定价管理
    public static final String moduleOrderDetail = module_lbs + "/detail";                  //订单详情
    public static final String moduleOrderSave = module_lbs + "/save";                      //保存订单
    public static final String moduleOrderWaitInfo = module_lbs + "/waitInfo";              //我的订单>等待响应
    public static final String moduleOrderRemove = module_lbs + "/remove";                  //删除订单
    public static final String moduleOrderUpdateStatus = module_lbs + "/updateStatus";      //修改订单状态
    public static final String moduleOrderCancelByCustomer = module_lbs + "/cancelByCustomer";  //订单取消
    public static final String moduleOrderUpdatePayStatus = module_lbs + "/updatePayStatus";    //支付状态
    public static final String moduleOrderEvaluate = module_lbs + "/comment/add";           //订单评价
    /**
     * Unlike its neighbours this order endpoint hangs off module_gps, giving BASE_URL +
     * /gps/mobileGps/gpsInfo.
     */
    public static final String moduleOrderGPS = module_gps + "/mobileGps/gpsInfo";        //获取订单的GPS
    public static final String moduleOrderCalculateFee = module_lbs + "/calculateFee";      //费用试算
}

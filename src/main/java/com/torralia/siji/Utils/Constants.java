/*
 * Gathers in one place the network endpoints, pick-list values and image-loading presets the app
 * reads. Each endpoint string is built once, when the class initializes, by joining a base chosen
 * from the system property siji.server with a fixed path. Url and Url1 are the two main bases, and
 * some later fields test server directly. Static fields initialize in textual order, so server
 * must stay above every field that reads it. After the endpoints come fixed string arrays of
 * selectable values and seven Universal Image Loader option sets that differ by placeholder
 * drawable, caching and corner rounding.
 */
package com.torralia.siji.Utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torralia.siji.R;

/**
 * Every member is static. The first read of a non-constant field initializes the class, which
 * evaluates every field top to bottom, including all seven DisplayImageOptions builds.
 * PICTURE_FILE and api_ticket are compile-time constants that get inlined into callers, so reading
 * only those does not initialize the class.
 */
public class Constants {
    // 服务器地址设置（System property "siji.server"，如 "http://127.0.0.1:PORT/"），未设置时用下面的原地址
    public static final String server = System.getProperty("siji.server");
    /**
     * When siji.server is unset, getProperty returns null and the fixed default base is used.
     * Otherwise the property value gets "my-wuliu-web/" appended with no separator, so the value
     * must end in a slash. For example, a value S followed by "/" yields S + "/my-wuliu-web/". Url
     * is not final, but every endpoint below copies its value at class initialization, so
     * assigning Url later does not change those already-built strings.
     */
    public static String Url = server == null ? "https://freight.example/my-wuliu-web/" : server + "my-wuliu-web/";

    /**
     * With an override set, Url1 is the bare server value, with no subpath. The commonapi
     * endpoints built from it therefore resolve directly under the server root rather than under
     * my-wuliu-web.
     */
    public static String Url1 =
            server == null ? "https://api.freight.example/" : server;
    /**
     * The token request carries client_id and client_secret as query parameters joined onto the
     * Url1 base. The whole string is fixed at class initialization, so changing Url1 afterwards
     * leaves this URL unchanged.
     */
    public static final String GetAppToken = Url1 + "commonapi/1.0/tspsp/GetAppToken?" +
            "client_id=" + "YOUR_CLIENT_ID" + "&client_secret=" + "YOUR_CLIENT_SECRET";

    // 修改配货设置
    public static final String UrlUpdatePound = Url + "basepound/updatePound";
    //设置拒绝装卸原因
    public static final String UrleditRejectStatus = Url + "baseorder/editRejectStatus";
    // 查询订单
    public static final String UrlOrder = Url + "baseorder/querylist";
    //SDK获取AccessToken接口
    public static final String access_token = Url + "baseorder/getSjTicket";
    // 图片上传
    public static final String Urlupload = Url + "upload";
    // 货源详情
    public static final String UrlshowGoods = Url
            + "basegoods/showgoods";
    // 加油站详情
    public static final String showaccount = Url
            + "basegas/showaccount";
    // 货源列表
    public static final String UrlqueryList = Url
            + "basegoods/querylist";
    //顺路地址获取
    public static final String UrlRunRoute = Url + "baserunroute/querylist";
    // 新增顺路地址
    public static final String Urlsave = Url + "baserunroute/save";
    // 删除顺路地址
    public static final String Urldelete = Url + "baserunroute/delete";
    //删除订单
    public static final String UrlOrderdelete = Url + "baseorder/delete";
    //订单拒绝
    public static final String UrleditReject = Url + "baseorder/editReject";
    //获取公共电话
    public static final String UrlfindNoSecretPhone = Url + "config/findNoSecretPhone";
    // 司机登陆
    public static final String Urllogin = Url
            + "baseuserlogin/login";
    // 新增司机车辆资质实体表（车辆注册）
    public static final String UrlCreatedriver = Url
            + "basedriver/createbasedriverandcardedvo";
    /**
     * Like the neighbouring endpoints, this is Url plus a relative path with no leading slash.
     * Because the path is concatenated as-is, the result depends on Url already ending in "/".
     */
    public static final String UrlNear = Url
            + "basenear/querylist";
    // 新增司机车辆资质实体表（车辆注册）
    public static final String UrlCeatecar = Url

            + "basedriver/createbasecarandcardvo";
    // 车辆
    public static final String UrlmyCars = Url
            + "basecar/mycars";
    //加油记录
    public static final String Urlshowrecord = Url
            + "basegas/showrecord";
    // 消息
    public static final String UrlInformation = Url
            + "baseinformation/querylist";
    // 配货仓库信息
    public static final String UrlCreatPound = Url
            + "basepound/create";
    // 改变配货方式
    public static final String UrlChangePound = Url
            + "basepound/update";
    //是否有消息通知
    public static final String UrlfindCount = Url
            + "baseinformation/findCount";
    //违章
    public static final String UrlPeccancy = Url
            + "management/unii/baseevaluate/create";
    //查看订单配货信息
    public static final String UrlfindPound = Url
            + "baseorder/orderdetails";
    //获取签到信息
    public static final String UrlSigninList = Url
            + "basesignin/querylist";
    //签到
    public static final String UrlSignin = Url
            + "basesignin/create";

    //抢单
    public static final String Urlcreate = Url

            + "baseorder/create";

    // 查询配货设置
    public static final String Urlfind = Url

            + "basepound/findpound";

    // 司机订单
    public static final String Urlfindbyuserid = Url

            + "basedriver/findbyuserid";
    //抢单
    public static final String createBefore = Url

            + "/baseorder/createBefore";
    //核实车辆
    public static final String checkedExperidCar = Url

            + "/basecar/checkedExperid";
    //加油站信息列表
    public static final String UrlgetStationMsg = Url

            + "/basenear/getStationMsg";
    //获取加油站详情
    public static final String UrlfindById = Url

            + "basenear/findById";
    //通过油费计算订单支付金额接口
    public static final String UrlgetRefuelInfo = Url

            + "/basenear/getRefuelInfo";
    //发起支付单接口
    public static final String UrlgetPayInfo = Url

            + "/basenear/getPayInfo";
    // 查找用户所有照片
    public static final String Urlfindbycarid = Url

            + "basecar/findbycarid";
    // 司机退出
    public static final String Urlloginout = Url

            + "baseuserlogin/loginout";
    // 修改订单
    public static final String Urlupdate = Url

            + "baseorder/update";
    // 取消订单
    public static final String Urlcancel = Url

            + "baseorder/cancel";
    // 绑定车辆
    public static final String Urlupdatecarbyuserid = Url

            + "basedriver/updatecarbyuserid";
    // 更换车头像
    public static final String UrlreplaceheadSculpture = Url

            + "baseuserlogin/replaceheadSculpture";
    // 历史账单
    public static final String UrlfindByOrder = Url

            + "rpTradePaymentRecord/findByOrder";
    // 是否修改密码
    public static final String Urlfindbyuser = Url

            + "baseuserlogin/findbyuser";
    // 修改或者实名认证获取二维码
    public static final String UrlErWeiMa = Url

            + "QR/create";
    // 通过市编码获取市信息
    public static final String UrlfindCityByCode = Url

            + "basecity/findcitybycode";
    // 评价
    public static final String UrlEvaluteCreate = Url

            + "baseevaluate/create";

    //司机积分
    public static final String UrlIntegral = Url

            + "integral/querylist";

    //我的总积分
    public static final String UrlIntegralcount = Url

            + "integral/count";
    //进园区
    public static final String UrlempassyCar = Url

            + "baseorder/empassyCar";
    //是否结算
    public static final String UrlbalanceAccounts = Url

            + "baseorder/balanceAccounts";

    //验证码变更
    public static final String Urlcreateurl = Url

            + "baseuserlogin/createurl";

    //验证码变更
    public static final String Urlcreateurlqr = Url

            + "baseuserlogin/createurlqr";

    //积分兑换
    public static final String Urlexchange = Url

            + "baseshare/exchange";
    //问题反馈保存
    public static final String Urlfeedback = Url

            + "baseopinion/save";
    //通用信息查询
    public static final String Urlcommonsense = Url

            + "basecommonsense/querylist";
    //到达路线短信通知
    public static final String UrlrouteNotice = Url

            + "baseuserlogin/routeNotice";
    //零星点到达路线短信通知
    public static final String UrlsendSMS = Url

            + "baseuserlogin/sendSMS";
    //取消订单
    public static final String Urlabolishorder = Url

            + "baseorder/abolishorder";
    //取消订单原因查询
    public static final String Urlabolishorderreason = Url

            + "baseorder/abolishorderreason";

    //实名认证
    public static final String Urlwithhold = Url
            + "basecustaccount/withhold";
    //修改司机信息
    public static final String Urlupdatebyuserid = Url
            + "basedriver/updatebyuserid";
    //产品信息查询
    public static final String Urlrppayproduct = Url
            + "rppayproduct/querylist";
    //查询余额-司机
    public static final String Urlfindaccountbyuserid = Url
            + "basecustaccount/findaccountbyuserid";
    //新增或修改银行卡账号
    public static final String Urlcreatecitic = Url
            + "citic/createcitic";
    //查询银行卡账号
    public static final String Urlmybankcard = Url
            + "citic/findbyuserid";
    //删除银行卡账号
    public static final String Urldeletebyuserid = Url
            + "citic/deletebyuserid";
    //充值插入记录
    public static final String Urlinsert = Url
            + "rpTradePaymentRecord/insert";
    //加油订单生成
    public static final String UrlinsertFilling = Url
            + "rpTradePaymentRecord/insertFilling";
    //订单生成
    public static final String UrlinsertOil = Url
            + "rpTradePaymentRecord/insertOil";
    //充值
    public static final String Urlconsumption = Url
            + "rpTradePaymentRecord/consumption";
    //通过用户id查询账户信息
    public static final String Urlfindaccountuserid = Url
            + "basecustaccount/findaccountuserid";
    //创建个人账户
    public static final String Urlrecharge = Url
            + "basecustaccount/recharge";
    //营业账单充值
    public static final String UrlrechargeFilling = Url
            + "basecustaccount/rechargeFilling";
    //加油卡充值
    public static final String UrlrechargeOil = Url
            + "basecustaccount/rechargeOil";
    //营业账单查询
    public static final String UrlfindByPara = Url
            + "rpTradePaymentRecord/findByPara";
    //提现
    public static final String Urlwithdrawals = Url
            + "basecustaccount/withdrawals";
    //查询可提现金额
    public static final String UrlCheck = Url
            + "basecustaccount/check";
    //修改支付密码
    public static final String Urlupdatepassword = Url
            + "basecustaccount/updatebyuserid";
    //凭证列表
    public static final String UrlVoucherlist = Url
            + "baseVoucher/findlist";
    //查询运费
    public static final String Urlfindyunfei = Url
            + "baseFreeze/findyunfei";
    //获取版本号
    public static final String Urlfindeditionnum = Url
            + "baseedition/findeditionnum";
    //营业账单详情
    public static final String UrlfindByBillId = Url
            + "rpTradePaymentRecord/findByBillId";
    //绑定历史
    public static final String Urlsinglerecord = Url
            + "citic/singlerecord";
    //升级详情
    public static final String UrlintegralLifting = Url
            + "basecustaccount/integralLifting";
    //升级详情
    public static final String Urlcreategj = Url
            + "basecustaccount/creategj";
    //交易记录
    public static final String UrlfindByOrderList = Url
            + "rpTradePaymentRecord/findByOrderList";
    //交易记录
    public static final String UrlfindSJHistoryOrderBills = Url
            + "baseorder/findSJHistoryOrderBills";
    // 修改手机号
    public static final String Urlupdatephone = Url

            + "baseuserlogin/updatephone";
    // 验证旧手机号
    public static final String UrlcheckCode = Url

            + "baseuserlogin/checkCode";
    // 验证身份证
    public static final String Urlcheckpeoplecard = Url

            + "baseuserlogin/checkpeoplecard";
    // 积分规则列表
    public static final String UrlShareList = Url

            + "baseshare/findlist";
    // 积分兑换规则
    public static final String UrlexchangeDetails = Url

            + "baseshare/exchangeDetails";

    //附近
    public static final String Urlquerylists = Url

            + "basenear/querylists";
    //查询恭喜获得信息
    public static final String UrlqueryCar = Url

            + "basenear/queryCar";
    //查询恭喜获得信息
    public static final String Urlownerintegral = Url

            + "baseshare/ownerintegral";
    //查询恭喜获得信息
    public static final String UrlShareCount = Url

            + "baseshare/findcount";
    //附近支付订单称
    public static final String UrlfindList = Url

            + "basecompanymakemoneylist/findList";
    //停用
    public static final String Urlstop = Url

            + "basecar/stop";
    //启用
    public static final String Urlenablement = Url

            + "basecar/enablement";
    //查询百度id
    public static final String UrlquerybaiduId = Url

            + "basenear/querybaiduId";
    //获取支付订单称
    public static final String UrltoPay = Url

            + "/basenear/toPay";
    //获取金融账户信息
    public static final String Urlowerlist = Url

            + "rppayproduct/owerlist";
    //获取实时油价
    public static final String Urlfindnew = Url

            + "baserealtime/findnew";
    //分享二维码
    public static final String createUserId = Url

            + "QR/createUserId";
    //边跑边借
    public static final String Urlchinapayjq = Url

            + "chinapayjq/jq";
    //福利金
    public static final String Urlrqjudge = Url

            + "basegas/rqjudge";
    //福利金账户信息
    public static final String Urlrqaccount = Url

            + "basegas/rqaccount";
    //福利金账户信息
    public static final String Urlgaspayment = Url

            + "basegas/gaspayment";
    //代付
    public static final String Urlchinapaydf = Url

            + "chinapay/df";
    //代付单笔查询
    public static final String UrlchinapaydfSingleQuery = Url

            + "chinapay/dfSingleQuery";
    //编辑电话
    public static final String Urlupdatecarteam = Url

            + "rpTradePaymentRecord/updatecarteam";
    //车队查询图片
    public static final String Urlfindpicture = Url

            + "basepicture/findpicture";


    //订单预支免密代扣-车队
    public static final String Urlchinapaydk = Url

            + "chinapay/dk";
    //免密代扣-车队-测试
    public static final String dkDemo = Url

            + "chinapay/dkDemo";
    //获取授权token
    public static final String UrlAuthToken = Url

            + "oAuthToken/token";
    //免密代扣单笔查询-车队
    public static final String UrlchinapaydkSingleQuery = Url

            + "chinapay/dkSingleQuery";
    //车队跑单收入员工提现
    public static final String carteamrecharge = Url

            + "basecustaccount/carteamrecharge";
    //查看司机所属车队
    public static final String Urlfindteam = Url

            + "basecarteam/findteam";

    // 支付宝网银
    public static final String UrlAliPay = Url
            + "alipay/payment";


    // 微信网银
    public static final String URLWxPay = Url
            + "weixinpay/driver";
    //查询司机账户
    public static final String finddriveraccount = Url

            + "basedriver/finddriveraccount";
    //查看未分类车队司机列表
    public static final String Urlunclassifieddriver = Url

            + "motorcadedriver/unclassifieddriver";

    //查看未认证车队司机列表
    public static final String Urlaffiliateddriver = Url

            + "motorcadedriver/affiliateddriver";
    //查看自有车队司机列表
    public static final String Urlowndriver = Url

            + "motorcadedriver/owndriver";
    //车队登录
    public static final String carteamlogin = Url

            + "motorcadeApp/login";
    //车队账户查询
    public static final String findAccount = Url

            + "motorcadeApp/findAccount";
    //查询银行卡账号
    public static final String findByteamId = Url

            + "Basecarteam/findByteamId";

    //个人中心绑定银行卡
    public static final String goCards = Url

            + "motorcadeApp/goCards";
    //个人中心删除银行卡
    public static final String deleteCard = Url

            + "motorcadeApp/deleteCard";
    //旧密码核实
    public static final String checkPwd = Url

            + "motorcadeApp/checkPwd";
    //新密码核实
    public static final String checkPayPwd = Url

            + "motorcadeApp/checkPayPwd";
    //修改密码
    public static final String updatePwd = Url

            + "motorcadeApp/updatePwd";
    //修改支付密码
    public static final String updateShPayPwd = Url

            + "motorcadeApp/updateShPayPwd";
    //车队申请提现
    public static final String insertWithdrawals = Url
            + "manager/insertWithdrawals";


    //订单预支免密代扣
    public static final String motorcadepaydk = Url

            + "motorcadepay/dk";

    //免密代扣单笔查询
    public static final String dkSingleQuery = Url

            + "motorcadepay/dkSingleQuery";

    //边跑边借
    public static final String motorcadejq = Url

            + "motorcade/jq";
    //车队单笔代付
    public static final String motorcadepaydf = Url

            + "motorcadepay/df";
    //车队司机信息分配
    public static final String distributiondriver = Url

            + "motorcadedriver/distributiondriver";

    //车队司机信息返回认证
    public static final String backtodriver = Url

            + "motorcadedriver/backtodriver";
    //车队司机信息返回自有
    public static final String backowndriver = Url

            + "motorcadedriver/backowndriver";
    //车队司机信息自有分配
    public static final String ownbutiondriver = Url

            + "motorcadedriver/ownbutiondriver";
    //车队司机保证金记录
    public static final String driverrecord = Url

            + "motorcadedriver/driverrecord";
    //车队司机次数明细记录
    public static final String recordmoney = Url

            + "motorcadedriver/recordmoney";
    //车队应收司机数据
    public static final String receivabledriver = Url

            + "motorcadedriver/receivabledriver";
    //车队已收司机数据
    public static final String driverpaid = Url

            + "motorcadedriver/driverpaid";
    //车队批量驱逐司机
    public static final String fuzzydriver = Url

            + "motorcadedriver/fuzzydriver";
    //车队查询流水明细
    public static final String CarTeamfindByPara = Url
            + "motorcadeApp/findByPara";
    //车队银行卡列表查询
    public static final String Getbanklist = Url
            + "bankaccount/banklist";
    //委托预览
    public static final String GetorderEntrustpreview = Url
            + "orderEntrust/preview";
    //查看用户所委托的银行卡
    public static final String FindOrderEntrust = Url
            + "orderEntrust/findOrderEntrust";
    //新增用户的委托银行卡
    public static final String InsertOrderEntrust = Url
            + "orderEntrust/insert";
    //新增用户银行卡
    public static final String Insertbankaccount = Url
            + "bankaccount/insert";
    //删除用户银行卡
    public static final String Deletebankaccount = Url
            + "bankaccount/delete";
    //司机多车辆抢单
    public static final String findCarsById = Url
            + "basecar/findCarsById";
    //验证验证码
    public static final String findCode = Url
            + "baseorder/findCode";
    //装货
    public static final String TspspLoading = Url
            + "basepound/TspspLoading";
    //卸货
    public static final String TspspUnloading = Url
            + "basepound/TspspUnloading";
    // 获取人脸认证二维码流水
    public static final String getFaceQRCode =
            server == null ? "https://letsp.tspsp.com/api/api/face/getFaceQRCode" : server + "api/api/face/getFaceQRCode";

    // 获取是否认证成功
    public static final String getTpFaceVerifyResult =
            server == null ? "https://letsp.tspsp.com/api/api/face/getTpFaceVerifyResult" : server + "api/api/face/getTpFaceVerifyResult";
    //    阿里云身份证认证开始认证
    public static final String aliFace = Url1 + "commonapi/1.0/alibabacloud/faceswich?user_id=zy";
    //    阿里云身份证认证初始化认证
    public static final String alifaceverify = Url1 + "commonapi/1.0/alibabacloud/aliinitfaceverify";
    /*    阿里云身份证是否真人认证成功*/
    public static final String alifaceissuccess = Url1 + "commonapi/1.0/alibabacloud/alidescribefaceverify";
    //    阿里云身份证照片认证
    public static final String aliOpFaceVerifyData = Url1 + "commonapi/1.0/alibabacloud/OpFaceVerifyData";
    //根据用户登陆验证码
    public static final String SendLoginSMS = Url1 + "commonapi/1.0/yunpian/SendSMS";

    /**
     * This plain file name does not depend on siji.server. Being a constant expression, it is
     * inlined wherever it is read.
     */
    public static final String PICTURE_FILE = "zy.jpg";
    /**
     * This field and the three after it each pick either a full default address or server plus the
     * same trailing path. An override server must therefore serve these paths at its root, not
     * under my-wuliu-web. For example, an override value S gives S + "UploadFile/PostFile".
     */
    public static final String Urlupload1 = server == null ? "https://upload.freight.example/UploadFile/PostFile" : server + "UploadFile/PostFile";
    /**
     * This follows the same either-or rule as Urlupload1. Its suffix is appended straight to
     * server, so it inherits the trailing-slash requirement.
     */
    public static final String PrivacyClause = server == null ? "https://freight.example/PrivacyClause.html" : server + "PrivacyClause.html";
    /**
     * This uses the same override rule as PrivacyClause, but with the user-agreement page as the
     * suffix.
     */
    public static final String UserAgreement = server == null ? "https://freight.example/UserAgreement.html" : server + "UserAgreement.html";
    /**
     * This uses the same override rule as the two pages above, with only the page name changed.
     */
    public static final String ptjygz = server == null ? "https://freight.example/ptjygz.html" : server + "ptjygz.html";

    /**
     * Unlike the URLs around it, this field has no siji.server branch. It stays the same whether
     * or not the property is set. As a compile-time constant, it is inlined into its readers.
     */
    public static final String api_ticket
            = "https://idasc.webank.com/api/oauth2/api_ticket";
    //鉴权token
    public static final String zgtoken = server == null ? "https://letsp.tspsp.com/auth/oauth/token" : server + "auth/oauth/token";
    //用于车队体系查询司机信息
    public static final String CarTeamfindUser = server == null ? "https://ad.freight.example:9080/manager_zy/appSysUser/findUser" : server + "manager_zy/appSysUser/findUser";
    //百度驾车路线
    public static final String BaiduDriving = server == null ? "http://api.map.baidu.com/direction/v2/driving?" : server + "direction/v2/driving?";
    //天气城市列表
    public static final String WeatherCity = server == null ? "http://m.weather.com.cn/data5/city.xml" : server + "data5/city.xml";
    //路线地图页面
    public static final String H5Map = server == null ? "http://map.example/H5Map.html" : server + "H5Map.html";
    //银行卡限额说明
    public static final String bankpay = server == null ? "http://pay.example/my-wuliu-web/bankpay.jsp" : server + "my-wuliu-web/bankpay.jsp";

    /**
     * Five cargo-name choices. Callers that store a selection as an index rely on this order, so
     * reordering or inserting entries changes what any stored index means.
     */
    public static final String[] Name = {"煤炭", "精煤",
            "焦炭", "钢材", "其他"};
    /**
     * Index 0 is the unrestricted choice ("不限"), and indices 1 to 3 name specific vehicle types. A
     * selection at index 0 therefore means no filter, not a type.
     */
    public static final String[] Type = {"不限", "半挂",
            "自卸", "平板"};
    /**
     * Two entries: index 0 is yes and index 1 is no. Code that tests a selected index against 0
     * treats the first entry as the affirmative answer.
     */
    public static final String[] isSelf = {"是", "否"};
    /**
     * Index 0 is unrestricted. For indices 1 to 5 the entry reads 10 plus the index in metres. For
     * example, index 3 gives "13米" and index 5 gives "15米", six entries in all.
     */
    public static final String[] Length = {"不限", "11米", "12米",
            "13米", "14米", "15米"};

    /**
     * Holds 31 single-character provincial abbreviations. The order is not alphabetical, so code
     * that maps an index to a character must use this exact sequence.
     */
    public static final String[] CarCity = {"晋", "陕", "蒙", "冀", "津", "豫", "京",
            "沪", "渝", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "吉", "闽",
            "贵", "粤", "青", "藏", "川", "宁", "琼"};

    /**
     * Holds 36 entries: the 26 letters A to Z at indices 0 to 25, then the digits 0 to 9 at
     * indices 26 to 35. For example, index 26 is "0". The trailing comma after "9" is legal in a
     * Java array initializer and adds no element.
     */
    public static final String[] CarNum = {"A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
    };
    /**
     * Uses one drawable for the loading, empty-URI and failure states, so a broken link looks the
     * same as an image still loading. Images are cached in memory and on disk, and EXIF
     * orientation is applied. RGB_565 stores 2 bytes per pixel with no alpha. For example, a
     * 1000×1000 bitmap takes about 2,000,000 bytes instead of 4,000,000 with a 4-byte format, at
     * the cost of transparency. The field is not final, so reassigning it changes the options for
     * every later reader.
     */
    public static DisplayImageOptions optionsImageLoader = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_unll_picture) //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.icon_unll_picture)//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.icon_unll_picture)  //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在sdcard中
            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
            .build();

    /**
     * Same settings as optionsImageLoader, including both caches, EXIF handling and RGB_565
     * decoding. Only the placeholder drawable differs, and it is shown for loading, empty URI and
     * failure alike.
     */
    public static DisplayImageOptions optionsNearImageLoader = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_nearby_null) //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.icon_nearby_null)//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.icon_nearby_null)  //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在sdcard中
            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
            .build();

    /**
     * Same settings as optionsImageLoader again, differing only in the single placeholder
     * drawable. Because RGB_565 drops alpha, transparent regions of loaded images render opaque.
     */
    public static DisplayImageOptions optionsGoodsImageLoader = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.nogoods) //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.nogoods)//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.nogoods)  //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在sdcard中
            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
            .build();

    /**
     * Same settings as optionsImageLoader, with yet another placeholder drawable. This is the
     * fourth set that differs from the first only in that drawable.
     */
    public static DisplayImageOptions optionsGoodsIconImageLoader = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.no) //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.no)//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.no)  //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在sdcard中
            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
            .build();

    /**
     * Both caches are off, so each display fetches and decodes the image again. No bitmapConfig is
     * set, so the library's default decode format applies rather than RGB_565. EXIF orientation is
     * still honoured.
     */
    public static DisplayImageOptions optionsImageLoaderNoCash = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_app) //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.icon_app)//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.icon_app)  //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(false)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(false)//设置下载的图片是否缓存在sdcard中
            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();

    /**
     * The RoundedBitmapDisplayer with radius 10 rounds the corners by 10 pixels at display time;
     * the cached bitmap itself is not altered. Both caches are on, and no bitmapConfig is set, so
     * the library's default decode format applies.
     */
    public static DisplayImageOptions optionsImageLoaderInteres = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_app) //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.icon_app)//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.icon_app)  //设置图片加载/解码过程中错误时候显示的图片
            .displayer(new RoundedBitmapDisplayer(10))//圆角显示图片
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在sdcard中
            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();

    /**
     * Identical to optionsImageLoaderInteres except for the corner radius, which is 5 pixels
     * instead of 10. This set gives a tighter rounding with the same placeholder and cache
     * behaviour.
     */
    public static DisplayImageOptions optionsImageLoaderround = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_app) //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.icon_app)//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.icon_app)  //设置图片加载/解码过程中错误时候显示的图片
            .displayer(new RoundedBitmapDisplayer(5))//圆角显示图片
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在sdcard中
            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();


}

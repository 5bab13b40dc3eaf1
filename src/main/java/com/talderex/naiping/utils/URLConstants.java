/*
 * Holds every server address the app calls, as public static strings built once when the class is
 * first loaded. The private NP_NET_MODE picks one of three environments. The static block copies
 * that environment's three base addresses into NP_URL, NPTZ_URL and NPTZ_WEB_URL, then joins each
 * endpoint path onto one of them. Shop endpoints use NP_URL plus a service segment, app interface
 * endpoints use NPTZ_URL, and its web pages use NPTZ_WEB_URL. isOwnWebUrl reads the same chosen
 * bases to decide whether a page's host belongs to the current environment.
 */
package com.talderex.naiping.utils;

import android.net.Uri;

/**
 * 接口地址的类 方便统一管理
 */

public class URLConstants {

    /**
     * 测试服务器
     */
    private static String NP_TEST_URL = "http://m.devshop.example/";

    /**
     * 预发服务器
     */
    private static String NP_YUFA_URL = "http://pre.finance.example/";

    /**
     * 生产服务器
     */
    private static String NP_FORMAL_URL = "https://shop.finance.example/";

    /**
     * Service segments placed between NP_URL and an endpoint path. They carry no slashes because
     * every NP_*_URL ends with one and every path joined after them starts with one, so NP_URL +
     * PORTAL_SERVICE + "/common/user/cart/list" has exactly one slash at each seam.
     */
    private static String PORTAL_SERVICE = "portal-service";
    private static String PORTAL_WEB = "portal-web";
    private static String ORDER_SERVICE = "order-service";


    /**
     * app接口 测试服务器
     */
    private static String NPTZ_TEST_URL = "http://app.devshop.example/app";
    /**
     * app接口 预发服务器
     */
    private static String NPTZ_YUFA_URL = "http://pre.app.finance.example/app";

    /**
     * app接口 生产服务器
     */

    private static String NPTZ_FORMAL_URL = "https://app.finance.example/app";

    /**
     * Web page roots. Each has the scheme and host of the matching NPTZ_*_URL but drops its final
     * "/app" segment and has no trailing slash. The page paths appended to NPTZ_WEB_URL therefore
     * begin with a slash and lie outside the app interface path.
     */
    private static String NPTZ_WEB_URL_TEST = "http://app.devshop.example";
    private static String NPTZ_WEB_URL_YUFA = "http://pre.app.finance.example";
    private static String NPTZ_WEB_URL_FORMAL = "https://app.finance.example";

    /**
     * 网络切换（1为测试，2为预发布，3为正式）
     */
    private static int NP_NET_MODE = 1;


    /**
     * 首页banner图片数据
     */
    public static String BANNER_URL;

    /**
     * 专题活动列表
     */
    public static String TOPTIC_LIST_URL;

    /**
     * 新品推荐列表
     */
    public static String FLASH_SALE_LIST_URL;

    /**
     * 商品的字典数据
     */
    public static String CATEGORYDICT_LIST_URL;

    /**
     * 登录接口url
     */
    public static String LOGIN_URL;

    /**
     * 上报clientId
     */
    public static String REPORT_URL;

    /**
     * 获取验证码接口url
     */
    public static String VERIFICATION_CODE_URL;

    /**
     * 注册时验证手机号是否已注册接口url
     */
    public static String VERIFYPHONE_URL;
    /**
     * 注册接口url
     */
    public static String REGISTER_URL;

    /**
     * 首页广告轮播图
     */
    public static String HOME_BANNNER_URL;

    /**
     * 首页投资播报
     */
    public static String HOME_AUTOSCROLLVIEW_URL;

    /**
     * 首页其他数据
     */
    public static String HOME_OTHERDATA_URL;

    /**
     * 获取用户可用福利券和福利卡
     */
    public static String SELECT_WELFARE_URL;
    /**
     * 提交投资确定接口
     */
    public static String CONFIRM_INVESTMENT_URL;

    /**
     * 提交投资详细信息接口
     */
    public static String SUMMIT_INVESTMENT_URL;

    /**
     * 投资成功接口
     */
    public static String INVESTMENT_SUCCESS_URL;

    /**
     * 获取可用的我的红包
     */
    public static String MY_HONGBAO_URL;
    /**
     * 激活红包
     */
    public static String GO_ACTIVATE_HONGBAO_URL;
    /**
     * 提现红包
     */
    public static String TO_GET_HONGBAO_URL;
    /**
     * 获取支持的银行列表
     */
    public static String GET_BANKS_URL;

    /**
     * 校验验证码的 url
     */
    public static String VERIFYCODE_URL;

    /**
     * 重置/忘记密码 的 url
     */
    public static String RESETPASSWORD_URL;
    /**
     * 退出登录的url
     */
    public static String LOGOUT_URL;

    /**
     * 获取用户基本数据
     */
    public static String USERINFO_URL;
    /**
     * 购物车列表接口url
     */
    public static String CAR_LIST_URL;
    /**
     * 购物车清空接口url
     */
    public static String CART_CLEAR_URL;
    /**
     * 购物车移除特定商品
     */
    public static String CART_REMOVE_URL;
    /**
     * 商品加入购物车
     */
    public static String CART_ADD_URL;
    /**
     * 购物车调整接口
     */
    public static String CART_ADJUST_URL;

    /**
     * 获取用户积分信息接口url
     */
    public static String USER_INTEGRALS_URL;
    /**
     * 购物车商品数量接口url
     */
    public static String COMMODITIESNUM_URL;
    /**
     * 热搜接口url
     */
    public static String HOT_SEARCH_URL;
    /**
     * 商品一级分类名称列表接口url
     */
    public static String SEARCH_GOOD_URL;
    /**
     * 搜索接口
     */
    public static String COMMODITY_SEARCH_URL;
    /**
     * 专题详情接口
     */
    public static String SPECIALTOPICDETAIL_URL;
    /**
     * 添加地址信息接口
     */
    public static String ADD_ADDRESS_URL;
    /**
     * 获取用户地址列表信息接口
     */
    public static String USER_ADDRESS_LIST_URL;
    /**
     * 调用web接口中sso的跳转处理页面
     */
    public static String SSOJUMPIN_URL;
    /**
     * 返回调用商品详情的url
     */
    public static String PRODUCT_DETAILS_WEBVIEW_URL;
    /**
     * 返回专题页的url
     */
    public static String SPECIAL_WEBVIEW_URL;
    /**
     * 返回收藏页的url
     */
    public static String FAVORITES_WEBVIEW_URL;
    /**
     * 返回确认订单页面的url
     */
    public static String CONFIRMATION_WEBVIEW_URL;
    /**
     * 返回搜索界面的url
     */
    public static String SEARCH_WEBVIEW_URL;
    /**
     * 刷新token的接口
     */
    public static String TOKEN_URL;

    /**
     * 现金标的 url
     */
    public static String WEB_XIANJINBAO_URL;
    /**
     * 积分标的 url
     */
    public static String WEB_JIFENBAO_URL;
    /**
     * 设置交易密码接口url
     */
    public static String SET_TRADE_PASSWORD_URL;
    /**
     * 修改交易密码接口url
     */
    public static String UPDATE_TRADEPASSWORD_URL;
    /**
     * 编辑交易密码接口url
     */
    public static String EDIT_TRADEPASSWORD_URL;
    /**
     * 验证真实姓名是否已存在的 url
     */
    public static String ISEXISTREALITYNAME_URL;
    /**
     * 实名认证接口 url
     */
    public static String REALNAMEBYRB_URL;
    /**
     * 充值时 选金额时 接口
     */
    public static String GETRECHARGEDATE_URL;
    /**
     * 快捷充值 url
     */
    public static String PAYBYRONGBAO_URL;
    /**
     * 快捷充值 确认接口 url
     */
    public static String PAYBYRONGBAOCONFIRM_URL;
    /**
     * 获取取现首页部分数据 的 url
     */
    public static String WITHDRAW_DATA_URL;
    /**
     * 提现接口 url
     */
    public static String WITHDRAW_URL;
    /**
     * 获取短信语音验证码的 url
     */
    public static String SENDVOICECODE_URL;
    /**
     * 投资记录接口
     */
    public static String INVESTMENT_RECORD_URL;
    /**
     * 充值记录接口
     */
    public static String RECHARGE_RECORD_URL;
    /**
     * 取现记录接口
     */
    public static String WITHDRAWALS_RECORD_URL;

    /**
     * 重发短信验证码接口
     */
    public static String RONGBAOSMS_URL;
    /**
     * 现金奖励券
     */
    public static String ADD_RATETICKETS_URL;
    /**
     * 人气奖励券
     */
    public static String SCORERAISETICKETS_URL;
    /**
     * 投资详情接口
     */
    public static String INVESTDETAIL_URL;
    /**
     * 积分兑换礼品webview的URL
     */
    public static String EVENT_GIFT_WEBVIEW_URL;
    /**
     * 商品兑换记录的webview的URL
     */
    public static String EXCHANGE_RECORD_WEBVIEW_URL;
    /**
     * 增值服务协议 用户服务协议
     */
    public static String RECHANGEAGREEMENT_WEBVIEW_URL;
    /**
     * 注册协议页面url
     */
    public static String REGISTERAGREEMENT_WEBVIEW_URL;
    /**
     * 常见问题
     */
    public static String COMMONPROBLEMS_URL;
    /**
     * 新手指引
     */
    public static String NEWUSERGUIDANCE_WEBVIEW_URL;
    /**
     * 还款保障
     */
    public static String REPAYMENTSAFEGUARD_WEBVIEW_URL;
    /**
     * 是否实名认证
     */
    public static String USERREALAUTH_URL;
    /**
     * 法律保护
     */
    public static String FREMBGPAGE_WEBVIEW_URL;
    /**
     * 资金保障
     */
    public static String FUNDGUARANTEE_WEBVIEW_URL;
    /**
     * 现金加息规则
     */
    public static String CASHRAISERULE_URL;
    /**
     * 投资协议/(借款协议--用户申请协议)
     */
    public static String INVESTAGREEMENT_WEBVIEW_URL;
    /**
     * 转化礼品详情
     */
    public static String CONVERTDETAIL_WEBVIEW_URL;
    /**
     * 用户积分数据
     */
    public static String USERSCOREPAGE_URL;
    /**
     * 得到积分标列表
     */
    public static String GETSCOREBID_URL;

    /**
     * 确认订单信息
     */
    public static String CONFIRM_INFO_URL;
    /**
     * 计算订单积分
     */
    public static String CALCULATE_URL;

    /**
     * 提交订单
     */
    public static String SUBMIT_ORDER_URL;

    /**
     * 地址列表
     */
    public static String ADDRESS_LIST_URL;

    /**
     * 编辑地址
     */
    public static String EDIT_ADDRESS_URL;

    /**
     * 商品详情页
     */
    public static String COMMODITYDETAIL_WEBVIEW_URL;

    /**
     * 订单详情页
     */
    public static String ORDERDETAIL_WEBVIEW_URL;
    /**
     * 取消订单
     */
    public static String CANCEL_ORDER_URL;

    /**
     * 删除地址
     */
    public static String REMOVE_ADDRESS_URL;

    /**
     * 收藏列表
     */
    public static String FAVORITE_LIST_URL;

    /**
     * 收藏商品
     */
    public static String ADD_FAVORITE_URL;

    /**
     * 移除商品
     */
    public static String FAVORITE_REMOVE_URL;

    /**
     * 虚拟订单提交
     */
    public static String ORDER_VIRTUAL_SUBMIT_URL;

    /**
     * 虚拟订单详情
     */
    public static String VIRTUAL_ORDER_URL;

    /**
     * 复合订单详情
     */
    public static String MULTIPLEDETAIL_ORDER_URL;

    /**
     * 商品描述
     */
    public static String COMMODITYDESC_WEBVIEW_URL;

    /**
     * banner列表
     */
    public static String BANNERSLIST_URL;

    /**
     * 版本更新
     */
    public static String VERSION_UPDATE_URL;

    /**
     * 物流url
     */
    public static String LOGISTICSDETAIL_WEBVIEW_URL;
    /**
     * 启动推送的消息接口url
     */
    public static String GETNEWSMESSAGE_URL;
    /**
     * 轮询接口的url
     */
    public static String GETNEWSMESSAGELIST_URL;

    /**
     * 关于我们
     */
    public static String ABOUT_US_WEBVIEW_URL;

    /**
     * 获取联系人列表url
     */
    public static String CONTACTBYINVESTID_URL;

    /**
     * 提交联系人列表接口
     */
    public static String CONTACTBYINVESTID_SUCCESS_URL;

    /**
     * 得到18标的相关的url
     */
    public static String BID_18_WEBVIEW_URL;

    /**
     * 投资播报  投资详情
     */
    public static String NEWS_DETAIL_WEBVIEW_URL;
    

    /**
     * 当前环境的基础URL
     */
    private static String NP_URL;
    /**
     * 当前环境的app接口URL
     */
    private static String NPTZ_URL;

    /**
     * 当前环境的web的URL
     */
    private static String NPTZ_WEB_URL;

    /**
     * url是否为本应用的网页（主机为当前环境的基础URL或web的URL的主机）
     */
    public static boolean isOwnWebUrl(String url) {
        // Only the host is compared, so scheme, port, path and query are ignored. A url with no
        // host, such as a relative path, gives null here, and equalsIgnoreCase(null) is false, so
        // it is treated as not belonging to the app.
        String host = Uri.parse(url).getHost();
        // Both bases are stored only as strings, so they are parsed again on every call. NPTZ_URL
        // is not checked on its own, but in each mode it shares its host with NPTZ_WEB_URL, so app
        // interface addresses match too. Hosts of the other two environments never match.
        return Uri.parse(NP_URL).getHost().equalsIgnoreCase(host) || Uri.parse(NPTZ_WEB_URL).getHost().equalsIgnoreCase(host);
    }

    static {
        // Runs once, at class initialization, after the static field initializers above have set
        // the environment constants. The three bases must be chosen before any endpoint below is
        // joined. The endpoints keep the joined strings, so nothing after this block can move them
        // to another environment. For example, with NP_NET_MODE = 2, NP_URL becomes NP_YUFA_URL
        // and LOGIN_URL becomes NPTZ_YUFA_URL followed by "/userLogin/loginUser/".
        switch (NP_NET_MODE) {
            case 1:
                NP_URL = NP_TEST_URL;
                NPTZ_URL = NPTZ_TEST_URL;
                NPTZ_WEB_URL = NPTZ_WEB_URL_TEST;
                break;
            case 2:
                NP_URL = NP_YUFA_URL;
                NPTZ_URL = NPTZ_YUFA_URL;
                NPTZ_WEB_URL = NPTZ_WEB_URL_YUFA;
                break;
            case 3:
                NP_URL = NP_FORMAL_URL;
                NPTZ_URL = NPTZ_FORMAL_URL;
                NPTZ_WEB_URL = NPTZ_WEB_URL_FORMAL;
                break;
            // Any mode other than 1, 2 or 3 leaves the three bases null. Java string concatenation
            // then turns each endpoint into the text "null" followed by its path, and isOwnWebUrl
            // would be parsing null.
            default:
                break;
        }
        // Shop endpoints are NP_URL + service segment + path. NP_URL already ends with a slash, so
        // the segment follows it directly, and each path begins with its own slash after
        // PORTAL_SERVICE, PORTAL_WEB or ORDER_SERVICE.
        BANNER_URL = NP_URL + PORTAL_SERVICE + "/app/data/bannerChanges";
        TOPTIC_LIST_URL = NP_URL + PORTAL_SERVICE + "/common/basis/specialTopicsList";
        FLASH_SALE_LIST_URL = NP_URL + PORTAL_SERVICE + "/common/basis/flashSalesList";
        CATEGORYDICT_LIST_URL = NP_URL + PORTAL_SERVICE + "/app/data/categoryDictChanges";
        // App interface endpoints start from NPTZ_URL, which has no trailing slash, so their paths
        // start with one. Many of these paths also end with a slash, and the joined string keeps
        // it exactly as written.
        LOGIN_URL = NPTZ_URL + "/userLogin/loginUser/";
        REPORT_URL = NP_URL + PORTAL_SERVICE + "/app/foundation/clientId/report";
        VERIFICATION_CODE_URL = NPTZ_URL + "/sms/sendCode/";
        VERIFYPHONE_URL = NPTZ_URL + "/userLogin/isMobileExistFlag/";
        REGISTER_URL = NPTZ_URL + "/userLogin/registerUser/";
        HOME_BANNNER_URL = NP_URL + PORTAL_SERVICE + "/common/basis/naipingBannersList";
        HOME_AUTOSCROLLVIEW_URL = NPTZ_URL + "/platformMsg/getInvestRecordByXJ/10";
        HOME_OTHERDATA_URL = NPTZ_URL + "/platformMsg/getInvestCount";
        SELECT_WELFARE_URL = NPTZ_URL + "/invest/welfareStampsByInvest/";
        CONFIRM_INVESTMENT_URL = NPTZ_URL + "/invest/investOrderMsg/";
        SUMMIT_INVESTMENT_URL = NPTZ_URL + "/invest/invest/";
        INVESTMENT_SUCCESS_URL = NPTZ_URL + "/invest/investSuccess/";
        MY_HONGBAO_URL = NPTZ_URL + "/redpacket/getRedpacketList/";
        GO_ACTIVATE_HONGBAO_URL = NPTZ_URL + "/redpacket/goActivateRedPacketBid/";
        TO_GET_HONGBAO_URL = NPTZ_URL + "/redpacket/updateDrawRedpacket/";
        GET_BANKS_URL = NPTZ_URL + "/pay/getBankLimit";
        VERIFYCODE_URL = NP_URL + PORTAL_SERVICE + "/common/account/verifyCode";
        RESETPASSWORD_URL = NPTZ_URL + "/userLogin/modifyLoginPassword/";
        LOGOUT_URL = NPTZ_URL + "/userLogin/logOutUser/";
        USERINFO_URL = NPTZ_URL + "/userMassage/userBasicMassage/";
        CAR_LIST_URL = NP_URL + PORTAL_SERVICE + "/common/user/cart/list";
        CART_CLEAR_URL = NP_URL + PORTAL_SERVICE + "/common/user/cart/clear";
        CART_REMOVE_URL = NP_URL + PORTAL_SERVICE + "/common/user/cart/remove";
        CART_ADJUST_URL = NP_URL + PORTAL_SERVICE + "/common/user/cart/adjust";
        CART_ADD_URL = NP_URL + PORTAL_SERVICE + "/common/user/cart/add";
        USER_INTEGRALS_URL = NP_URL + PORTAL_SERVICE + "/common/user/integrals";
        COMMODITIESNUM_URL = NP_URL + PORTAL_SERVICE + "/common/user/cart/commoditiesNum";
        HOT_SEARCH_URL = NP_URL + PORTAL_SERVICE + "/common/search/hotKeywords/list";
        SEARCH_GOOD_URL = NP_URL + PORTAL_SERVICE + "/common/basis/firstCategoryNamesList";
        COMMODITY_SEARCH_URL = NP_URL + PORTAL_SERVICE + "/common/search/commodities/retrieve";
        SPECIALTOPICDETAIL_URL = NP_URL + PORTAL_SERVICE + "/common/basis/specialTopicDetail";
        ADD_ADDRESS_URL = NP_URL + PORTAL_SERVICE + "/common/user/address/add";
        USER_ADDRESS_LIST_URL = NP_URL + PORTAL_SERVICE + "/common/user/address/list";
        // The SSO jump page and the ".html" pages below are served under PORTAL_WEB on the NP_URL
        // host, which is the first host isOwnWebUrl checks.
        SSOJUMPIN_URL = NP_URL + PORTAL_WEB + "/dynamics/foundation/SSOJumping";
        PRODUCT_DETAILS_WEBVIEW_URL = NP_URL + PORTAL_WEB + "/statics/app/commodityDetail.html";
        SPECIAL_WEBVIEW_URL = NP_URL + PORTAL_WEB + "/statics/view/specialTopic.html";
        FAVORITES_WEBVIEW_URL = NP_URL + PORTAL_WEB + "/statics/view/favorites.html";
        CONFIRMATION_WEBVIEW_URL = NP_URL + PORTAL_WEB + "/statics/view/confirmation.html";
        SEARCH_WEBVIEW_URL = NP_URL + PORTAL_WEB + "/statics/view/search.html";
        TOKEN_URL = NPTZ_URL + "/appOauth2/refreshTokenApp/";
        // Pages on NPTZ_WEB_URL use ".htm" paths, unlike the ".html" pages under PORTAL_WEB. They
        // pass the second host check in isOwnWebUrl.
        WEB_XIANJINBAO_URL = NPTZ_WEB_URL + "/view/bidApp/cashBidPage.htm";
        WEB_JIFENBAO_URL = NPTZ_WEB_URL + "/view/bidApp/scoreBidPage.htm";
        SET_TRADE_PASSWORD_URL = NPTZ_URL + "/userPassword/setTradePassword/";
        UPDATE_TRADEPASSWORD_URL = NPTZ_URL + "/userPassword/updateTradePassword/";
        // Resolves to the same string as SET_TRADE_PASSWORD_URL; the two fields differ only in
        // name.
        EDIT_TRADEPASSWORD_URL = NPTZ_URL + "/userPassword/setTradePassword/";
        ISEXISTREALITYNAME_URL = NPTZ_URL + "/userCheck/isExistRealityName/";
        REALNAMEBYRB_URL = NPTZ_URL + "/realName/realNameByRB/";
        GETRECHARGEDATE_URL = NPTZ_URL + "/pay/getRechargeDate/";
        PAYBYRONGBAO_URL = NPTZ_URL + "/pay/payByRongBaoSignings/";
        PAYBYRONGBAOCONFIRM_URL = NPTZ_URL + "/pay/payByRongBaoConfirm/";
        WITHDRAW_DATA_URL = NPTZ_URL + "/withdraw/getWithdrawHome/";
        WITHDRAW_URL = NPTZ_URL + "/withdraw/withdraw/";
        SENDVOICECODE_URL = NPTZ_URL + "/sms/sendVoiceCode/";
        INVESTMENT_RECORD_URL = NPTZ_URL + "/raise/getInvitePageData/";
        RECHARGE_RECORD_URL = NPTZ_URL + "/raise/getRechangePageData/";
        WITHDRAWALS_RECORD_URL = NPTZ_URL + "/userMassage/userWithdrawPage/";
        RONGBAOSMS_URL = NPTZ_URL + "/pay/RongBaoSms/";
        ADD_RATETICKETS_URL = NPTZ_URL + "/raise/getCashRaiseTickets/";
        SCORERAISETICKETS_URL = NPTZ_URL + "/raise/getScoreRaiseTickets/";
        INVESTDETAIL_URL = NPTZ_URL + "/raise/getInvestDetail/";
        EVENT_GIFT_WEBVIEW_URL = NPTZ_WEB_URL + "/view/userMsg/convertPage.htm";
        // Exchange records come from the PORTAL_WEB pages on the NP_URL host, while the
        // neighbouring agreement pages come from NPTZ_WEB_URL. Both hosts pass isOwnWebUrl.
        EXCHANGE_RECORD_WEBVIEW_URL = NP_URL + PORTAL_WEB + "/statics/app/orderList.html";
        RECHANGEAGREEMENT_WEBVIEW_URL = NPTZ_WEB_URL + "/view/agreement/rechangeAgreement.htm";
        REGISTERAGREEMENT_WEBVIEW_URL = NPTZ_WEB_URL + "/view/agreement/registerAgreement.htm";
        COMMONPROBLEMS_URL = NPTZ_WEB_URL + "/view/agreement/commonProblems.htm";
        NEWUSERGUIDANCE_WEBVIEW_URL = NPTZ_WEB_URL + "/view/agreement/newUserGuidance.htm";
        REPAYMENTSAFEGUARD_WEBVIEW_URL = NPTZ_WEB_URL + "/view/agreement/repaymentSafeguard.htm";
        USERREALAUTH_URL = NPTZ_URL + "/userMassage/userRealAuth/";
        FREMBGPAGE_WEBVIEW_URL = NPTZ_WEB_URL + "/view/agreement/toFremBgPage.htm";
        FUNDGUARANTEE_WEBVIEW_URL = NPTZ_WEB_URL + "/view/agreement/fundGuarantee.htm";
        CASHRAISERULE_URL = NPTZ_URL + "/raise/cashRaiseRule/";
        INVESTAGREEMENT_WEBVIEW_URL = NPTZ_WEB_URL + "/view/userMsg/investAgreement.htm";
        CONVERTDETAIL_WEBVIEW_URL = NPTZ_WEB_URL + "/view/userMsg/convertDetail.htm";
        USERSCOREPAGE_URL = NPTZ_URL + "/userMassage/userScorePage/";
        GETSCOREBID_URL = NPTZ_URL + "/bid/getScoreBid";
        // Order endpoints use ORDER_SERVICE on the NP_URL host instead of PORTAL_SERVICE.
        CONFIRM_INFO_URL = NP_URL + ORDER_SERVICE + "/order/purchase/confirm";
        CALCULATE_URL = NP_URL + ORDER_SERVICE + "/order/purchase/integrals/calculate";
        SUBMIT_ORDER_URL = NP_URL + ORDER_SERVICE + "/order/purchase/submit";
        // Same string as USER_ADDRESS_LIST_URL.
        ADDRESS_LIST_URL = NP_URL + PORTAL_SERVICE + "/common/user/address/list";
        EDIT_ADDRESS_URL = NP_URL + PORTAL_SERVICE + "/common/user/address/edit";
        // Same string as PRODUCT_DETAILS_WEBVIEW_URL.
        COMMODITYDETAIL_WEBVIEW_URL = NP_URL + PORTAL_WEB + "/statics/app/commodityDetail.html";
        ORDERDETAIL_WEBVIEW_URL = NP_URL + PORTAL_WEB + "/statics/app/orderDetail.html";
        CANCEL_ORDER_URL = NP_URL + ORDER_SERVICE + "/order/manage/cancel";
        REMOVE_ADDRESS_URL = NP_URL + PORTAL_SERVICE + "/common/user/address/remove";
        FAVORITE_LIST_URL = NP_URL + PORTAL_SERVICE + "/common/user/favorite/list";
        ADD_FAVORITE_URL = NP_URL + PORTAL_SERVICE + "/common/user/favorite/add";
        FAVORITE_REMOVE_URL = NP_URL + PORTAL_SERVICE + "/common/user/favorite/remove";
        ORDER_VIRTUAL_SUBMIT_URL = NP_URL + ORDER_SERVICE + "/order/purchase/virtual/submit";
        // VIRTUAL_ORDER_URL and MULTIPLEDETAIL_ORDER_URL are web pages under PORTAL_WEB, not
        // ORDER_SERVICE calls, even though they sit among the order endpoints.
        VIRTUAL_ORDER_URL = NP_URL + PORTAL_WEB + "/statics/app/virtualDetail.html";
        MULTIPLEDETAIL_ORDER_URL = NP_URL + PORTAL_WEB + "/statics/app/multipleDetail.html";
        COMMODITYDESC_WEBVIEW_URL = NP_URL + PORTAL_WEB + "/statics/app/commodityDesc.html";
        BANNERSLIST_URL = NP_URL + PORTAL_SERVICE + "/common/basis/bannersList";
        VERSION_UPDATE_URL = NP_URL + PORTAL_SERVICE + "/app/foundation/latestVersion";
        LOGISTICSDETAIL_WEBVIEW_URL = NP_URL + PORTAL_WEB + "/statics/app/logisticsDetail.html";
        GETNEWSMESSAGE_URL = NPTZ_URL + "/platformMsg/getNewsMessage/";
        GETNEWSMESSAGELIST_URL = NPTZ_URL + "/platformMsg/getNewsMessageList/";
        // Same string as FREMBGPAGE_WEBVIEW_URL, so both fields open the same page.
        ABOUT_US_WEBVIEW_URL = NPTZ_WEB_URL + "/view/agreement/toFremBgPage.htm";
        CONTACTBYINVESTID_URL = NPTZ_URL + "/invest/contactUrlByInvestId/";
        CONTACTBYINVESTID_SUCCESS_URL = NPTZ_URL + "/invest/contactByInvestId/";
        BID_18_WEBVIEW_URL = NPTZ_WEB_URL + "/view/bidApp/eighteenBidPage.htm";
        // Last assignment in the block. None of the public fields has an initializer, so a new
        // endpoint field stays null unless it is also assigned here.
        NEWS_DETAIL_WEBVIEW_URL = NP_URL + PORTAL_WEB + "/statics/app/news/detail.html";
    }

}

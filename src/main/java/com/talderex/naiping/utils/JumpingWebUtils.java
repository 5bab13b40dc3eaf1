/*
 * Builds addresses for in-app web pages and opens them in WebViewActivity through one shared
 * instance. Most jump methods put query values in a map, turn it into a URL with getStringUrl (or
 * appendParameters for ready-made query text), sometimes wrap the result with reqSSOJumping, and
 * then call jumpToHasTitleWebView. The context given to getIntance is kept in a static field and
 * used for every later startActivity, so getIntance must run before any jump. isShare is set by
 * jumpToProductDetail and read and cleared by the next jumpToHasTitleWebView. The get…Url methods
 * build the same kind of URL but return it instead of starting an activity.
 */
package com.talderex.naiping.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.naiping.App;
import com.talderex.naiping.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 跳转到webview工具类
 */
public class JumpingWebUtils {
    /**
     * One eagerly created instance is shared by every caller.
     */
    private static JumpingWebUtils jumpToWebView = new JumpingWebUtils();
    /**
     * Static and replaced on every getIntance call, so all callers share whichever context was
     * passed last.
     */
    private static Context mContext;
    /**
     * Only jumpToProductDetail sets this to true, and jumpToHasTitleWebView clears it right after
     * reading it, so the share option lasts for just one launch.
     */
    private boolean isShare = false;

    private JumpingWebUtils() {
    }

    /**
     * Each call swaps the shared context and returns the same instance, so the jump that follows
     * starts its activity from the context passed here.
     */
    public static JumpingWebUtils getIntance(Context context) {
        mContext = context;
        return jumpToWebView;
    }

    /**
     * 跳转到带title的webview
     * @param webViewUrl
     */
    public void jumpToHasTitleWebView(String webViewUrl) {
        // The extras "web_url", "show_title" and "share_info" are what WebViewActivity receives;
        // here the title is always shown and the share flag comes from isShare.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("web_url", webViewUrl);
        intent.putExtra("show_title", true);
        intent.putExtra("share_info", isShare);//显示右上角分享
        // Reset before launching so that a later page opened through this method does not inherit
        // the share option set for a product detail.
        isShare = false;
        mContext.startActivity(intent);
    }

    /**
     * 跳转到不带title的webview
     * @param webViewUrl
     */
    private void jumpToNoTitleWebView(String webViewUrl) {
        // Same intent as the titled variant, but show_title is false, no share_info extra is added
        // and isShare is left unchanged.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("web_url", webViewUrl);
        intent.putExtra("show_title", false);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到商品详情
     * @param cid
     */
    public void jumpToProductDetail(String uid, String clientid , int cid) {
        // Set before the URL is built so that jumpToHasTitleWebView, reached at the end of this
        // method, reads true and then clears it.
        isShare = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", "" + cid);
        // An empty or null uid is left out of the query entirely rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(uid)) params.put("uid", "" + uid);  //如果没有uid 则不传 保证url的正确性
        params.put("clientId", clientid);
        // This URL is opened directly, not wrapped by reqSSOJumping as the special, favorites and
        // search pages are.
        String jumpUrl = getStringUrl(URLConstants.PRODUCT_DETAILS_WEBVIEW_URL,params);
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(jumpUrl);
    }

    /**
     * 返回商品详情url
     * @param uid
     * @param clientid
     * @param cid
     * @return
     */
    public String getProductDetailUrl(String uid, String clientid , int cid) {
        // Builds the same parameters as jumpToProductDetail, but does not touch isShare and does
        // not start an activity.
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", "" + cid);
        if (!TextUtils.isEmpty(uid)) params.put("uid", "" + uid);  //如果没有uid 则不传 保证url的正确性
        params.put("clientId", clientid);
        return getStringUrl(URLConstants.PRODUCT_DETAILS_WEBVIEW_URL,params);
    }

    /**
     * 跳转到专场
     */
    public void jumpToSpeciall(int tid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", "" + tid);
        String jumpUrl = getStringUrl(URLConstants.SPECIAL_WEBVIEW_URL,params);
        // The page URL becomes the encoded jumpUrl parameter of the SSO entry address; the log
        // line below prints the unwrapped page URL, not the one opened.
        String webviewUrl = reqSSOJumping(jumpUrl);
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 跳转到我的收藏
     */
    public void jumpToMyCollection(String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        String jumpUrl = getStringUrl(URLConstants.FAVORITES_WEBVIEW_URL,params);
        // The uid is passed in by the caller, while reqSSOJumping separately adds the uid stored
        // in preferences.
        String webviewUrl = reqSSOJumping(jumpUrl);
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 跳转到订单确认页面
     * @param confirmationMap
     *      cid -> 数量
     */
    public void jumpToConfirmation(Map<Integer, Integer> confirmationMap) {
        // A null or empty map returns without opening anything.
        if (confirmationMap != null && !confirmationMap.isEmpty()) {
            StringBuilder paramStrBuilder = new StringBuilder();
            Set<Integer> cids = confirmationMap.keySet();
            for (Integer cid : cids) {
                // Order of the items follows the map's own key iteration order, and each count is
                // unboxed to an int.
                int num = confirmationMap.get(cid);
                // For the map {12→2, 7→1} this builds "items=12-2,items=7-1," (order depending on
                // the map), with a comma after every entry.
                paramStrBuilder.append("items=" + cid + "-" + num + ",");
            }
            // Deleting the last character drops the trailing comma, and appendParameters adds the
            // "?"; the items text is not percent-encoded, unlike values passed through
            // getStringUrl.
            String jumpUrl = appendParameters(URLConstants.CONFIRMATION_WEBVIEW_URL, paramStrBuilder.delete(paramStrBuilder.length() - 1,paramStrBuilder.length()).toString());
            String webviewUrl = reqSSOJumping(jumpUrl);
            LogUtil.d("数据", jumpUrl);
            jumpToHasTitleWebView(webviewUrl);
        }
    }

    /**
     * 跳转到搜索列表
     * @param categoryType 当前类别 1 1级类别 2 2级类别 3 3级类别 其他 特殊关键词
     * @param firstCategoryId 分类id
     * @param firstCategoryName 分类名称
     */
    public void jumpToSearch(String categoryType, String firstCategoryId,String firstCategoryName) {
        Map<String, String> params = new HashMap<String, String>();
        // All three values go through getStringUrl, so they are percent-encoded in the resulting
        // query.
        params.put("categoryType",categoryType);
        params.put("firstCategoryId",firstCategoryId);
        params.put("firstCategoryName",firstCategoryName);
        String jumpUrl = getStringUrl(URLConstants.SEARCH_WEBVIEW_URL,params);
        String webviewUrl = reqSSOJumping(jumpUrl);
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 跳转到热门搜索列表
     * @param keywords
     */
    public void jumpToHotSearch( String keywords) {
        Map<String, String> params = new HashMap<String, String>();
        // Uses the same search address as jumpToSearch; the fixed reqType of "1" and a keywords
        // value take the place of the category parameters.
        params.put("reqType","1");
        params.put("keywords",keywords);
        String jumpUrl = getStringUrl(URLConstants.SEARCH_WEBVIEW_URL,params);
        String webviewUrl = reqSSOJumping(jumpUrl);
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 跳转到活动赠送页面
     */
    public void jumpToEventGift(String uid,String openid, String token) {
        Map<String, String> params = new HashMap<String, String>();
        // Credentials come from the caller here rather than from getParams, and the URL is opened
        // without the SSO wrapper.
        params.put("userId",uid);
        params.put("openid",openid);
        params.put("token",token);
        String jumpUrl = getStringUrl(URLConstants.EVENT_GIFT_WEBVIEW_URL,params);
        jumpToHasTitleWebView(jumpUrl);
    }

    /*
     *交易记录
     */
    public void jumpToExchangeRecord() {
        // getParams supplies the stored uid, accessToken and openId as the only query values.
        String webviewUrl = getStringUrl(URLConstants.EXCHANGE_RECORD_WEBVIEW_URL,getParams());
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 跳入充值协议页面
     */
    public void iumpToRechangeAgreement() {
        // Fixed page addresses like this one are logged and opened as they are, with no query
        // added.
        String jumpUrl=URLConstants.RECHANGEAGREEMENT_WEBVIEW_URL;
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(jumpUrl);
    }

    /**
     * 跳入注册协议页面
     */
    public void jumpToRegisterAgreement() {
        String jumpUrl=URLConstants.REGISTERAGREEMENT_WEBVIEW_URL;
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(jumpUrl);

    }

    /**
     * 跳入常见问题页面
     */
    public void jumpToCommonProblems() {
        String jumpUrl=URLConstants.COMMONPROBLEMS_URL;
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(jumpUrl);
    }

    /**
     * 跳入新手指导页面
     */
    public void jumpToNewUserGuidance() {
        String jumpUrl=URLConstants.NEWUSERGUIDANCE_WEBVIEW_URL;
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(jumpUrl);
    }

    /**
     * 跳入还款保障页面
     */
    public void jumpToRepaymentSafeguard(int tabId) {
        // tabId is appended by plain concatenation, so tabId 2 gives the constant followed by
        // "?tabId=2"; this relies on the constant having no query of its own.
        String jumpUrl=URLConstants.REPAYMENTSAFEGUARD_WEBVIEW_URL+"?tabId="+tabId;
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(jumpUrl);
    }

    /**
     * 返回现金宝投标页面url
     * @param userId
     * @param amount
     * @param period
     * @return
     */
    public String getCashBidPageUrl(String userId, String amount, String period) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId",userId);
        params.put("amount",amount);
        params.put("period",period);
        // Only builds and logs the URL; the caller decides how to open it.
        String jumpUrl = getStringUrl(URLConstants.WEB_XIANJINBAO_URL,params);
        LogUtil.d("数据", jumpUrl);
        return jumpUrl;
    }

    /**
     * 返回积分宝投标页面url
     * @param userId
     * @param amount
     * @param period
     * @return
     */
    public String getScoreBidPageUrl(String userId, String amount, String period) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId",userId);
        params.put("amount",amount);
        params.put("period",period);
        String jumpUrl = getStringUrl(URLConstants.WEB_JIFENBAO_URL,params);
        LogUtil.d("数据", jumpUrl);
        return jumpUrl;
    }

    /**
     * 跳入背包页面
     */
    public void jumpToFremBgPage() {
        String jumpUrl=URLConstants.FREMBGPAGE_WEBVIEW_URL;
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(jumpUrl);
    }

    /**
     * 跳入资金担保页面
     */
    public void jumpToFundGuarantee() {
        String jumpUrl=URLConstants.FUNDGUARANTEE_WEBVIEW_URL;
        LogUtil.d("数据", jumpUrl);
        jumpToHasTitleWebView(jumpUrl);
    }

    /**
     * 返回投资协议页面url
     * @param userId
     * @param openid
     * @param token
     * @param amount
     * @param period
     * @param startTime
     * @return
     */
    public String getInvestAgreementUrl(String userId,String openid, String token,String amount, String period,String startTime) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("openid", openid);
        params.put("token", token);
        params.put("amount", amount);
        params.put("period", period);
        params.put("startTime", startTime);
        // Parameter order in the URL follows HashMap iteration, not the order of the put calls.
        return getStringUrl(URLConstants.INVESTAGREEMENT_WEBVIEW_URL,params);
    }

    /**
     * 跳入兑现详情页
     * @param userId
     * @param orderId
     * @param openid
     * @param token
     */
    public void jumpToConvertDetail(String userId, String orderId ,String openid,String token) {
        Map<String, String> params =new HashMap<String, String>();
        params.put("userId",userId);
        params.put("orderId",orderId);
        params.put("openid", openid);
        params.put("token", token);
        String  jumpUrl = getStringUrl(URLConstants.CONVERTDETAIL_WEBVIEW_URL, params);
        jumpToHasTitleWebView(jumpUrl);
    }

    /**
     * 跳入兑换 商品详情页
     * @param uid
     * @param cid
     * @param clientId
     */
    public void jumpToExchangeDetail(String uid,String cid ,String clientId ) {
        Map<String, String> params = new HashMap<String, String>();
        // cid is a String here, so a null cid becomes the text "null" through the concatenation.
        params.put("cid", "" + cid);
        if (!TextUtils.isEmpty(uid)) params.put("uid", "" + uid);  //如果没有uid 则不传 保证url的正确性
        params.put("clientId",clientId );
        String webviewUrl=getStringUrl(URLConstants.COMMODITYDETAIL_WEBVIEW_URL, params);
        LogUtil.d("数据", webviewUrl);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 订单详情页
     * @param coid
     */
    public void jumpToOrderDetail(String coid) {
        // getParams returns a new map on each call, so adding coid here leaves no trace in other
        // calls.
        Map<String, String> params = getParams();
        params.put("coid", coid);
        String webviewUrl=getStringUrl(URLConstants.ORDERDETAIL_WEBVIEW_URL, params);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 跳转到 地址管理的页面
     * @param url
     */
    public void jumpToVirtualAddress(String url) {
        // The URL is opened unchanged, with no parameters added.
        jumpToHasTitleWebView(url);
    }

    /**
     * 跳转到 虚拟商品订单详情页
     * @param coid
     */
    public void jumpToVirtualOrder(String coid) {
        Map<String, String> params = getParams();
        params.put("coid", coid);
        String webviewUrl = getStringUrl(URLConstants.VIRTUAL_ORDER_URL, params);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 订单跟踪
     * @param items
     */
    public void jumpToMultipleDetail(String items) {
        Map<String, String> params = getParams();
        // items is sent as one value and percent-encoded by getStringUrl, so separators inside it
        // stay within this single parameter.
        params.put("items", items);
        String webviewUrl=getStringUrl(URLConstants.MULTIPLEDETAIL_ORDER_URL, params);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 跳入商品描述
     * @param params
     */
    public void jumpToDesc(String params) {
        // params is appended after "?" without encoding, so the caller must pass query text
        // already formatted as key=value pairs.
        String webviewUrl=appendParameters(URLConstants.COMMODITYDESC_WEBVIEW_URL, params);
        LogUtil.d("数据", webviewUrl);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 物流详情页
     * @param code
     * @param number
     */
    public void jumpToLogisticsDetail(String code, String number) {
        Map<String, String> params = getParams();
        // code and number are added to the stored credentials from getParams.
        params.put("code", code);
        params.put("number", number);
        String webviewUrl=getStringUrl(URLConstants.LOGISTICSDETAIL_WEBVIEW_URL, params);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 跳入关于我们页面
     */
    public void jumpToAboutUs(){
        String webviewUrl=URLConstants.ABOUT_US_WEBVIEW_URL;
        LogUtil.d("数据", webviewUrl);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 跳入合同 查看页面
     */
    public void jumpToContrac(String webviewUrl){
        // The given URL is logged and opened as it is.
        LogUtil.d("数据", webviewUrl);
        jumpToHasTitleWebView(webviewUrl);
    }

    /**
     * 跳转到BID_18页面
     */
    public void jumpToBid18(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        // Only userId is sent; no stored credentials are added.
        params.put("userId",userId);
        String webviewUrl = getStringUrl(URLConstants.BID_18_WEBVIEW_URL, params);
        LogUtil.d("数据", webviewUrl);
        jumpToHasTitleWebView(webviewUrl);
    }


    /**
     * 跳转到 新闻详情
     */
    public void jumpToNewDetail(String  newsId){
        Map<String, String> params = new HashMap<String, String>();
        // newsId is the only query value for the news detail page.
        params.put("newsId", newsId);
        String webviewUrl=getStringUrl(URLConstants.NEWS_DETAIL_WEBVIEW_URL, params);
        LogUtil.d("数据", webviewUrl);
        jumpToHasTitleWebView(webviewUrl);
    }
    /**
     * 获取uid，accessToken，openId的键值对
     * @return
     */
    private Map<String,String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Preference keys and query keys differ: the stored "token" becomes accessToken and
        // "openid" becomes openId.
        params.put("uid",PreferencesSaver.getStringAttr(App.getInstance(), "uid"));
        params.put("accessToken",PreferencesSaver.getStringAttr(App.getInstance(), "token"));
        params.put("openId",PreferencesSaver.getStringAttr(App.getInstance(), "openid"));
        return params;
    }

    /**
     * 拼接sso单点登录地址
     * @param webViewUrl
     * @return
     */
    private String reqSSOJumping(String webViewUrl) {
        String uid=PreferencesSaver.getStringAttr(App.getInstance(), "uid");
        Map<String, String> params = new HashMap<String, String>();
        // The SSO entry address receives the stored credentials plus the target page under
        // jumpUrl.
        params.put("uid",PreferencesSaver.getStringAttr(App.getInstance(), "uid"));
        params.put("openId",PreferencesSaver.getStringAttr(App.getInstance(), "openid"));
        params.put("accessToken",PreferencesSaver.getStringAttr(App.getInstance(), "token"));
        // getStringUrl encodes webViewUrl, so its own '?' and '&' stay inside the jumpUrl value.
        params.put("jumpUrl",webViewUrl);
        // For example, a page URL "x?tid=5&a=1" is sent as jumpUrl=x%3Ftid%3D5%26a%3D1, so the SSO
        // address's own query still splits into the expected four keys.
        return getStringUrl(URLConstants.SSOJUMPIN_URL, params);
    }

    /**
     * 传入一个url地址和一个键值对集合，返回"参数列表的url"（参数以&分隔）
     * @param url
     * @param params
     * @return
     *      url为空时返回null
     */
    private static String getStringUrl(String url, Map<String, String> params) {
        String result = null;
        // A null or empty url yields null, and that null is what callers then pass on as the page
        // URL.
        if (url != null && !url.equalsIgnoreCase("")) {
            StringBuilder paramStrBuilder = new StringBuilder();
            if (params == null || params.isEmpty()) {
            } else {
                Set<Map.Entry<String, String>> set = params.entrySet();
                if (set != null && !set.isEmpty()) {
                    // The "?" is added only when there is at least one entry, and each entry is
                    // followed by "&".
                    paramStrBuilder.append("?");
                    Iterator<Map.Entry<String, String>> itr = set.iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, String> entry = itr.next();
                        if (entry != null) {
                            paramStrBuilder.append(entry.getKey());
                            paramStrBuilder.append("=");
                            // Values are percent-encoded (UTF-8), and a null value is written as
                            // the text "null".
                            paramStrBuilder.append(Uri.encode(entry.getValue()));
                            paramStrBuilder.append("&");
                        }
                    }
                }
            }
            // Deleting the last character removes the trailing "&"; for {cid:"5", uid:"u1"} the
            // result is url?cid=5&uid=u1, with the pair order following HashMap iteration.
            result = url + paramStrBuilder.delete(paramStrBuilder.length() - 1,paramStrBuilder.length()).toString();
        }
        return result;
    }


    /**
     * 传入一个url地址和一个键值对集合，返回"参数列表的url"（参数以$分隔）
     * @param url
     * @param params
     * @return
     *      url为空时返回null
     */
    private static String getStringOtherUrl(String url, Map<String, String> params) {
        // Works like getStringUrl but separates pairs with "$" and writes values without
        // percent-encoding.
        String result = null;
        if (url != null && !url.equalsIgnoreCase("")) {
            StringBuilder paramStrBuilder = new StringBuilder();
            if (params == null || params.isEmpty()) {
            } else {
                Set<Map.Entry<String, String>> set = params.entrySet();
                if (set != null && !set.isEmpty()) {
                    paramStrBuilder.append("?");
                    Iterator<Map.Entry<String, String>> itr = set.iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, String> entry = itr.next();
                        if (entry != null) {
                            paramStrBuilder.append(entry.getKey());
                            paramStrBuilder.append("=");
                            paramStrBuilder.append(entry.getValue());
                            paramStrBuilder.append("$");
                        }
                    }
                }
            }
            result = url + paramStrBuilder.delete(paramStrBuilder.length() - 1,paramStrBuilder.length()).toString();
        }
        return result;
    }



    /**
     * 将参数拼接进URL
     * @param questUrl
     * @param parameters
     * @return
     */
    public static String appendParameters(String questUrl, String... parameters) {
        // An empty or null questUrl gives the empty string here, whereas getStringUrl gives null
        // for the same input.
        String targetUrl = "";
        if (TextUtils.isEmpty(questUrl))
            targetUrl = "";
        else {
            if (parameters == null || parameters.length == 0)
                targetUrl = questUrl;
            else {
                StringBuilder builder = new StringBuilder(questUrl);
                if (parameters != null && parameters.length > 0) {
                    // The pieces are joined with no separator between them, so ("u", "a=1",
                    // "&b=2") gives "u?a=1&b=2"; callers supply their own separators.
                    builder.append("?");
                    for (int i = 0; i < parameters.length; i++) {
                        builder.append(parameters[i]);
                    }
                }
                targetUrl = builder.toString();
            }
        }
        return targetUrl;
    }

    /**
     * Opens a fixed literal address in the titled web view, with no parameters and no SSO wrapper.
     */
    public void jumpToChouJiangYe() {

        jumpToHasTitleWebView("http://www.baidu.com");

    }
}

/*
 * Holds shared string constants: third-party ids and keys, a share address, and many key names
 * that other code can reference instead of repeating literals. The nested CodeDescritp turns
 * response code strings into Chinese messages by comparing against its fixed codes. Nearly
 * everything is a static final String with a literal value, which makes it a compile-time constant
 * that Java copies into each class using it. Changing a value therefore needs a rebuild of those
 * classes.
 */
package com.talderex.naiping.utils;

public class StringConstants {
    /**
     * Ids and keys for two third-party SDKs, kept next to each other as plain constants.
     */
    public final static String QQAppId = "YOUR_QQ_APP_ID";
    public final static String QQAppKey = "YOUR_QQ_APP_KEY";

    public final static String WeXinAppId = "YOUR_WEIXIN_APP_ID";
    public final static String WeiXinAppSecret = "YOUR_WEIXIN_APP_SECRET";


    /**
     * At runtime only the value text matters, so two constants given the same value would refer to
     * the same key.
     */
    public final static String SERVICE_MOBILE="serviceMobile";

    public final static String TOKEN="token";

    public final static String UID="uid";

    public final static String NUM="num";

    public final static String CLIENTID="clientId";

    public final static String COMBINEDSPECS="combinedSpecs";

    public final static String REQUESTID="requestId";

    public final static String LASTSYNCTIME="lastSyncTime";

    public final static String AID="aid";

    public final static String SHARE_INFO="share_info";



    /**
     * Keys for navigation targets, gesture-lock settings and login state.
     */
    public final static String GO_TO_FRAGMENT="go_to_fragment";
    public final static String FROM_WHERE="from_where";
    public final static String IS_OPEN_GESTURES_PASSWORD="is_open_gestures_password";
    public final static String VERIFY_LOGIN="verify_login";
    public final static String LOCK_MODE="lock_mode";
    public final static String ERROR_TIME_MILLIS="error_time_millis";
    public final static String ALREADY_LOGIN="already_login";
    public final static String GESTURE_MAP="gesture_map";

    /**
     * Key names and values differ in casing, and the value string is what is actually used.
     */
    public final static String FirstRuntCategoryDictChanges="firstruncategorydictchanges";
    public final static String FirstRunBannerChanger="firstrunbannerchanger";
    public final static String GuideViewActivity="guide_view_activity";

    /**
     * Keys for fields entered on the order confirmation screen.
     */
    public final static String USERINFO="userInfo";
    public final static String CONFIRM_ORDER_FULLALLADDRESS="confirm_order_fullAllAddress";
    public final static String CONFIRM_ORDER_NUM="confirm_order_num";
    public final static String CONFIRM_ORDER_NAME="confirm_order_name";
    public final static String CONFIRM_ORDER_PHONE="confirm_order_phone";
    public static final String ITEM = "item";
    public static final String VERSION_NAME="version_name";
    public static final String SHOW_TITLE="show_title";
    public static final String IS_FIRST_PAGE="is_first_page";
    public static final String IS_LAST_PAGE="is_last_page";
    public static final String INVESTMENT_ID="investment_id";
    public static final String IMAGE_ID="image_id";
    public static final String TID="tid";
    public static final String OTHER_ADDRESS="other_address";
    public static final String RECHARGE_AMOUNT="recharge_amount";
    public static final String WITHDRAWALS_AMOUNT="withdrawals_amount";
    public static final String TITLE_NAME="title_name";
    public static final String USER_NAME="user_name";
    public static final String BANK_CARD_TAIL_NUMBER="bank_card_tail_number";
    public static final String BANK_RESERVATION_PHONE_NUMBER="bank_reservation_phone_number";
    public static final String MY_INTEGRAL="my_integral";
    public static final String EDITEXT_ADRESS="editext_adress";
    public static final String NAME="name";
    public static final String POST_CODE="post_code";
    public static final String PAYLOAD="payload";
    public static final String RESULT="result";
    public static final String PHONE="phone";
    public static final String VERIFICATION_CODE="verification_code";
    public static final String CURRENTINTEGRAL="currentIntegral";

    /**
     * Account and profile keys; PAYPASSWORD's value keeps its own capitalization.
     */
    public static final String PASSWORD = "password";
    public static final String PAYPASSWORD = "PayPassword";
    public static final String NICKNAME = "nickName";
    public static final String OPENID = "openid";
    public static final String  PREVIEWPICURL="previewPicUrl";

    /**
     * Four numbered address-code keys, one per level, plus the full address key.
     */
    public static final String  FIRSTADDRESSCODE="firstAddressCode";
    public static final String  SECONDADDRESSCODE="secondAddressCode";
    public static final String  THIRDADDRESSCODE="thirdAddressCode";
    public static final String  FOURTHADDRESSCODE="fourthAddressCode";
    public static final String  USERADDRESS="useraddress";

    public static final String  REMEMBER_USER_SELECTED="remember_user_selected";
    public static final String ISDEFAULTADDRESS ="isDefaultAddress";
    public static final String  ISVIRTUALGOODS ="isVirtualGoods";
    /**
     * This value is a complete web address used as content, not a lookup key.
     */
    public static final String SHARE_URL =
            "http://a.app.qq.com/o/simple.jsp?pkgname=com.talderex.naiping";
    public static final String CLASS_NAME = "class_name";
    public static final String KEYWORDS_ID = "keywords_id";
    public static final String KEYWORDS ="keywords";
    public final static String BEGININDEX="beginIndex";
    public final static String QUANTITY="quantity";
    public static final String WEB_URL ="web_url" ;
    public static final String HISTORY_SEARCH_KEYWORD ="history_search_keyword" ;
    /**
     * Response codes are kept as strings, so they are matched with equals rather than numerically.
     */
    public static class CodeDescritp{
        public final static String ERROR_SUCCESS="0";
        public final static String ERROR_TOKEN ="-1";
        public final static String ERROR_SYSTEM ="1";
        public final static String ERROR_PARAMETER="401";
        public final static String ERROR_TIMESTAMP="402";
        public final static String ERROR_SIGN="403";
        public static String getErrorDesctip(String code){
            // Calling equals on the constant means a null code simply matches nothing and gets the
            // unknown-error text. Example: "402" gives the timeStamp message, and "200" gives the
            // unknown-error text.
            if(ERROR_SUCCESS.equals(code)){
                return "响应成功";
            }else if(ERROR_TOKEN.equals(code)){
                return "token验证失败";
            }else if(ERROR_SYSTEM.equals(code)){
                return "系统异常";
            }else if(ERROR_PARAMETER.equals(code)){
                return "参数缺失";
            }else if(ERROR_TIMESTAMP.equals(code)){
                return "timeStamp无效";
            }else if(ERROR_SIGN.equals(code)){
                return "sign校验错误";
            }else {
                return "未知错误";
            }
        }
    }
}

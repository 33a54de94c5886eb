/*
 * Gathers the SDK's shared constants in one class of static final fields: two signing key fields,
 * email and result codes, payment-way and login-type codes, namespaced request and broadcast
 * names, storage names, payment error codes and web paths. Nothing here holds state or runs logic
 * except the two full URL fields, which are built from ApiHost.baseUrl. Many codes are digit
 * strings rather than ints, so they must be compared by content.
 */
package com.rallevia.android.sdk.constans;

import com.rallevia.android.sdk.api.ApiHost;

public class QGConstant {
    /**
     * Holds the four-letter text null, not a null reference, so a check against it matches only a
     * string with exactly that content.
     */
    public static final String NULL_VALUE = "null";
    /**
     * Both signing key fields are compile-time constants, so their values are copied into each
     * class that reads them; changing one needs those classes recompiled.
     */
    public static final String URL_SIGN_KEY = "URL_SIGN_KEY_PLACEHOLDER";
    public static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    /**
     * Email purpose codes are register 1, bind 2 and find password 4, declared out of numeric
     * order; 3 is not assigned here.
     */
    public static final int EMAIL_TYPE_BIND = 2;
    public static final int EMAIL_TPYE_REGISTER = 1;
    public static final int EMAIL_TYPE_FIND_PASSWORD = 4;
    public static final int RESULT_SUCCESSFUL = 1;
    public static final int RESULT_FAILED = 0;
    /**
     * These activity result codes differ from Android's Activity.RESULT_OK (-1) and
     * RESULT_CANCELED (0), so a receiver must test for 1000 and 1001 exactly.
     */
    public static final int ACTIVITY_RESULT_OK = 1000;
    public static final int ACTIVITY_RESULT_FAILED = 1001;
    /**
     * Payment-way codes are digit strings, so compare them with equals; == compares references and
     * can fail even when the digits match.
     */
    public static final String PAY_WAY_GOOGLE_PLAY = "2";
    public static final String PAY_WAY_ONESTORE = "7";
    public static final String PAY_WAY_JUST_THIRD_PAY = "4";
    public static final String PAY_WAY_OTHER = "3";
    public static final String PAY_WAY_ONESTORE_AND_THIRD = "8";

    /**
     * Verification names come in pairs, one for the current order and one with an _ON_START suffix
     * for history orders.
     */
    public static final String REQUEST_VERIFY_GOOGLE_PLAY_CURRENT_ORDER = "com.rallevia.android.sdk.VERIFY_GOOGLE_PLAY";
    public static final String REQUEST_VERIFY_GOOGLE_PLAY_HISTORY_ORDER = "com.rallevia.android.sdk.VERIFY_GOOGLE_PLAY_ON_START";
    public static final String REQUEST_VERIFY_ONESTORE_CURRENT_ORDER = "com.rallevia.android.sdk.VERIFY_ONESTORE";
    public static final String REQUEST_VERIFY_ONESTORE_HISTORY_ORDER = "com.rallevia.android.sdk.VERIFY_ONESTORE_ON_START";

    /**
     * The text after the shared prefix does not always match the field name, for example
     * REQUEST_LOGIN_GUEST ends in LOGIN_RAND, so search by field rather than by string.
     */
    public static final String REQUEST_USER_AGREEMENT = "com.rallevia.android.sdk.USER_AGREEMENT";
    public static final String REQUEST_ACCOUNT_REGIST = "com.rallevia.android.sdk.ACCOUNT_REGIST";
    public static final String REQUEST_ACCOUNT_LOGIN = "com.rallevia.android.sdk.ACCOUNT_LOGIN";
    public static final String REQUEST_PHONE_VERIFY_NUMBER = "com.rallevia.android.sdk.PHONE_VERIFY";
    public static final String REQUEST_PHONE_LOGIN = "com.rallevia.android.sdk.PHONE_LOGIN";
    public static final String REQUEST_MODIFY_PASSWORD = "com.rallevia.android.sdk.MODIYF_PASSWORD";
    public static final String REQUEST_AUTO_LOGIN = "com.rallevia.android.sdk.AUTO_LOGIN";
    public static final String REQUEST_AUTO_LOGIN_WITHOUT_VIEW = "com.rallevia.android.sdk.AUTO_LOGIN_WITHOUT_VIEW";
    public static final String REQUEST_CHECK_REG_VISITOR = "com.rallevia.android.sdk.CHECK_REG_VISITOR";
    public static final String REQUEST_AUTO_REGIST = "com.rallevia.android.sdk.AUTO_REGIST";
    public static final String REQUEST_GUEST_PROBLEM = "com.rallevia.android.sdk.GUEST_PROBLEM";
    public static final String REQUEST_GUEST_REGIST = "com.rallevia.android.sdk.GUEST_REGIST";
    public static final String REQUEST_GUEST_REGIST_PHONE = "com.rallevia.android.sdk.GUEST_REGIST_PHONE";
    public static final String REQUEST_GUEST_REGIST_EMAIL = "com.rallevia.android.sdk.GUEST_REGIST_EMAIL";
    public static final String REQUEST_PAY_CARD = "com.rallevia.android.sdk.PAY_CARD";
    public static final String REQUEST_PAY_ORDER = "com.rallevia.android.sdk.PAY_ORDER";
    public static final String REQUEST_REPAY_ORDER = "com.rallevia.android.sdk.REPAY_ORDER";
    public static final String REQUEST_LOGIN = "com.rallevia.android.sdk.LOGIN";
    public static final String REQUEST_EMAIL_VERIFY = "com.rallevia.android.sdk.EMAIL_VERIFY";
    public static final String REQUEST_PHONE_BIND = "com.rallevia.android.sdk.PHONE_BIND";
    public static final String REQUEST_PHONE_UNBIND = "com.rallevia.android.sdk.PHONE_UNBIND";
    public static final String REQUEST_RESET_PASSWORD = "com.rallevia.android.sdk.RESET_PASSWORD";
    public static final String REQUEST_MODIFY_AVATAR = "com.rallevia.android.sdk.MODIFY_AVATAR";
    public static final String REQUEST_FAQ_LIST = "com.rallevia.android.sdk.FAQ_LIST";
    public static final String REQUEST_MY_PROBLEM = "com.rallevia.android.sdk.MY_PROBLEM";
    public static final String REQUEST_BIND_PHONE_FROM_NOTICE = "com.rallevia.android.sdk.PHONE_BIND_FORM_NOTICE";
    public static final String REQUEST_AUTH_PROBLEM = "com.rallevia.android.sdk.AUTH_PROBLEM";
    public static final String REQUEST_GIFT_LIST = "com.rallevia.android.sdk.GIFT_LIST";
    public static final String REQUEST_LOGIN_GUEST = "com.rallevia.android.sdk.LOGIN_RAND";
    public static final String REQUEST_THIRD_LOGIN_BIND = "com.rallevia.android.sdk.THIRD_LOGIN_BIND";
    public static final String REQUEST_THIRD_LOGIN_UNBIND = "com.rallevia.android.sdk.THIRD_LOGIN_UNBIND";
    public static final String REQUEST_ACTIVE_INFO = "com.rallevia.android.sdk.ACTIVE_INFO";
    public static final String REQUEST_VERIFY_ACTIVE_CODE = "com.rallevia.android.sdk.VERIFY_ACTIVE_CODE";
    public static final String REQUEST_FB_LIKE_EVENT = "com.rallevia.android.sdk.FB_LIKE_EVENT";
    public static final String REQUEST_FB_SHARE_EVENT = "com.rallevia.android.sdk.FB_SHARE_EVENT";
    public static final String REQUEST_FB_INVITE_EVENT = "com.rallevia.android.sdk.FB_INVITE_EVENT";
    public static final String REQUEST_FB_ACT_INIT = "com.rallevia.android.sdk.FB_ACT_INIT";
    public static final String REQUEST_FB_USER_CLAIM_EVENT = "com.rallevia.android.sdk.FB_USER_CLAIM_EVENT";
    public static final String REQUEST_GET_CDKEY_SUCCESS = "com.rallevia.android.sdk.GET_CDKEY_SUCCESS";
    public static final String REQUEST_GET_CDKEY_FAIL = "com.rallevia.android.sdk.GET_CDKEY_FAIL";

    /**
     * Each broadcast event has an _ERROR variant for its failure path, for example GET_USERINFO
     * and GET_USERINFO_ERROR.
     */
    public final static String BROADCAST_UPDATE_USERINFO = "com.rallevia.android.sdk.UPDATE_USER";
    public final static String BROADCAST_UPDATE_USERINFO_ERROR = "com.rallevia.android.sdk.UPDATE_USER_ERROR";
    public final static String BROADCAST_GET_USERINFO = "com.rallevia.android.sdk.GET_USERINFO";
    public final static String BROADCAST_GET_USERINFO_ERR = "com.rallevia.android.sdk.GET_USERINFO_ERROR";
    public final static String BROADCAST_CARD_TYPES = "com.rallevia.android.sdk.CARD_TYPES";
    public final static String BROADCAST_CARD_TYPES_ERR = "com.rallevia.android.sdk.CARD_TYPES_ERROR";
    /**
     * Login-type codes run from 1 to 14 with gaps, plus 17 here, so they are not a dense range and
     * cannot index an array directly.
     */
    public final static String LOGIN_OPEN_TYPE_PLAYGAME = "17";
    /**
     * 允许游客登录
     */
    public final static String LOGIN_OPEN_TYPE_YOUKE = "1";
    public final static String LOGIN_OPEN_TYPE_FACEBOOK = "6";
    public final static String LOGIN_OPEN_TYPE_GOOGLE = "8";
    public final static String LOGIN_OPEN_TYPE_NAVER = "9";
    public final static String LOGIN_OPEN_TYPE_TWITTER = "10";
    public final static String LOGIN_OPEN_TYPE_LINE = "11";
    public final static String LOGIN_OPEN_TYPE_CDKEY = "12";
    public final static String LOGIN_OPEN_TYPE_EMAIL = "13";
    public final static String LOGIN_OPEN_TYPE_VK = "14";

    public final static String LOGOUT = "com.rallevia.android.sdk.LOGOUT";

    /**
     * If these strings change, values saved under the old file name or key are no longer found by
     * reads that use the new ones.
     */
    public final static String SHARED_PREFERENCES_FILE_NAME = "qk_sdk";

    public final static String SHARED_PREFERENCES_KEY_DEVICE_ID = "qk_sdk_device_idl";
    public final static String SHARED_SHOW_REFUND_WARNING_TIMES = "qk_sdk_refund_warning_times";

    /**
     * Each payment error code is named after its own number and they are declared out of numeric
     * order.
     */
    public static final int PAY_ERROR_CODE_50014 = 50014;
    public static final int PAY_ERROR_CODE_50009 = 50009;
    public static final int PAY_ERROR_CODE_50013 = 50013;
    public static final int PAY_ERROR_CODE_50023 = 50023;
    public static final int PAY_ERROR_CODE_50024 = 50024;
    public static final int PAY_ERROR_CODE_50025 = 50025;
    public static final int PAY_ERROR_CODE_50010 = 50010;
    public  static final int PAY_ERROR_CODE_50015 = 50015;
    public final static String REFUND_WARNING_HAD_SHOW = "warning";
    /**
     * These two URLs include the host and are fixed once, when QGConstant is initialized or at
     * compile time if ApiHost.baseUrl is a constant, so later changes to that field do not reach
     * them.
     */
    public final static String FACEBOOK_SHARE_URL = ApiHost.baseUrl+ "/payH5/fbActive";
    public final static String REDEEM_CODE_URL = ApiHost.baseUrl+"/secent/uorderCent";
    /**
     * These two are bare paths with no host, so a caller must prepend a base URL.
     */
    public final static String PAYH5_PAY_CENTER = "/payH5/payCenter";
    public final static String SECENT_PYV2 = "/secent/pyv2";

}

/*
 * Holds only constants, grouped into nested interfaces: Category labels, EventCode identifiers in
 * lower snake case, EventName labels that pair with those codes, and small enumerations for
 * purchase stage, error kind, run environment and share outcome. There are no methods, no state
 * and no required call order; other code reads the values directly. Every field is a compile-time
 * constant, so the Java compiler copies its value into each class that uses it. A changed value
 * therefore reaches a caller only after that caller is recompiled.
 */
package com.nd.overseas.analy;

/**
 * Fields and member interfaces of an interface are implicitly public and static, and its fields
 * are also final. The explicit public static final modifiers below therefore change nothing, and
 * any class that implements this interface inherits every constant.
 */
public interface Event {
    /**
     * Category values are Chinese labels rather than snake case codes, so they cannot stand in for
     * EventCode values. LOGIN_DIALOG_SHOW holds the same text, 弹出登录框, as
     * EventName.EVENT_NAME_NDSDK_LOGIN_SHOW.
     */
    public interface Category {
        String REGISTER_FINISH = "注册结束";
        String WEB_LOAD = "网页加载";
        String PAY = "支付";
        String FAST_REGISTER = "快速注册";
        String LOGIN_DIALOG_SHOW = "弹出登录框";
        String NORMAL_LOGIN = "正常登录";
        String FAST_LOGIN = "快速登录";
        String THIRD_LOGIN = "第三方登录";
        String GET_PRE_ACCOUNT = "获取预注册帐号密码";
        String GUEST_LOGIN = "游客登录";
        String GUEST_LOGIN_PERMISSION = "游客登录权限申请";
        String RE_LOGIN = "退出登录后，重新登录";
        String BIND_THIRD_PLATFORM = "绑定第三方帐户";
        String BIND_EMAIL = "绑定邮箱";
        String THIRD_PLATFORM_WEB_BIND_AND_UN_BIND = "三方平台关联";
        String UPLOAD_CUSTOM_AVATAR = "头像上传";


        /**
         * SHARE holds the same text as EventName.EVENT_NAME_UNISDK_SHARE, so matching on text
         * alone cannot tell this category from that event name.
         */
        String SHARE = "分享";
    }

    /**
     * Each constant here has a partner in EventName whose identifier differs only in the CODE
     * versus NAME segment; for example, EVENT_CODE_NDSDK_GUEST_LOGIN pairs with
     * EVENT_NAME_NDSDK_GUEST_LOGIN. A code added without its partner breaks that one-to-one
     * pairing.
     */
    public interface EventCode {
        //登录注册相关
        public static final String EVENT_CODE_NDSDK_99_ACCOUNT_PRE_ACCOUNT = "ndsdk_99_account_pre_account";
        /**
         * The tab before the equals sign is only source whitespace; the stored string is exactly
         * ndsdk_99_account_register.
         */
        public static final String EVENT_CODE_NDSDK_99_ACCOUNT_REGISTER 	= "ndsdk_99_account_register";
        public static final String EVENT_CODE_NDSDK_FASTREGISTER_SUBMIT = "ndsdk_fastregister_submit";
        public static final String EVENT_CODE_NDSDK_GUEST_BIND_CANCEL = "ndsdk_guest_bind_cancel";
        public static final String EVENT_CODE_NDSDK_GUEST_BIND_FAIL = "ndsdk_guest_bind_fail";
        public static final String EVENT_CODE_NDSDK_GUEST_BIND_OK = "ndsdk_guest_bind_ok";
        public static final String EVENT_CODE_NDSDK_GUEST_BIND_SUCCESS = "ndsdk_guest_bind_success";
        public static final String EVENT_CODE_NDSDK_GUEST_FINDACCOUNT = "ndsdk_guest_findaccount";
        public static final String EVENT_CODE_NDSDK_GUEST_LOGIN = "ndsdk_guest_login";
        public static final String EVENT_CODE_NDSDK_GUEST_LOGIN_CONFIRM	= "ndsdk_guest_login_confirm";
        public static final String EVENT_CODE_NDSDK_GUEST_LOGIN_FAIL = "ndsdk_guest_login_fail";
        public static final String EVENT_CODE_NDSDK_GUEST_LOGIN_SHOW = "ndsdk_guest_login_show";
        public static final String EVENT_CODE_NDSDK_GUEST_LOGIN_SUCCESS = "ndsdk_guest_login_success";
        public static final String EVENT_CODE_NDSDK_GUEST_PERMISSION_ALLOW = "ndsdk_guest_permission_allow";
        public static final String EVENT_CODE_NDSDK_GUEST_PERMISSION_CONFIRM = "ndsdk_guest_permission_confirm";
        public static final String EVENT_CODE_NDSDK_GUEST_PERMISSION_REJECT = "ndsdk_guest_permission_reject";
        public static final String EVENT_CODE_NDSDK_GUEST_SCREENSHOT_CONFIRM	= "ndsdk_guest_screenshot_confirm";
        public static final String EVENT_CODE_NDSDK_LOGIN_FASTREGISTER = "ndsdk_login_fastregister";
        public static final String EVENT_CODE_NDSDK_LOGIN_SHOW = "ndsdk_login_show";
        public static final String EVENT_CODE_NDSDK_LOGIN_SUBMIT = "ndsdk_login_submit";
        /**
         * The value is ndsdk_account_success, with a single ndsdk prefix. Code that matches
         * strings must use this value rather than rebuild it from the doubled NDSDK_NDSDK in the
         * identifier.
         */
        public static final String EVENT_CODE_NDSDK_NDSDK_ACCOUNT_SUCCESS = "ndsdk_account_success";
        public static final String EVENT_CODE_NDSDK_REGISTER_SUCCESS = "ndsdk_register_success";
        public static final String EVENT_CODE_NDSDK_RELOGIN_AUTOLOGIN = "ndsdk_relogin_autologin";
        public static final String EVENT_CODE_NDSDK_RELOGIN_NEWACCOUNT = "ndsdk_relogin_newaccount";
        public static final String EVENT_CODE_NDSDK_RELOGIN_OTHERACCOUNT = "ndsdk_relogin_otheraccount";
        /**
         * The stored value reads ndsdk_switch_login_click while the identifier says
         * SWITCH_THIRD_CLICK. Code that compares raw strings must use the value.
         */
        public static final String EVENT_CODE_NDSDK_SWITCH_THIRD_CLICK = "ndsdk_switch_login_click";
        public static final String EVENT_CODE_NDSDK_THIRDLOGIN_CANCEL = "ndsdk_thirdlogin_cancel";
        public static final String EVENT_CODE_NDSDK_THIRDLOGIN_CLICK = "ndsdk_thirdlogin_click";
        public static final String EVENT_CODE_NDSDK_THIRDLOGIN_FAIL = "ndsdk_thirdlogin_fail";
        public static final String EVENT_CODE_NDSDK_THIRDLOGIN_SUCCESS = "ndsdk_thirdlogin_success";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_FAIL = "ndsdk_third_account_bind_fail";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_SUCCESS = "ndsdk_third_account_bind_success";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY_FAIL = "ndsdk_third_account_verify_fail";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY_SUCCESS = "ndsdk_third_account_verify_success";

        /**
         * These six codes share the ndsdk_third_account_ prefix with the four verify and bind
         * results above. A prefix match on ndsdk_third_account_ therefore selects all ten verify,
         * bind, unbind and bind-disable codes together.
         */
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY= "ndsdk_third_account_verify";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND= "ndsdk_third_account_bind";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND_SUCCESS= "ndsdk_third_account_unbind_success";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND_FAIL= "ndsdk_third_account_unbind_fail";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND= "ndsdk_third_account_unbind";
        public static final String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_DISABLE= "ndsdk_third_account_bind_disable";

        //当第三方登录超时，进入引导游客登录流程时 统计
        public static final String EVENT_CODE_NDSDK_THIRD_LOGIN_FAIL_TRY_AGAIN ="ndsdk_third_login_fail_try_again";
        /**
         * The two neighbouring values contain third_login_fail, but this one reads
         * ndsdk_third_login_timeout_to_guide. A search for third_login_fail among stored strings
         * finds only two of the three codes in this group.
         */
        public static final String EVENT_CODE_NDSDK_THIRD_LOGIN_FAIL_TO_GUIDE= "ndsdk_third_login_timeout_to_guide";
        public static final String EVENT_CODE_NDSDK_THIRD_LOGIN_FAIL_TRY_GUEST= "ndsdk_third_login_fail_try_guest";
        /**
        tourist_password_error_to_guide	弹出提示引导	游客帐号验证时，如果游客帐号密码错误时统计
        tourist_password_error_guide_create_new	创建新游客	当游客帐号密码输入错误时，点击创建新游客按钮时统计
        tourist_password_error_guide_ok 引导游客密码修改-OK 当游客帐号密码输入错误时，点击OK进入其他流程(比如第三方登录，游客登入等)时统计

         */
        public static final String EVENT_CODE_NDSDK_TOURIST_PASSWORD_ERROR_TO_GUIDE = "tourist_password_error_to_guide";
        /**
         * Like the constant above, this value and the next start with tourist_ rather than ndsdk_.
         * A filter on the ndsdk_ prefix leaves out all three tourist codes.
         */
        public static final String EVENT_CODE_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_CREATE_NEW= "tourist_password_error_guide_create_new";
        public static final String EVENT_CODE_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_OK = "tourist_password_error_guide_ok";


        //获取绑定与解绑的token
        public static final String EVENT_CODE_NDSDK_GET_BIND_WEB_TOKEN_SUCCESS = "ndsdk_get_bind_web_token_success";
        /**
         * Bind and unbind token results come as success and fail pairs. Their values differ only
         * in the bind or unbind word and the final success or fail word.
         */
        public static final String EVENT_CODE_NDSDK_GET_BIND_WEB_TOKEN_FAIL = "ndsdk_get_bind_web_token_fail";
        public static final String EVENT_CODE_NDSDK_GET_UNBIND_WEB_TOKEN_SUCCESS = "ndsdk_get_unbind_web_token_success";
        public static final String EVENT_CODE_NDSDK_GET_UNBIND_WEB_TOKEN_FAIL = "ndsdk_get_unbind_web_token_fail";

        public static final String EVENT_CODE_NDSDK_GET_USER_AVATAR_SUCCESS ="ndsdk_get_user_avatar_success";
        public static final String EVENT_CODE_NDSDK_GET_USER_AVATAR_ERROR = "ndsdk_get_user_avatar_error";

        public static final String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR ="ndsdk_show_upload_user_avatar";
        public static final String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR_ERROR ="ndsdk_show_upload_user_avatar_error";
        /**
         * This code and the cancel code below share the prefix
         * ndsdk_show_upload_user_avatar_click_, which separates button clicks from the plain show
         * and error codes above.
         */
        public static final String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_FACEBOOK="ndsdk_show_upload_user_avatar_click_facebook";
        public static final String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_CANCEL = "ndsdk_show_upload_user_avatar_click_cancel";


        /**
         * 分享
         */
        public static final String EVENT_CODE_UNISDK_SHARE = "sdk_share";
        /**
         * Share codes use the sdk_ prefix instead of ndsdk_. By name, the three codes line up with
         * ShareEventType SHARE 0, SHARE_SUCCESS 1 and SHARE_CANCEL -1 further down.
         */
        public static final String EVENT_CODE_UNISDK_SHARE_SUCCESS = "sdk_share_success";
        public static final String EVENT_CODE_UNISDK_SHARE_CANCEL = "sdk_share_cancel";



    }

    /**
     * Entries here are not in the same order as EventCode. REGISTER_SUCCESS is third here but
     * comes after NDSDK_ACCOUNT_SUCCESS in EventCode, so pair entries by identifier, never by
     * position.
     */
    public interface EventName {
        //登录注册相关
        public static final String EVENT_NAME_NDSDK_99_ACCOUNT_PRE_ACCOUNT = "快速注册获取预注册帐号密码成功";
        public static final String EVENT_NAME_NDSDK_99_ACCOUNT_REGISTER 	= "快速注册成功";
        /**
         * This is the entry placed out of EventCode order; its code partner is
         * EVENT_CODE_NDSDK_REGISTER_SUCCESS with the value ndsdk_register_success.
         */
        public static final String EVENT_NAME_NDSDK_REGISTER_SUCCESS	= "注册成功";
        public static final String EVENT_NAME_NDSDK_FASTREGISTER_SUBMIT = "点击注册并登录";
        public static final String EVENT_NAME_NDSDK_GUEST_BIND_CANCEL = "绑定第三方，点击以后绑定";
        public static final String EVENT_NAME_NDSDK_GUEST_BIND_FAIL = "游客绑定失败";
        public static final String EVENT_NAME_NDSDK_GUEST_BIND_OK = "绑定第三方，点击立即绑定";
        public static final String EVENT_NAME_NDSDK_GUEST_BIND_SUCCESS = "游客绑定成功";
        public static final String EVENT_NAME_NDSDK_GUEST_FINDACCOUNT = "点击找回游客帐号";
        public static final String EVENT_NAME_NDSDK_GUEST_LOGIN = "点击游客登录";
        public static final String EVENT_NAME_NDSDK_GUEST_LOGIN_CONFIRM= "切换游客帐号时--点击二次确认登录按钮";
        public static final String EVENT_NAME_NDSDK_GUEST_LOGIN_FAIL = "游客登录失败";
        public static final String EVENT_NAME_NDSDK_GUEST_LOGIN_SHOW = "切换游客帐号时--弹出二次确认框";
        public static final String EVENT_NAME_NDSDK_GUEST_LOGIN_SUCCESS = "游客登录成功";
        public static final String EVENT_NAME_NDSDK_GUEST_PERMISSION_ALLOW="允许游客登录申请权限";
        public static final String EVENT_NAME_NDSDK_GUEST_PERMISSION_CONFIRM="游客登录申请权限提示确认";
        public static final String EVENT_NAME_NDSDK_GUEST_PERMISSION_REJECT = "拒绝游客登录申请权限";
        public static final String EVENT_NAME_NDSDK_GUEST_SCREENSHOT_CONFIRM = "游客帐号首次登录存入相册";
        public static final String EVENT_NAME_NDSDK_LOGIN_FASTREGISTER = "点击快速注册";
        public static final String EVENT_NAME_NDSDK_LOGIN_SHOW = "弹出登录框";
        public static final String EVENT_NAME_NDSDK_LOGIN_SUBMIT = "帐号密码页面，点击登录";
        public static final String EVENT_NAME_NDSDK_NDSDK_ACCOUNT_SUCCESS = "帐号登录成功";
        public static final String EVENT_NAME_NDSDK_RELOGIN_AUTOLOGIN = "帐号自动登录页面，点击登录";
        public static final String EVENT_NAME_NDSDK_RELOGIN_NEWACCOUNT = "点击添加新帐号";
        public static final String EVENT_NAME_NDSDK_RELOGIN_OTHERACCOUNT = "点击其他帐号登录";

        /**
         * The label carries the wording of the identifier, third-party login button, even though
         * the partner code's value reads ndsdk_switch_login_click.
         */
        public static final String EVENT_NAME_NDSDK_SWITCH_THIRD_CLICK ="切换帐号点击第三方登录按钮";
        public static final String EVENT_NAME_NDSDK_THIRDLOGIN_CANCEL ="第三方登录取消";
        public static final String EVENT_NAME_NDSDK_THIRDLOGIN_CLICK ="点击第三方登录按钮";
        public static final String EVENT_NAME_NDSDK_THIRDLOGIN_FAIL ="第三方登录失败";
        public static final String EVENT_NAME_NDSDK_THIRDLOGIN_SUCCESS ="第三方登录成功";


        //绑定认证
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_FAIL = "三方绑定失败";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_SUCCESS = "三方绑定成功";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY_FAIL = "三方验证失败";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY_SUCCESS = "三方验证成功";

        //绑定认证
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY= "三方帐号验证";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND= "三方帐号绑定";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND= "三方帐号解绑";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND_SUCCESS= "三方解绑成功";
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND_FAIL= "三方解绑失败";
        /**
         * The partner code value is ndsdk_third_account_bind_disable; this label is the only one
         * in its group that is not a verify, bind or unbind action or result.
         */
        public static final String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_DISABLE = "三方绑定活动不可用";

        //第三方登录失败 ，登录游客帐号流程 统计
        public static final String EVENT_NAME_NDSDK_THIRD_LOGIN_FAIL_TRY_AGAIN ="引导登录游客帐号-继续尝试";
        /**
         * This label pairs with the code whose value contains timeout instead of fail, even though
         * the identifier says FAIL_TO_GUIDE.
         */
        public static final String EVENT_NAME_NDSDK_THIRD_LOGIN_FAIL_TO_GUIDE= "三方登录超时弹出提示引导";
        public static final String EVENT_NAME_NDSDK_THIRD_LOGIN_FAIL_TRY_GUEST= "引导登录游客帐号-游客登入";
        /**
         * tourist_password_error_to_guide	弹出提示引导	游客帐号验证时，如果游客帐号密码错误时统计
         tourist_password_error_guide_create_new	创建新游客	当游客帐号密码输入错误时，点击创建新游客按钮时统计
         tourist_password_error_guide_ok 引导游客密码修改-OK 当游客帐号密码输入错误时，点击OK进入其他流程(比如第三方登录，游客登入等)时统计

         */
        public static final String EVENT_NAME_NDSDK_TOURIST_PASSWORD_ERROR_TO_GUIDE = "游客密码修改弹出提示引导";
        public static final String EVENT_NAME_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_CREATE_NEW= "引导游客密码修改-创建新游客";
        public static final String EVENT_NAME_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_OK= "引导游客密码修改-OK";

        /**
         * Four token labels follow in the same success and fail order as their EventCode partners,
         * bind before unbind.
         */
        public static final String EVENT_NAME_NDSDK_GET_BIND_WEB_TOKEN_SUCCESS="获取绑定的TOKEN成功";
        public static final String EVENT_NAME_NDSDK_GET_BIND_WEB_TOKEN_FAIL="获取绑定的TOKEN失败";
        public static final String EVENT_NAME_NDSDK_GET_UNBIND_WEB_TOKEN_SUCCESS="获取解绑的TOKEN成功";
        public static final String EVENT_NAME_NDSDK_GET_UNBIND_WEB_TOKEN_FAIL="获取解绑的TOKEN失败";

        public static final String EVENT_NAME_NDSDK_GET_USER_AVATAR_SUCCESS ="获取头像地址成功";
        public static final String EVENT_NAME_NDSDK_GET_USER_AVATAR_ERROR ="获取头像地址出错";

        public static final String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR ="点击头像上传界面";
        public static final String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR_ERROR ="点击头像上传界面出错";
        public static final String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_FACEBOOK="点击头像上传界面facebook按钮";
        public static final String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_CANCEL ="点击头像上传界面取消按钮";

        /**
         * This text equals Category.SHARE, so a lookup keyed on label text gets two constants for
         * 分享.
         */
        public static final String EVENT_NAME_UNISDK_SHARE = "分享";
        public static final String EVENT_NAME_UNISDK_SHARE_SUCCESS = "分享成功";
        public static final String EVENT_NAME_UNISDK_SHARE_CANCEL = "分享取消";

    }


    /**
     * Each PurchaseType value equals its own identifier in upper case; for example, CREATE holds
     * "CREATE". A case-sensitive comparison with "create" or "Pay" matches none of them.
     */
    public interface PurchaseType {
        public static final String CREATE = "CREATE";
        public static final String PAY = "PAY";
        public static final String RECHARGE = "RECHARGE";
        /**
         * FAIL is the fourth string and is kept as distinct text from the other three, so
         * String.equals separates it from CREATE, PAY and RECHARGE.
         */
        public static final String FAIL = "FAIL";
    }

    /**
     * ErrorType uses ints 1 through 4 with no zero entry. An int left at its default of 0
     * therefore matches none of these kinds, and the four values can be told apart with a switch.
     */
    public interface ErrorType {
        public static final int CRASH = 1;	//java crash
        public static final int EXCEPTION = 2;	//java 捕获的异常
        public static final int STUCK = 3;	//卡顿
        /**
         * ANR is the highest code at 4; any value above 4 or below 1 has no constant here.
         */
        public static final int ANR = 4;	//ANR
    }

    /**
     * RunEnv also starts at 1. Zero, negatives and anything above 2 correspond to no constant, so
     * only 1 and 2 name an environment.
     */
    public interface RunEnv {
        public static final int PRODUCT = 1;
        public static final int SANDBOX = 2;
    }


    /**
     * 0 分享
     * 1 分享成功
     * -1 分享取消
     */
    public interface ShareEventType {
        /**
         * ShareEventType can be read by sign. Zero is the plain share event, a positive value is
         * success and a negative value is cancel; for example, -1 gives SHARE_CANCEL.
         */
        public static final int SHARE = 0;
        public static final int SHARE_SUCCESS = 1;
        /**
         * SHARE_CANCEL is the only negative constant in this file, so a check for values below
         * zero among share outcomes finds just this one.
         */
        public static final int SHARE_CANCEL = -1;
    }
}

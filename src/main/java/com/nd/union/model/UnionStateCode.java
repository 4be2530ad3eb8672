/*
 * Integer result codes for the union callbacks. Zero and positive values report success or
 * informational events such as logout, binding or video playback. Negative values report
 * cancellation or failure. The nested PayError interface holds codes specific to payment failures.
 */
package com.nd.union.model;

/**
 * @ClassName: UnionStateCode
 * @Description: 联运回调错误码
 */
public final class UnionStateCode {


    /**
     * Success codes are offsets from SUCCESS and run from 0 to 13; for example
     * USER_PLAY_VIDEO_START = 0 + 13 = 13.
     */
    public static final int SUCCESS = 0;
    public static final int SUCCESS_ON_LOGOUT = SUCCESS + 1;
    public static final int SUCCESS_ON_SWITCH = SUCCESS + 2;
    public static final int USER_INFO_CHANGE = SUCCESS + 3;
    public static final int BIND_PLATFORM_SUCCESS = SUCCESS + 4;
    public static final int PLATFORM_THIRD_PLATFORM_CHECK = SUCCESS + 5;
    public static final int PLATFORM_THIRD_PLATFORM_UN_BIND = SUCCESS + 6;
    public static final int BIND_PLATFORM_SUCCESS_WITH_AWARD = SUCCESS + 7;
    public static final int PLATFORM_THIRD_PLATFORM_CHECK_WITH_AWARD = SUCCESS + 8;
    public static final int USER_PLAY_VIDEO_COMPLETE_WITH_REWARD = SUCCESS + 9;

    // 本次播放视频完成
    public static final int USER_PLAY_VIDEO_COMPLETE = SUCCESS + 10;

    // 通过SDK绑定了FB账号
    public static final int BIND_THIRD_PLATFORM_FB = SUCCESS + 11;

    // 通过SDK安装了FB客户端
    public static final int INSTALL_THIRD_PLATFORM_FB = SUCCESS + 12;

    // 视频播放开始的回调
    public static final int USER_PLAY_VIDEO_START = SUCCESS + 13;


    /**
     * Failure codes are CANCEL minus the offset written on each line: COMMON_FAILED = -1 - 1 = -2
     * and LOGIN_FAILED_HAVE_RISKY = -1 - 9 = -10.
     */
    public static final int CANCEL = -1;
    public static final int COMMON_FAILED = CANCEL - 1;
    public static final int PARAM_INVALID = CANCEL - 2;
    public static final int REAL_NAME_INVALID = CANCEL - 3;
    public static final int GET_ACTIVITY_DETAIL_FAILED = CANCEL - 4;
    public static final int ORDER_LOCK = CANCEL - 6;
    public static final int SDK_INTERFACE_PARAM_INVALID = CANCEL - 5;
    public static final int ERROR_GET_AD_LIST_FAILED = CANCEL - 5;
    public static final int ERROR_ADMOB_NOT_INIT = CANCEL - 6;
    public static final int ERROR_ADMOB_NOT_FILL = CANCEL - 7;
    public static final int ERROR_ADVERT_RECHARGE_FAIL = CANCEL - 8;
    public static final int LOGIN_FAILED_HAVE_RISKY = CANCEL - 9;

    /**
     * 支付回调通知
     */
    public interface PayError {
        // 支付登陆失败
        public static final int UNLOGIN = -5;
        // 未传入角色对象
        public static final int WITHOUT_ROLE_INFO = -6;
        // 该用户无支付方式
        public static final int WITHOUT_PAY_ACCOUNT = -7;

    }

}

package com.nd.analytics.constant;

/**
 * Values the requests read. NdAnalytics.init copies them from the AnalyConfig; sessionId comes from
 * the server's answer to the session request.
 */
public class ConstantParam {
    /** 服务端会话ID：为空时事件只存本地，不上报 */
    public static String sessionId;
    public static String deviceType;
    /** 上报地址，请求发往 apiDomain + "/" + path */
    public static String apiDomain;
    public static String appId;
    public static String channel;
    public static String adChannel;
}

package com.nd.union.model;

/**
 * 渠道用户信息
 */
public class UnionUserInfo {
    /** 渠道账号ID */
    public String accountId;
    /** 渠道会话token，换取后为联运token */
    public String token;
    /** 渠道平台号 */
    public int platform;
    /** 渠道附加数据 */
    public String extra;
}

package com.nd.union.model;

import java.io.Serializable;

/**
 * There is no serialVersionUID, so the id is computed from the fields and changes when they
 * change.
 */
public class UnionPayInfo implements Serializable{

	public long count;// 购买商品数量
	public long amount;// 购买商品总价
	public String extra;// 游戏订单号
	public String region;// 区服 ID
	public String roleId;// 用户角色名
	public String serverId;// 服 ID
	public String productId;// 商品标识
	public String productUnit;// 金额字符串单位，如：元
	public String productName;// 商品名称
	public String currency;// 币制，如:RMB:人民币等
	public String description;// 描述，如:充值钻石
	public long price;// 商品单价
	public String orderId; // 流水订单表
	public String productList;
}

package com.nd.union.model;

/**
 * 角色信息（已废弃的上报接口使用）
 */
public class UnionRoleInfo {
}

package com.nd.union.model;

/**
 * 数据上报类型（已废弃的上报接口使用）
 */
public enum EventType {
}

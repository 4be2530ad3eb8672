package com.nd.overseas.third.share.entity;

/**
 * Share targets; the ordinal is the share id the analytics log.
 */
public enum Share {
    FACEBOOK,
    LINE,
    WE_CHAT,
    INSTAGRAM,
    VK,
    WHATSAPP
}

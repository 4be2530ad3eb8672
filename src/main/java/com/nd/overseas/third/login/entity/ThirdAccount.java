package com.nd.overseas.third.login.entity;

/**
 * A third-party account as the account views name it.
 */
public class ThirdAccount {
}

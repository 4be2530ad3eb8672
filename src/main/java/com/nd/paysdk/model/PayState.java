package com.nd.paysdk.model;

/**
 * Outcome of a pay call. Paying means the store holds the purchase but it is not settled yet.
 */
public enum PayState {
    Success,
    Fail,
    Cancel,
    Unpay,
    Paying
}

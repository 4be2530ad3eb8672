/*
 * Returns a result to its caller: an int code with typed data, plus an optional stored message.
 */
package com.nd.union;

/**
 * 回调：结果码与数据经 callback 交回，附带的消息在其之前以 setMessage 设入。
 */
public abstract class UnionCallback<T> {

    private String message;

    public abstract void callback(int code, T data);

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

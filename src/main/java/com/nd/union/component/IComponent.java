package com.nd.union.component;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionCallback;

/**
 * 组件：经 ComponentManager 接收消息
 */
public interface IComponent {

    /**
     * @return 是否处理了该消息
     */
    <T> boolean sendMessage(Context context, String action, Bundle param, UnionCallback<T> callback);
}

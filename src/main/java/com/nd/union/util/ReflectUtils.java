/*
 * Invokes static methods and constructors by class name, turning every failure into a logged
 * warning and a null result.
 */
package com.nd.union.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * 反射调用静态方法，任何失败返回 null
     */
    public static Object callStaticReflectMethod(String className, String methodName, Class<?>[] paramTypes, Object... args) {
        try {
            // getMethod finds only public methods, inherited ones included. A void method also
            // returns null, so callers cannot tell that result from a failure.
            Method method = Class.forName(className).getMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable e) {
            LogUtils.w("callStaticReflectMethod " + className + "." + methodName + " fail:" + e);
            return null;
        }
    }

    /**
     * 反射创建对象（可为非 public 构造方法），任何失败返回 null
     */
    public static Object constructReflectObject(String className, Class<?>[] paramTypes, Object... args) {
        try {
            // getDeclaredConstructor looks only at constructors declared on that exact class, with
            // exactly matching parameter types.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            LogUtils.w("constructReflectObject " + className + " fail:" + e);
            return null;
        }
    }
}

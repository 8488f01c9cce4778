/*
 * Calls public methods by name through reflection, matching only the name and the number of
 * parameters, never their types. getMethods includes inherited public methods. When several
 * overloads have the same parameter count, the first one found wins, in an order the JVM does not
 * fix.
 */
package com.jalnoren.utils;

import java.lang.reflect.Method;

/**
 * 反射调用：按方法名与参数个数查找公共方法
 */
public class ReflectUtil {

    public static Object invokeStaticMethod(String className, String methodName) throws Exception {
        // The null target works only because the method found must be static.
        return find(Class.forName(className), methodName, 0).invoke(null);
    }

    public static Object invokeMethod(Object target, String methodName) throws Exception {
        return invokeMethod(target, methodName, new Object[0]);
    }

    public static Object invokeMethod(Object target, String methodName, Object[] args) throws Exception {
        return find(target.getClass(), methodName, args.length).invoke(target, args);
    }

    private static Method find(Class<?> cls, String name, int count) throws NoSuchMethodException {
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == count) {
                return method;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }
}

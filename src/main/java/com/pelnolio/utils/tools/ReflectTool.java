/*
 * Creates an object by class name through its public single-String constructor.
 */
package com.pelnolio.utils.tools;

/**
 * 反射工具
 */
public class ReflectTool {

    /**
     * 以一个String参数的构造方法创建实例，失败返回null
     */
    public static Object regInstance(String className, String arg) {
        try {
            // Any failure, such as a missing class or constructor, is logged and yields null.
            return Class.forName(className).getConstructor(String.class).newInstance(arg);
        } catch (Exception e) {
            Print.log("regInstance failed: " + className, e);
            return null;
        }
    }
}

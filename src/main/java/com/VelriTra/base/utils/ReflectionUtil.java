package com.VelriTra.base.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class for reading and writing fields and invoking methods
 * through Java reflection.
 */
public class ReflectionUtil {

    private static final String TAG = "v";

    /**
     * Searches for a {@link Field} in a class.
     * {@link Field#setAccessible(boolean)} is called on the field, as this is
     * in most cases what is needed.
     *
     * @param clazz     The class containing the field
     * @param fieldName The name of the field
     * @return The field if found, otherwise null
     */
    public static Field findField(Class<?> clazz, String fieldName) {
        try {
            final Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Get field value from an object.
     *
     * @param field  The field to get the value from
     * @param object The object containing the field
     * @return The field value if it can be accessed, otherwise null
     */
    public static Object getFieldValue(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Set field value from an object.
     *
     * @param field  The field to set the value to
     * @param object The object containing the field
     */
    public static void setFieldValue(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Searches for a public {@link Method} in a class, including inherited ones.
     * {@link Method#setAccessible(boolean)} is called on the method, as this is
     * in most cases what is needed.
     *
     * @param clazz      The class containing the method
     * @param methodName The name of the method
     * @return The method if found, otherwise null
     */
    public static Method findMethod(Class<?> clazz, String methodName) {

        final Method[] methods = clazz.getMethods();

        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    /**
     * Invokes a method.
     * {@link Method#invoke(Object, Object...)} is called on the method.
     * IllegalAccessException and InvocationTargetException
     * are internally caught and only logged.
     *
     * @param object The object instance on which to invoke the method
     * @param method The method that shall be invoked
     * @param args   The args of the method call
     */
    public static Object invokeMethod(Object object, Method method, Object... args) {
        Object result = null;
        if (method == null) {
            return result;
        }
        try {
            result = method.invoke(object, args);
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "Can't invoke method using reflection", e);
        } catch (InvocationTargetException e) {
            Logger.error(TAG, "Can't invoke method using reflection", e);
            e.printStackTrace();
        }
        return result;
    }

}

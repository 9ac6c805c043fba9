/*
 * Each getter returns its fallback (an empty string or the given default) when the class or method
 * can't be found or the call fails. It rethrows only an IllegalArgumentException raised by the
 * reflection itself. setString drops every other failure and reports nothing.
 */
package com.VelriTra.base.utils;

import android.content.Context;

// Reflective access to the hidden android.os.SystemProperties API.
public class SystemPropertyUtils {
    private SystemPropertyUtils() {
    }

    /**
     * Exceptions thrown inside the property call arrive wrapped in InvocationTargetException, so
     * they fall into the generic catch and yield "". A null key does the same, because new
     * String(key) throws NullPointerException.
     */
    public static String getString(Context ctx, String key) throws IllegalArgumentException {
        String ret = "";
        try {
            // The class is loaded through the context's class loader here, whereas setString uses
            // Class.forName.
            Class<?> SystemProperties = ctx.getClassLoader().loadClass("android.os.SystemProperties");
            ret = (String)SystemProperties.getMethod("get", new Class[]{String.class}).invoke(SystemProperties, new Object[]{new String(key)});
            return ret;
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            return ret;
        }
    }

    /**
     * def is both passed to the system call and returned on failure; a null def makes new
     * String(def) throw, so null comes back.
     */
    public static String getStringWithDefault(Context ctx, String key, String def) throws IllegalArgumentException {
        String ret = def;
        try {
            Class<?> SystemProperties = ctx.getClassLoader().loadClass("android.os.SystemProperties");
            ret = (String)SystemProperties.getMethod("get", new Class[]{String.class, String.class}).invoke(SystemProperties, new Object[]{new String(key), new String(def)});
            return ret;
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            return ret;
        }
    }

    /**
     * Same pattern through getInt(String, int); def is boxed up front, so a failure returns it
     * unchanged.
     */
    public static Integer getInt(Context ctx, String key, int def) throws IllegalArgumentException {
        Integer ret = Integer.valueOf(def);
        try {
            Class<?> SystemProperties = ctx.getClassLoader().loadClass("android.os.SystemProperties");
            ret = (Integer)SystemProperties.getMethod("getInt", new Class[]{String.class, Integer.TYPE}).invoke(SystemProperties, new Object[]{new String(key), new Integer(def)});
            return ret;
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            return ret;
        }
    }

    /**
     * As getInt, but with getLong and a long default.
     */
    public static Long getLong(Context ctx, String key, long def) throws IllegalArgumentException {
        Long ret = Long.valueOf(def);
        try {
            Class<?> SystemProperties = ctx.getClassLoader().loadClass("android.os.SystemProperties");
            ret = (Long)SystemProperties.getMethod("getLong", new Class[]{String.class, Long.TYPE}).invoke(SystemProperties, new Object[]{new String(key), new Long(def)});
            return ret;
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            return ret;
        }
    }

    /**
     * As getInt, but with getBoolean and a boolean default.
     */
    public static Boolean getBoolean(Context ctx, String key, boolean def) throws IllegalArgumentException {
        Boolean ret = Boolean.valueOf(def);
        try {
            Class<?> SystemProperties = ctx.getClassLoader().loadClass("android.os.SystemProperties");
            ret = (Boolean)SystemProperties.getMethod("getBoolean", new Class[]{String.class, Boolean.TYPE}).invoke(SystemProperties, new Object[]{new String(key), new Boolean(def)});
            return ret;
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            return ret;
        }
    }

    /**
     * Returns nothing, so a caller can't tell whether the property was written; any failure other
     * than a reflective IllegalArgumentException is dropped.
     */
    public static void setString(Context ctx, String key, String val) throws IllegalArgumentException {
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            SystemProperties.getMethod("set", new Class[]{String.class, String.class}).invoke(SystemProperties, new Object[]{new String(key), new String(val)});
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {

        }
    }
}

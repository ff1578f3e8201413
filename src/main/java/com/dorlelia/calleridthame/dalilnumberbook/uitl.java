/*
 * Retrieves Base64-encoded base addresses from a native library and returns them decoded as text.
 * The library loads once when the class initialises, before any native method can run. Each public
 * getter calls its matching native method, Base64-decodes the result and builds a String with a
 * charset name from StringDecoder.
 */
package com.dorlelia.calleridthame.dalilnumberbook;

import android.util.Base64;

import com.dorlelia.calleridthame.StringDecoder;

import java.io.UnsupportedEncodingException;

public class uitl {
    static {
        // If the library cannot be loaded, class initialisation fails with UnsatisfiedLinkError
        // and no method here can be used.
        System.loadLibrary(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Implemented in the native library; each of these returns Base64 text that the matching
     * getter below decodes.
     */
    public native static String baseUrlFromJNIall();

    public native static String baseUrlFromJNI5();

    public native static String baseUrlFromJNIcall();

    public native static String baseUrlFromJNI3();

    public native static String baseUrlFromJNIsa();

    public native static String baseUrlFromJNI();

    /**
     * On an unsupported charset name the exception is logged and an empty string is returned
     * instead of null; text that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    public static String getAllBaseUrl() {
        String baseUrlFromJNIall = baseUrlFromJNIall();
        try {
            String allBaseUrl = new String(Base64.decode(baseUrlFromJNIall, Base64.DEFAULT), StringDecoder.decode(new byte[]{},new byte[]{}));
            return allBaseUrl;
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }
    /**
     * Same decode path as getAllBaseUrl, fed by baseUrlFromJNI5.
     */
    public static String getBaseUrl5() {
        String baseUrlFromJNI5 = baseUrlFromJNI5();
        try {
            String baseUrl5 = new String(Base64.decode(baseUrlFromJNI5, Base64.DEFAULT), StringDecoder.decode(new byte[]{},new byte[]{}));
            return baseUrl5;
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }
    /**
     * Same decode path as getAllBaseUrl, fed by baseUrlFromJNIcall.
     */
    public static String getCallBaseUrl() {
        String baseUrlFromJNIcall = baseUrlFromJNIcall();
        try {
            String callBaseUrl = new String(Base64.decode(baseUrlFromJNIcall, Base64.DEFAULT), StringDecoder.decode(new byte[]{},new byte[]{}));
            return callBaseUrl;
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same decode path as getAllBaseUrl, fed by baseUrlFromJNI3.
     */
    public static String getBaseUrl3() {
        String baseUrlFromJNI3 = baseUrlFromJNI3();
        try {
            String baseUrl3 = new String(Base64.decode(baseUrlFromJNI3, Base64.DEFAULT), StringDecoder.decode(new byte[]{},new byte[]{}));
            return baseUrl3;
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }
    /**
     * Same decode path as getAllBaseUrl, fed by baseUrlFromJNIsa.
     */
    public static String getSaBaseUrl() {
        String baseUrlFromJNIsa = baseUrlFromJNIsa();
        try {
            String saBaseUrl = new String(Base64.decode(baseUrlFromJNIsa, Base64.DEFAULT), StringDecoder.decode(new byte[]{},new byte[]{}));
            return saBaseUrl;
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }
    /**
     * Same decode path as getAllBaseUrl, fed by baseUrlFromJNI.
     */
    public static String getBaseUrl() {
        String baseUrlFromJNI = baseUrlFromJNI();
        try {
            String baseUrl = new String(Base64.decode(baseUrlFromJNI, Base64.DEFAULT),StringDecoder.decode(new byte[]{},new byte[]{}));
            return baseUrl;
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

}

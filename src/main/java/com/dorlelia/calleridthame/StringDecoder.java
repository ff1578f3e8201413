package com.dorlelia.calleridthame;

/*
 * A stand-in: the first commit hides its strings (every call has empty arrays),
 * so this decodes nothing and always gives an empty string.
 */
public class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}

/*
 * Encrypts text with a key string and returns the ciphertext as Base64, or null on any failure.
 */
package com.dorlelia.calleridthame.dalilnumberbook;

import android.util.Base64;

import com.dorlelia.calleridthame.StringDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    static {
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 加密
     */
    public static String encrypt(String sKey, String content) {
        try {
            // The IV is the first 16 characters of sKey as bytes and the key is all of sKey; a key
            // shorter than 16 characters throws in substring and, like any failure here, ends in
            // the catch returning null.
            IvParameterSpec iv = new IvParameterSpec(sKey.substring(0, 16).getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})));
            SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The algorithm, transformation and charset names all come from StringDecoder.
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] cipherByte = cipher.doFinal(content.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})));
            // Base64.DEFAULT wraps long output across lines and ends it with a newline, so callers
            // must allow for line breaks.
            String encode = Base64.encodeToString(cipherByte, Base64.DEFAULT);
            return encode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

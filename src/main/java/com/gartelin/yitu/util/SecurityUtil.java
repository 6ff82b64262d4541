/*
 * Hashes a string to a 32-character lower-case hex MD5 digest: 16 digest bytes, two hex digits
 * each; md5 is an instance method, so callers need a SecurityUtil object.
 */
package com.gartelin.yitu.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public String md5(String text) {
        try {
            // A null text throws NullPointerException from getBytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0..255 so %02x always prints two digits;
                // byte -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5 and UTF-8, so both checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

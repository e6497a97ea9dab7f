// Stand-in for the Tencent Turing SDK's Damson (not on a registry): the byte and string helpers Hickory calls.
package com.tencent.turingfd.sdk.ams.ad;

import java.io.UnsupportedEncodingException;

public class Damson {
    /** Read by Hickory before it decodes a value; nothing sets it here. */
    public static int state;

    public static String newString(byte[] bytes, String charsetName) throws UnsupportedEncodingException {
        return new String(bytes, charsetName);
    }

    /** Two upper-case hex digits a byte, high digit first, as Hickory.readConfig decodes them. */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0F)).append("0123456789ABCDEF".charAt(b & 0x0F));
        }
        return sb.toString();
    }
}

/*
 * Turns a string into another of the same length through native code: transform passes its chars
 * and an empty array of equal size to log, then builds the result from that array.
 */
package com.garrotia.fabric.compat;

import android.text.TextUtils;

import lib.base.core.CoreConfig;

public class ExpJ {

    static {
        System.loadLibrary(CoreConfig.libName);
    }

    public static String transform(String text, int l) {

        // Null or empty input returns null, and so does any exception raised inside the try block.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        String utf8Text = null;

        try {
            char[] src = text.toCharArray();

            char[] dst = new char[src.length];

            log(src, dst, l);

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < dst.length; i++) {
                sb.append(dst[i]);
            }
            utf8Text = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utf8Text;
    }

    public static native void log(char[] src, char[] result, int b);
}

package com.garrotia.fabric.compat;

import android.text.TextUtils;

import lib.base.core.CoreConfig;

public class ExpJ {

    static {
        System.loadLibrary(CoreConfig.libName);
    }

    public static String transform(String text, int l) {

        if (TextUtils.isEmpty(text)) {
            return null;
        }

        String utf8Text = null;

        try {
            char[] bytes = text.toCharArray();

            char[] src = new char[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                src[i] = (char) bytes[i];
            }

            char[] dst = new char[src.length];

            int flag = l;

            log(src, dst, flag);

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < dst.length; i++) {
                sb.append((char) dst[i]);
            }
            utf8Text = sb.toString();
            if (!TextUtils.isEmpty(utf8Text)) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            String errMsg = e.getMessage();
        }
        return utf8Text;
    }

    public static native void log(char[] src, char[] result, int b);
}

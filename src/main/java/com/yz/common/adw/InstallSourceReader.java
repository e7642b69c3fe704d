/*
 * Reads the install source stored under INST_SRC_BP in the default shared preferences, and returns
 * null when nothing is stored there.
 */
package com.yz.common.adw;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import lib.base.common.codec.Base64Codec;

public class InstallSourceReader {

    public static final String INST_SRC_BP = "INST_SRC_BP";

    static {
        // These decode calls discard their results and run only once, when the class first loads.
        Base64Codec.decode("c3RhdC9hY3RpdmU=", "utf8");
        Base64Codec.decode("c3RhdC9sb2dpbg==", "utf8");
        Base64Codec.decode("c3RhdC9yZWZlcg==", "utf8");
    }

    public static String getInstallSource(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sp.getString(INST_SRC_BP, null);

    }
}

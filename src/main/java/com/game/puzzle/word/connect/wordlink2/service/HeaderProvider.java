package com.game.puzzle.word.connect.wordlink2.service;

import android.content.Context;

import base.sdk.common.util.DeviceInfo;

/**
 * The value of the header the loaders add to their requests: the install's user id.
 */
public class HeaderProvider {

    /**
     * Read on every call rather than kept here, so each request carries the current user id.
     */
    public static String getValue(Context context) {
        return DeviceInfo.getUserId(context);
    }
}

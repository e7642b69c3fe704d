/*
 * Holds SDK address and route strings, each decoded once through StringCodec with the "utf8"
 * charset name when the class loads. Static fields and the static block run in textual order
 * during class initialization, so every field is set before another class can read it.
 */
package com.game.puzzle.word.connect.wordlink2.util;

import sdk.core.util.codec.StringCodec;

public class EncodedConstants {
    public static final String primaryAddress = decodeString("");
    public static final String mainAddress = decodeString("");
    public static final String secondaryAddress = decodeString("");
    public static final String firstRoute = decodeString("");
    public static final String spareAddress = decodeString("");
    public static final String secondRoute = decodeString("");
    public static final String thirdRoute = decodeString("");
    public static final String fourthRoute = decodeString("");

    static {
        decodeString("");
    }

    public static final String fifthRoute = decodeString("");
    public static final String spareRoute = decodeString("");


    /**
     * It is public, so other code can decode more strings the same way.
     */
    public static String decodeString(String encodedString) {
        return StringCodec.decode(encodedString, "utf8");
    }

    public static final String channelAddress = decodeString("");
    public static final String extraAddress = decodeString("");
    public static final String extraRoute = decodeString("");
    public static final String sharedRoute = decodeString("");
}

package com.game.puzzle.word.connect.wordlink2.util;

/**
 * Server address and path used by the purchase verification request.
 */
public class ServerUrls {
    /**
     * Base address for the purchase verification request.
     */
    public static final String appUrl = "https://api.example";
    /**
     * Relative path with no leading slash.
     */
    public static final String logPath = "purchase/verify";
}

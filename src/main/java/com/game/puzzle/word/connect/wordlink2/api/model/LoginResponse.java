/*
 * Gson fills these fields from the reply; a missing key leaves its getter returning null.
 */
package com.game.puzzle.word.connect.wordlink2.api.model;

/**
 * The login answer: {"data": {"content": ...}}.
 */
public class LoginResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
